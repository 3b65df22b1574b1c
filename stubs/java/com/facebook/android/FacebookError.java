// Stand-in for the legacy Facebook SDK 3 (com.facebook.android, cannot sit beside Facebook SDK 9 here).
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
