// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics, not available here):
// logs messages, keys and non-fatal exceptions to logcat.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
	private static final String TAG = "FirebaseCrashlytics";
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}

	public void log(String message) {
		Log.i(TAG, message);
	}

	public void recordException(Throwable throwable) {
		Log.w(TAG, "recordException", throwable);
	}

	public void setCustomKey(String key, String value) {
		Log.i(TAG, "setCustomKey " + key + "=" + value);
	}

	public void setCustomKey(String key, int value) {
		Log.i(TAG, "setCustomKey " + key + "=" + value);
	}
}
