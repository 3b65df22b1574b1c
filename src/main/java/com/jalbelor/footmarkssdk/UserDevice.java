package com.jalbelor.footmarkssdk;

import android.os.Build;

/**
 * This device as put to the server (userdevices/): serialized by Gson.
 */
class UserDevice
{
	String deviceId;
	String os = "android";
	String osVersion = Build.VERSION.RELEASE;
	String sdkVersion = Constants.SDK_VERSION;
	String manufacturer = Build.MANUFACTURER;
	String deviceModel = Build.MODEL;

	UserDevice(String deviceId) {
		this.deviceId = deviceId;
	}
}
