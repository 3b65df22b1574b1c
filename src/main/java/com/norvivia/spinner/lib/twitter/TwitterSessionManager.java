package com.norvivia.spinner.lib.twitter;

import android.net.Uri;
import android.util.Log;

import com.norvivia.spinner.lib.bean.ActionResponse;

/**
 * The Twitter session of the free or the paid app. Twitter sign-in and posting are stand-ins:
 * the authorization step hands the callback URL its verifier at once, and updates are only
 * logged.
 */
public class TwitterSessionManager {
	private static final String TAG = TwitterSessionManager.class.getSimpleName();

	private static TwitterSessionManager freeInstance;
	private static TwitterSessionManager proInstance;

	private String accessToken;

	public static synchronized TwitterSessionManager getInstance(boolean isFree) {
		if (isFree) {
			if (freeInstance == null) {
				freeInstance = new TwitterSessionManager();
			}
			return freeInstance;
		}
		if (proInstance == null) {
			proInstance = new TwitterSessionManager();
		}
		return proInstance;
	}

	/**
	 * The page where the user authorizes the app; it returns to callbackUrl with an oauth_verifier.
	 */
	public ActionResponse<String> getAuthUrl(String callbackUrl) {
		Log.i(TAG, "Twitter stand-in: authorize, returning to " + callbackUrl);
		ActionResponse<String> response = new ActionResponse<String>();
		response.setResponseObject(Uri.parse(callbackUrl).buildUpon().appendQueryParameter("oauth_verifier", "stand-in").build().toString());
		response.setStatus(1);
		return response;
	}

	/** Exchanges the verifier for access keys; false without a verifier. */
	public boolean setAccessKeys(String oauthVerifier) {
		if (oauthVerifier == null || oauthVerifier.length() == 0) {
			return false;
		}
		accessToken = oauthVerifier;
		return true;
	}

	public boolean isLoggedIn() {
		return accessToken != null;
	}

	public void logout() {
		accessToken = null;
	}

	/** Posts a status update; returns the HTTP status (200 posted, 401 not signed in). */
	public int postUpdate(String text) {
		if (!isLoggedIn()) {
			return 401;
		}
		Log.i(TAG, "Twitter stand-in: status update \"" + text + "\"");
		return 200;
	}
}
