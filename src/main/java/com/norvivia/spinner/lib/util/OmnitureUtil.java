package com.norvivia.spinner.lib.util;

import android.app.Application;

import com.omniture.AppMeasurement;

/**
 * Page and recipe tracking through Omniture for the free app.
 */
public class OmnitureUtil {

	public static AppMeasurement createFreeAppMeasurement(Application application) {
		return new AppMeasurement(application);
	}

	public static void trackPage(AppMeasurement s, Application application, String page) {
		s.pageName = page;
		s.track();
	}

	public static void trackRecipe(AppMeasurement s, Application application, String page, int recipeId, String title) {
		s.pageName = page;
		s.prop1 = String.valueOf(recipeId);
		s.prop2 = title;
		s.track();
	}
}
