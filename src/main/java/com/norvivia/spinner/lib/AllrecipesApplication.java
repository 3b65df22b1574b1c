package com.norvivia.spinner.lib;

import android.app.Application;

import com.norvivia.spinner.lib.bean.SystemInfo;
import com.norvivia.spinner.lib.util.RecipeImageProvider;

/**
 * Generic class to store System Information and possibly other information to
 * all activities.
 */
public class AllrecipesApplication extends Application {

    /**
     * System Info for the device.
     */
    protected SystemInfo systemInfo;

    /**
     * System Information accessor.
     * 
     * @return the system information
     */
    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    @Override
    public void onCreate() {
        // The image cache directories are created before any activity of the process starts.
        RecipeImageProvider.initializeDirectories();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        // onTerminate runs only in emulated processes, so this is not a general cleanup path.
        systemInfo = null;
        super.onTerminate();
    }

}
