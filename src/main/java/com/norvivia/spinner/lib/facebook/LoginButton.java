package com.norvivia.spinner.lib.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Settings button that logs in to Facebook or out again, showing the login or logout image.
 */
public class LoginButton extends ImageButton implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

	private int loginResource;
	private int logoutResource;
	private boolean initialized;

	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(final Activity activity, final Facebook facebook, int loginResource, int logoutResource) {
		this.loginResource = loginResource;
		this.logoutResource = logoutResource;
		this.initialized = true;
		SessionEvents.removeAuthListener(this);
		SessionEvents.removeLogoutListener(this);
		SessionEvents.addAuthListener(this);
		SessionEvents.addLogoutListener(this);
		setImageResource(FacebookSessionManager.getInstance(activity, "").isSessionValid() ? logoutResource : loginResource);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FacebookSessionManager.getInstance(activity, "").isSessionValid()) {
					SessionEvents.onLogoutBegin();
					SessionEvents.onLogoutFinish();
				} else {
					facebook.authorize(activity, new String[] {}, new Facebook.DialogListener() {
						public void onComplete(Bundle values) {
							SessionEvents.onLoginSuccess();
						}

						public void onFacebookError(FacebookError error) {
							SessionEvents.onLoginError(error.getMessage());
						}

						public void onError(DialogError error) {
							SessionEvents.onLoginError(error.getMessage());
						}

						public void onCancel() {
							SessionEvents.onLoginError("Action Canceled");
						}
					});
				}
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (initialized) {
			SessionEvents.removeAuthListener(this);
			SessionEvents.removeLogoutListener(this);
			SessionEvents.addAuthListener(this);
			SessionEvents.addLogoutListener(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		SessionEvents.removeAuthListener(this);
		SessionEvents.removeLogoutListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onAuthSucceed() {
		setImageResource(logoutResource);
	}

	@Override
	public void onAuthFail(String error) {
	}

	@Override
	public void onLogoutBegin() {
	}

	@Override
	public void onLogoutFinish() {
		setImageResource(loginResource);
	}
}
