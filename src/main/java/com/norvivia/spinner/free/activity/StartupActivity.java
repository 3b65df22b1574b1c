package com.norvivia.spinner.free.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.activity.AbstractStartupActivity;
import com.norvivia.spinner.lib.bean.SystemInfo;

/**
 * This is the main and first activity. From here, we call the
 * {@link SplashActivity} and start the execution of the App.
 * 
 * @see AbstractStartupActivity
 */
public class StartupActivity extends AbstractStartupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is filled before finish() because this activity ends at once.
        session.setFreeApp(true);
        loadSystemInfo();

        Intent i = new Intent(Constants.SPLASH_FREE_ACTION);
        startActivity(i);

        // Finishing keeps this screen out of the back stack, so Back from the splash does not
        // return here.
        finish();
    }

    /**
     * Passes the change on to the superclass with the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Load the SystemInformation bean and put in the
     * SessionInformation bean.
     */
    private void loadSystemInfo() {
        SystemInfo info = new SystemInfo();

        try {
            // If the package is not found, the product version is simply never set.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(Constants.FREE_APP_PACKAGE_NAME,
                    PackageManager.GET_META_DATA);

            String version = packageInfo.versionName;
            info.setProducVersion(version);
        } catch (PackageManager.NameNotFoundException e) {
            // nothing to do here.
        }

        info.setProducName(getString(R.string.app_codename));
        info.setLocale(getString(R.string.app_locale));
        // The OS label string, a space, then the platform release.
        info.setSystemVersion(getString(R.string.app_os) + " " + Build.VERSION.RELEASE);
        // Device model and build display id, joined by "/".
        info.setDeviceInfo(Build.MODEL + "/" + Build.DISPLAY);

        session.setSystemInfo(info);
    }
}
