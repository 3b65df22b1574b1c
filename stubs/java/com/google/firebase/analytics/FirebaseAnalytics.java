// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics, not on the classpath here):
// logs events and user properties to logcat.
package com.google.firebase.analytics;

import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
	private static final String TAG = "FirebaseAnalytics";
	private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

	public static FirebaseAnalytics getInstance() {
		return INSTANCE;
	}

	public void logEvent(String name, Bundle params) {
		Log.i(TAG, "logEvent " + name + " " + params);
	}

	public void setUserId(String id) {
		Log.i(TAG, "setUserId " + id);
	}

	public void setUserProperty(String name, String value) {
		Log.i(TAG, "setUserProperty " + name + "=" + value);
	}

	public static class Event {
		public static final String SCREEN_VIEW = "screen_view";
	}

	public static class Param {
		public static final String SCREEN_NAME = "screen_name";
	}
}
