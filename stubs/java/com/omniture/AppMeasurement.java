// Stand-in for the Omniture (Adobe SiteCatalyst) AppMeasurement library, which cannot be had:
// keeps the values the app sets and logs each track call.
package com.omniture;

import android.app.Application;
import android.util.Log;

public class AppMeasurement {
    public String pageName;
    public String prop1;
    public String prop2;

    public AppMeasurement(Application application) {
    }

    public void track() {
        Log.i("AppMeasurement", "track page=" + pageName + " prop1=" + prop1 + " prop2=" + prop2);
    }
}
