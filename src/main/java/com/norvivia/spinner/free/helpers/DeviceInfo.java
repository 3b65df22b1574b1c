package com.norvivia.spinner.free.helpers;

import android.content.Context;
import android.os.Build;

import com.norvivia.spinner.lib.AllrecipesApplication;
import com.norvivia.spinner.lib.util.UserAgentBuilder;

import java.util.Locale;

/**
 * The User-Agent of the app's requests: the application's SystemInfo in UserAgentBuilder's form
 * ("name/version (system; locale; device)"), or the same form from the platform's values when the
 * application keeps none.
 */
public class DeviceInfo {

	public static String getUserAgent(Context context) {
		Context app = context.getApplicationContext();
		if (app instanceof AllrecipesApplication && ((AllrecipesApplication) app).getSystemInfo() != null) {
			return UserAgentBuilder.getUserAgent(((AllrecipesApplication) app).getSystemInfo());
		}
		return "DinnerSpinner (Android " + Build.VERSION.RELEASE + "; " + Locale.getDefault() + "; " + Build.MODEL + "/" + Build.DISPLAY + ")";
	}
}
