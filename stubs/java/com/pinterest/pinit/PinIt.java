// Stand-in for the Pinterest Pin It SDK's PinIt (com.pinterest:pinit, not available): doPinIt opens Pinterest's
// pin-create page for the url, image and description (in the Pinterest app or a browser) and tells the listener
// whether it could be opened.
package com.pinterest.pinit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class PinIt {
	private static String partnerId;

	private String url;
	private String imageUrl;
	private String description;
	private PinItListener listener;

	public static void setPartnerId(String id) {
		partnerId = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setListener(PinItListener listener) {
		this.listener = listener;
	}

	public void doPinIt(Context context) {
		Uri pin = Uri.parse("https://www.pinterest.com/pin/create/button/").buildUpon()
				.appendQueryParameter("url", url)
				.appendQueryParameter("media", imageUrl)
				.appendQueryParameter("description", description)
				.build();
		Intent intent = new Intent(Intent.ACTION_VIEW, pin);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		boolean opened = true;
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("PinIt", "no app for " + pin + " (partner " + partnerId + ")", e);
			opened = false;
		}
		if (listener != null) {
			listener.onComplete(opened);
		}
	}
}
