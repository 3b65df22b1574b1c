// Stand-in for Amazon Publisher Services (com.amazon.device.ads, not available here): turns a bid into an Ad
// Manager request builder.
package com.amazon.device.ads;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class DTBAdUtil {
	private DTBAdUtil() {
	}

	public static AdManagerAdRequest.Builder createAdManagerAdRequestBuilder(DTBAdResponse response) {
		return new AdManagerAdRequest.Builder();
	}
}
