// Stand-in for Fabric Crashlytics core (not available): logs to logcat.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
	public void log(String msg) {
		Log.i("CrashlyticsCore", msg);
	}
}
