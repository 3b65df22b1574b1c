// Stand-in for the Brightcove IMA plugin's ad player (com.brightcove.player:android-ima-plugin, not available
// here): no ad ever plays, so it is never playing and its commands are only logged.
package com.brightcove.ima;

import android.util.Log;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;

public class GoogleIMAVideoAdPlayer {
	private static final String TAG = "GoogleIMAVideoAdPlayer";

	public boolean isPlaying() {
		return false;
	}

	public void playAd(AdMediaInfo adMediaInfo) {
		Log.i(TAG, "playAd: no ad");
	}

	public void pauseAd(AdMediaInfo adMediaInfo) {
		Log.i(TAG, "pauseAd: no ad");
	}

	public void stopAd(AdMediaInfo adMediaInfo) {
		Log.i(TAG, "stopAd: no ad");
	}
}
