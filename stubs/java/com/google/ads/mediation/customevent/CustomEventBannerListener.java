// Stand-in for com.google.ads.mediation.customevent.CustomEventBannerListener of the legacy AdMob SDK (not usable
// here).
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
	void onReceivedAd(View view);

	void onFailedToReceiveAd();
}
