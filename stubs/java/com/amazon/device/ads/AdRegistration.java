// Stand-in for Amazon Publisher Services (com.amazon.device.ads, not available here): logs the app
// registration and its MRAID settings.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class AdRegistration {
	private static final String TAG = "AdRegistration";
	private static AdRegistration instance;

	private AdRegistration() {
	}

	public static synchronized AdRegistration getInstance(String appKey, Context context) {
		if (instance == null) {
			Log.i(TAG, "registered app key " + appKey);
			instance = new AdRegistration();
		}
		return instance;
	}

	public static void setMRAIDSupportedVersions(String[] versions) {
		Log.i(TAG, "MRAID versions " + Arrays.toString(versions));
	}

	public static void setMRAIDPolicy(MRAIDPolicy policy) {
		Log.i(TAG, "MRAID policy " + policy);
	}
}
