// Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android:crashlytics, not available): logs to logcat.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {
	private static final Crashlytics INSTANCE = new Crashlytics();

	public final CrashlyticsCore core = new CrashlyticsCore();

	public static Crashlytics getInstance() {
		return INSTANCE;
	}

	public static void log(String msg) {
		Log.i("Crashlytics", msg);
	}
}
