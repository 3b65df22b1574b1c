/*
 * Carries a request's outcome: the first constructor marks it completed with no exception, the
 * second marks it not completed and keeps the throwable, and both store the response text and
 * status code.
 */
package com.jalbelor.footmarkssdkm2;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class JalbelorCallbackParam {

    public Boolean completed;

    public String response;
    public int statusCode;

    @Nullable
    public Throwable exception;

    public JalbelorCallbackParam(String response, int statusCode) {
        completed = true;
        this.exception = null;
        this.response = response;
        this.statusCode = statusCode;
    }

    /**
     * The throwable may be null, so completed being false, not exception, signals failure.
     */
    public JalbelorCallbackParam(@Nullable Throwable throwable, String response, int statusCode) {
        completed = false;
        this.exception = throwable;
        this.response = response;
        this.statusCode = statusCode;
    }

}
