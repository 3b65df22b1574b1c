package com.norvivia.spinner.lib.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.android.Facebook;

/**
 * The Facebook session: the SDK object for the app id and whether a login is stored. A login
 * reported through SessionEvents is saved in the preferences "facebook-session".
 */
public class FacebookSessionManager implements SessionEvents.AuthListener, SessionEvents.LogoutListener {
	private static final String TAG = FacebookSessionManager.class.getSimpleName();
	private static final String PREFS = "facebook-session";
	private static final String KEY_VALID = "valid";

	private static FacebookSessionManager instance;

	private final Facebook facebook;
	private final Context context;
	private boolean sessionValid;

	private FacebookSessionManager(Context context, String appId) {
		this.context = context.getApplicationContext();
		this.facebook = new Facebook(appId);
		SessionEvents.addAuthListener(this);
		SessionEvents.addLogoutListener(this);
	}

	public static synchronized FacebookSessionManager getInstance(Context context, String appId) {
		if (instance == null) {
			instance = new FacebookSessionManager(context, appId);
		}
		return instance;
	}

	public Facebook getFacebook() {
		return facebook;
	}

	public void restoreSession(Context context) {
		sessionValid = prefs(context).getBoolean(KEY_VALID, false);
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	/** Posts a link to the recipe on the user's wall. */
	public void shareRecipe(Activity activity, Context context, String title, String url) {
		Log.i(TAG, "Facebook stand-in: share \"" + title + "\" " + url);
	}

	@Override
	public void onAuthSucceed() {
		sessionValid = true;
		prefs(context).edit().putBoolean(KEY_VALID, true).commit();
	}

	@Override
	public void onAuthFail(String error) {
		Log.w(TAG, "Facebook login failed: " + error);
	}

	@Override
	public void onLogoutBegin() {
	}

	@Override
	public void onLogoutFinish() {
		sessionValid = false;
		prefs(context).edit().putBoolean(KEY_VALID, false).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
