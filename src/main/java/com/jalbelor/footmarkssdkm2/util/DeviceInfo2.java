package com.jalbelor.footmarkssdkm2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import androidx.annotation.NonNull;

import com.jalbelor.footmarkssdkm2.Constants;
import com.jalbelor.footmarkssdkm2.JalbelorBase;
import com.google.gson.Gson;

/**
 * Description of this device as sent to the server (login and pulse fields, and the body of the
 * user device update). needsUpdate compares it with the description last reported.
 */
public class DeviceInfo2 {

    private static final String PREFS_KEY = "userdevice";

    public String deviceId;
    public String os = "android";
    public String osVersion;
    public String sdkVersion;
    public String manufacturer;
    public String deviceModel;
    public String display;
    private long timeToLive;

    private DeviceInfo2() { }

    @NonNull
    public static DeviceInfo2 forDevice(String deviceId) {
        DeviceInfo2 info = new DeviceInfo2();
        info.deviceId = deviceId;
        info.osVersion = Build.VERSION.RELEASE;
        info.sdkVersion = JalbelorBase.getSdkVersion();
        info.manufacturer = Build.MANUFACTURER;
        info.deviceModel = Build.MODEL;
        Context context = JalbelorBase.getApplicationContext();
        if (context != null) {
            DisplayMetrics m = context.getResources().getDisplayMetrics();
            info.display = m.widthPixels + "x" + m.heightPixels;
        }
        return info;
    }

    @NonNull
    public static DeviceInfo2 create(String deviceId) {
        return forDevice(deviceId);
    }

    /**
     * True when this description differs from the last one reported; it is then remembered as
     * reported.
     */
    public boolean needsUpdate() {
        Context context = JalbelorBase.getApplicationContext();
        if (context == null) {
            return true;
        }
        SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_NAME + "device", Context.MODE_PRIVATE);
        String json = new Gson().toJson(this);
        if (json.equals(prefs.getString(PREFS_KEY, null))) {
            return false;
        }
        prefs.edit().putString(PREFS_KEY, json).apply();
        return true;
    }

    public void setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
    }

    @NonNull
    @Override
    public String toString() {
        return String.format("%s %s, Android %s, sdk %s, id %s", manufacturer, deviceModel, osVersion, sdkVersion, deviceId);
    }
}
