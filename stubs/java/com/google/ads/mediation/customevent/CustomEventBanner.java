// Stand-in for com.google.ads.mediation.customevent.CustomEventBanner of the legacy AdMob SDK (not usable here):
// the interface a custom banner network implements.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventBanner {
	void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
			String serverParameter, AdSize adSize, MediationAdRequest request, Object customEventExtra);

	void destroy();
}
