// Stand-in for com.google.ads.GoogleAdView of the 2010 Google ads SDK (not available): an empty view in the
// layout; showAds logs the request and shows no ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class GoogleAdView extends FrameLayout {
	public GoogleAdView(Context context) {
		super(context);
	}

	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showAds(DoubleClickSpec spec) {
		Log.i("GoogleAdView", "showAds " + spec + ": no ads in this build");
	}
}
