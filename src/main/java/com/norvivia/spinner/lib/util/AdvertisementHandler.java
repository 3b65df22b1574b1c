package com.norvivia.spinner.lib.util;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;

/**
 * Shows a DoubleClick ad in a container of the activity. The two ad units are string resources:
 * the first is shown; the second is the unit for a medium rectangle slot.
 */
public class AdvertisementHandler {

	private final Activity activity;
	private final int containerId;
	private final int adUnitId;
	private final int mpuAdUnitId;

	public AdvertisementHandler(Activity activity, int containerId, int adUnitId, int mpuAdUnitId) {
		this.activity = activity;
		this.containerId = containerId;
		this.adUnitId = adUnitId;
		this.mpuAdUnitId = mpuAdUnitId;
	}

	public void loadAdvertisement() {
		ViewGroup container = (ViewGroup) activity.findViewById(containerId);
		if (container == null) {
			return;
		}
		container.removeAllViews();
		GoogleAdView adView = new GoogleAdView(activity);
		container.addView(adView);
		adView.showAds(new DoubleClickSpec(activity.getString(adUnitId != 0 ? adUnitId : mpuAdUnitId)));
	}
}
