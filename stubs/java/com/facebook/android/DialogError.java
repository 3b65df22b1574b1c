// Stand-in for the legacy Facebook SDK 3 (com.facebook.android, cannot sit beside Facebook SDK 9 here).
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
