/*
 * Carries the outcome of an SDK call: the no-argument constructor means success, and the
 * two-argument one marks failure and keeps the exception and response text.
 */
package com.jalbelor.footmarkssdk;

public class JalbelorCallbackParam {
    public Object responseObj;
    public Boolean completed = true;
    public Throwable exception = null;
    public String response = "";

    public JalbelorCallbackParam()
    {

    }
    public JalbelorCallbackParam(Throwable e,String response)
    {
        completed = false;
        exception = e;
        this.response = response;
    }
}
