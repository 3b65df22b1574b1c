/*
 * Shows a loading screen for recipe details that carries a full-screen DoubleClick ad when a
 * network is available and hides the ad otherwise. A page view is sent to Omniture on every
 * resume. The spoon logo opens the spinner screen, and the search key opens the search screen.
 */
package com.norvivia.spinner.free.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.activity.AbstractGetDetailsActivity;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;
import com.norvivia.spinner.lib.util.OmnitureUtil;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.omniture.AppMeasurement;

public class AdvertisingDetailsActivity extends AbstractGetDetailsActivity {
	
	private AppMeasurement omnitureTracking;
  
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loader);

        // This must run before ConnectionStatusUtil.getInstance() is used a few lines below.
        ConnectionStatusUtil.initialize(this);
        
        GoogleAdView ad = (GoogleAdView)findViewById(R.id.adview);
		
		// When offline, the ad view is removed from the layout instead of requesting an ad that
		// cannot load.
		if (!ConnectionStatusUtil.getInstance().isConnectivityAvailable()) {
			ad.setVisibility(View.GONE);
		} else {
			DoubleClickSpec doubleClickSpec = new DoubleClickSpec(getString(R.string.doubleclick_long_recipe_loading));
			doubleClickSpec.setSizeProfile(DoubleClickSpec.SizeProfile.XL);
			doubleClickSpec.setCustomSize(320, 480);
			ad.showAds(doubleClickSpec);
		}
		
		// The tracker is created here because onResume, which always follows onCreate, needs it to
		// be non-null.
		omnitureTracking = OmnitureUtil.createFreeAppMeasurement(getApplication());
		
		Button spoon = (Button)findViewById(R.id.SpoonLogo);
		spoon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentSpinner = new Intent(
						"com.norvivia.spinner.free.SPINNER");
					startActivity(intentSpinner);
			}
		});
	}
	
	@Override
	public boolean onSearchRequested() {
		Intent intentSearch = new Intent(
				"com.norvivia.spinner.SEARCH");
		startActivity(intentSearch);
		// The search activity has already been started by the intent. Returning false reports that
		// no platform search UI was launched.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		String pag = getString(R.string.omniture_page_recipe_details_ad);
	    OmnitureUtil.trackPage(omnitureTracking, this.getApplication(), pag);
	}
	
}
