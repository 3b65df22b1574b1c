// Stand-in for Omniture AppMeasurement (Adobe SiteCatalyst library for Android, not available): a page-view
// tracker that logs the page name when asked to track.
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
		Log.i("AppMeasurement", "track " + pageName + " prop1=" + prop1 + " prop2=" + prop2);
	}
}
