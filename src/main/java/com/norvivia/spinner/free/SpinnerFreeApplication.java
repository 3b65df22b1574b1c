/*
 * Collects the product version, name, locale, OS label and device model into a SystemInfo when the
 * application starts. It stores this in the inherited systemInfo field, and clears it again on
 * termination.
 */
package com.norvivia.spinner.free;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norvivia.spinner.lib.AllrecipesApplication;
import com.norvivia.spinner.lib.bean.SystemInfo;

public class SpinnerFreeApplication extends AllrecipesApplication {
  
	@Override
	public void onCreate() {
		super.onCreate();

		SystemInfo systemInfo = new SystemInfo();
		// product version
		try {
			// If this package name cannot be found, the exception is swallowed and the product
			// version is simply never set.
			PackageInfo info = getPackageManager().getPackageInfo("com.norvivia.spinner.free", PackageManager.GET_META_DATA);
			String version = info.versionName;
			systemInfo.setProducVersion(version);
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		
		// product name
		systemInfo.setProducName(getString(R.string.app_codename));
		// locale
		systemInfo.setLocale(getString(R.string.app_locale));
		// android system version
		systemInfo.setSystemVersion(new StringBuilder().append(getString(R.string.app_os)).append(" ").append(Build.VERSION.RELEASE).toString());
		// device
		systemInfo.setDeviceInfo(new StringBuilder().append(Build.MODEL).append("/").append(Build.DISPLAY).toString());
		
		this.systemInfo = systemInfo;
	}
	
	@Override
	public void onTerminate() {
		// The field is released before the superclass finishes its own termination.
		this.systemInfo = null;
		super.onTerminate();
	}
}
