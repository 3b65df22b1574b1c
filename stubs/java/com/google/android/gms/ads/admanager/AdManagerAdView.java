// Stand-in for com.google.android.gms.ads.admanager.AdManagerAdView (Google Mobile Ads SDK, not available here):
// an empty ViewGroup that logs what it is given; loadAd reports to the listener that no ad was loaded.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

import java.util.Arrays;

public class AdManagerAdView extends FrameLayout {
	private static final String TAG = "AdManagerAdView";
	/** The SDK's code for "no fill". */
	private static final int ERROR_CODE_NO_FILL = 3;

	private String adUnitId = "";
	private AdListener adListener;

	public AdManagerAdView(Context context) {
		super(context);
	}

	public AdManagerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSizes(AdSize... adSizes) {
		Log.i(TAG, "setAdSizes " + Arrays.toString(adSizes) + " for " + adUnitId);
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdManagerAdRequest request) {
		Log.i(TAG, "loadAd " + adUnitId + " " + request + ": no ads in this build");
		// Reported later on the main thread, like the SDK, to the listener set by then.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (adListener != null) {
				adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No ad config."));
			}
		});
	}

	public void pause() {
		Log.i(TAG, "pause " + adUnitId);
	}

	public void resume() {
		Log.i(TAG, "resume " + adUnitId);
	}

	public void destroy() {
		Log.i(TAG, "destroy " + adUnitId);
	}
}
