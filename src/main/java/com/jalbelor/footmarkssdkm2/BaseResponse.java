package com.jalbelor.footmarkssdkm2;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * Base of the SDK's responses: carries the error message of a failed request (null on success).
 */
@Keep
public class BaseResponse {

    @Nullable
    private String errorMessage;

    public BaseResponse() { }

    @Nullable
    public String getErrorMessage() { return errorMessage; }

    public void setErrorMessage(@Nullable String errorMessage) { this.errorMessage = errorMessage; }
}
