/*
 * Pairs an Error kind with a message; JalbelorBase builds these with localized strings and passes
 * them to InitCallback.onError.
 */
package com.jalbelor.footmarkssdkm2;

import androidx.annotation.Keep;

@Keep
public class JalbelorSdkError {

    private String message;
    private Error error;

    public JalbelorSdkError(Error e, String msg) {
        this.message = msg;
        this.error = e;
    }

    public Error getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    @Keep
    public enum Error{

        /**
         * Each constant names one failure the SDK reports, such as missing key, missing secret or
         * a failed login.
         */
        LOCATION_PERMISSION_NOT_ENABLED, BLUETOOTH_NOT_ON, BLE_NOT_SUPPORTED, APPKEY_MISSING, APPSECRET_MISSING, LOGIN_ERROR
    }

}
