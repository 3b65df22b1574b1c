/*
 * Holds the typed result of a server call on top of BaseResponse; a null result, which is the
 * default, is what processPulseResults treats as a failed call.
 */
package com.jalbelor.footmarkssdkm2.server;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.BaseResponse;

@Keep
public class Response<T> extends BaseResponse {

    public void setResult(@Nullable T result) { this._result = result; }

    @Nullable
    public T getResult() { return this._result; }

    /////////////////////////
    @Nullable
    private T _result = null;
}
