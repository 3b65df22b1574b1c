// Stand-in for the Brightcove IMA plugin (com.brightcove.player:android-ima-plugin, not available here): when a
// video is set it asks the app for the ads requests (adsRequestForVideo); an ad tag in the answer is logged and,
// as no ad can be shown in this build, answered with didFailToPlayAd, after which the content plays on.
package com.brightcove.ima;

import android.util.Log;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.view.BaseVideoView;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleIMAComponent {
	private final GoogleIMAVideoAdPlayer videoAdPlayer = new GoogleIMAVideoAdPlayer();

	private GoogleIMAComponent(EventEmitter emitter) {
		emitter.on("didSetVideo", event -> {
			Map<String, Object> properties = new HashMap<>();
			properties.put("video", event.properties.get("video"));
			emitter.request("adsRequestForVideo", properties, response -> {
				Object requests = response.properties.get("adsRequests");
				boolean tagged = false;
				if (requests instanceof List) {
					for (Object request : (List<?>) requests) {
						String tag = ((AdsRequest) request).getAdTagUrl();
						if (tag != null && !tag.isEmpty()) {
							Log.i("GoogleIMAComponent", "ad tag " + tag + ": no ads in this build");
							tagged = true;
						}
					}
				}
				if (tagged) {
					Map<String, Object> error = new HashMap<>();
					error.put("error", "Ads are not available in this build");
					emitter.emit("didFailToPlayAd", error);
				}
			});
		});
	}

	public GoogleIMAVideoAdPlayer getVideoAdPlayer() {
		return videoAdPlayer;
	}

	public static class Builder {
		private final EventEmitter emitter;

		public Builder(BaseVideoView videoView, EventEmitter emitter) {
			this.emitter = emitter;
		}

		public Builder setUseAdRules(boolean useAdRules) {
			return this;
		}

		public Builder setImaSdkSettings(ImaSdkSettings settings) {
			return this;
		}

		public GoogleIMAComponent build() {
			return new GoogleIMAComponent(emitter);
		}
	}
}
