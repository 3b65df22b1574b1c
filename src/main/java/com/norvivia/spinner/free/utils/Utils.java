package com.norvivia.spinner.free.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.norvivia.spinner.free.helpers.SharedClient;
import com.norvivia.spinner.free.models.UrlData;

import java.util.List;
import java.util.Locale;

/**
 * Small shared helpers of the list views and models.
 */
public class Utils {

	/** The tallest image with a url, or null (the same rule as SharedClient's). */
	public static UrlData getHighestResolutionUrl(List<UrlData> urlDataList) {
		return SharedClient.getHighestResolutionUrl(urlDataList);
	}

	/** Counts for small labels: 999 stays "999", 1234 becomes "1.2K", 2500000 becomes "2.5M". */
	public static String truncateNumber(int number) {
		if (number < 1000) {
			return String.valueOf(number);
		}
		if (number < 1000000) {
			return String.format(Locale.US, "%.1fK", Math.floor(number / 100.0) / 10.0).replace(".0K", "K");
		}
		return String.format(Locale.US, "%.1fM", Math.floor(number / 100000.0) / 10.0).replace(".0M", "M");
	}

	/** dp to pixels at the screen's density (160 dpi is 1:1). */
	public static float convertDpToPixel(float dp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}
}
