package com.norvivia.spinner.lib.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.norvivia.spinner.lib.bean.ActionResponse;

/**
 * Settings button that signs in to Twitter (through the authorization page, which returns to
 * "SettingsTwitter://twitt") or signs out, showing the login or logout image.
 */
public class TwitterLoginButton extends ImageButton {

	private Activity activity;
	private int loginResource;
	private int logoutResource;
	private TwitterSessionManager sessionManager;

	public TwitterLoginButton(Context context) {
		super(context);
	}

	public TwitterLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Activity activity, Context context, int loginResource, int logoutResource, boolean isFree) {
		this.activity = activity;
		this.loginResource = loginResource;
		this.logoutResource = logoutResource;
		this.sessionManager = TwitterSessionManager.getInstance(isFree);
		changeButtonStatus();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sessionManager.isLoggedIn()) {
					sessionManager.logout();
					changeButtonStatus();
				} else {
					ActionResponse<String> response = sessionManager.getAuthUrl("SettingsTwitter://twitt");
					if (response.getStatus() == 1) {
						TwitterLoginButton.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.getResponseObject())));
					}
				}
			}
		});
	}

	public void changeButtonStatus() {
		setImageResource(sessionManager.isLoggedIn() ? logoutResource : loginResource);
	}
}
