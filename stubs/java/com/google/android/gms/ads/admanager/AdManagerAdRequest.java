// Stand-in for com.google.android.gms.ads.admanager.AdManagerAdRequest (Google Mobile Ads SDK, not available
// here): keeps what it was given so the stand-in ad view can log it.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdManagerAdRequest {
	private final String contentUrl;
	private final Map<String, Bundle> networkExtras;

	private AdManagerAdRequest(Builder builder) {
		contentUrl = builder.contentUrl;
		networkExtras = builder.networkExtras;
	}

	@Override
	public String toString() {
		return "AdManagerAdRequest{contentUrl=" + contentUrl + ", extras=" + networkExtras + "}";
	}

	public static class Builder {
		private String contentUrl;
		private final Map<String, Bundle> networkExtras = new LinkedHashMap<>();

		public Builder setContentUrl(String contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			networkExtras.put(adapterClass.getName(), extras);
			return this;
		}

		public AdManagerAdRequest build() {
			return new AdManagerAdRequest(this);
		}
	}
}
