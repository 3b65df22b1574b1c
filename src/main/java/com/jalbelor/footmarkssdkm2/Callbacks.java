package com.jalbelor.footmarkssdkm2;

import androidx.annotation.Keep;

/**
 * A set of interfaces used as callbacks to provide results of different
 * methods of the SDK.
 */
@Keep
public class Callbacks {
    @Keep
    public interface OnResponseCallback {
        /**
         * The case differs from onDone below. Implementations must use these exact names.
         */
        void OnResponse(JalbelorCallbackParam response);
    }

    @Keep
    public interface OnDoneCallback {
        void onDone(boolean succeeded);
    }

    /**
     * Typed form of OnResponseCallback, limited to BaseResponse subtypes.
     */
    @Keep
    public interface OnCallback<T extends BaseResponse> {
        void OnResponse(T response);
    }
}
