// Stand-in for the legacy Facebook SDK 3 dialog error class (see Facebook.java).
package com.facebook.android;

public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
