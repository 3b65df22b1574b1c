// Stand-in for the Brightcove Player SDK (com.brightcove.player, vendor repository, not available here): findVideoByID makes the Video
// for an id, its media at the account's video address under the base URL, and hands it to the listener on the
// main thread (no metadata is fetched).
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

public class Catalog {
	private final String accountId;
	private final String baseURL;

	private Catalog(Builder builder) {
		accountId = builder.accountId;
		baseURL = builder.baseURL;
	}

	public void findVideoByID(String videoId, VideoListener listener) {
		Video video = new Video(videoId, baseURL + "/accounts/" + accountId + "/videos/" + videoId);
		new Handler(Looper.getMainLooper()).post(() -> listener.onVideo(video));
	}

	public static class Builder {
		private final EventEmitter emitter;
		private final String accountId;
		private String baseURL = "https://edge.api.brightcove.com/playback/v1";
		private String policy;

		public Builder(EventEmitter emitter, String accountId) {
			this.emitter = emitter;
			this.accountId = accountId;
		}

		public Builder setBaseURL(String baseURL) {
			this.baseURL = baseURL;
			return this;
		}

		public Builder setPolicy(String policy) {
			this.policy = policy;
			return this;
		}

		public Catalog build() {
			return new Catalog(this);
		}
	}
}
