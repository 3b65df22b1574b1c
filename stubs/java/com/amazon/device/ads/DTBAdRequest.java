// Stand-in for Amazon Publisher Services (com.amazon.device.ads, not available here): logs the bid request and
// reports its failure to the callback, so callers go on without a bid.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DTBAdRequest implements DTBAdLoader {
	private static final String TAG = "DTBAdRequest";
	private final List<DTBAdSize> sizes = new ArrayList<>();
	private final Map<String, String> customTargets = new LinkedHashMap<>();
	private int autoRefresh;
	private boolean stopped;

	@Override
	public void setSizes(DTBAdSize... sizes) {
		this.sizes.addAll(Arrays.asList(sizes));
	}

	@Override
	public void putCustomTarget(String key, String value) {
		customTargets.put(key, value);
	}

	@Override
	public void setAutoRefresh(int seconds) {
		autoRefresh = seconds;
	}

	@Override
	public void loadAd(DTBAdCallback callback) {
		Log.i(TAG, "loadAd " + sizes + " " + customTargets + " refresh " + autoRefresh + ": no bids in this build");
		stopped = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!stopped) {
				callback.onFailure(new AdError("No bid"));
			}
		});
	}

	@Override
	public void stop() {
		stopped = true;
	}
}
