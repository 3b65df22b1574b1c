// Stand-in for Auth0 Lock 3 (com.auth0.android:lock 3.x, not available here): turns Lock's events into
// onAuthentication or onError; a closed login screen arrives as an error with status code 0.
package com.auth0.android.lock;

import android.content.Intent;

import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.result.Credentials;

import java.util.Date;

public abstract class AuthenticationCallback implements LockCallback {
	static final int CANCELED = 0;
	static final int AUTHENTICATION = 1;

	public abstract void onAuthentication(Credentials credentials);

	@Override
	public void onEvent(int event, Intent data) {
		if (event == CANCELED) {
			onError(new AuthenticationException("a0.authentication_canceled", "The user pressed back"));
		} else if (event == AUTHENTICATION) {
			onAuthentication(new Credentials(data.getStringExtra("id_token"), data.getStringExtra("access_token"),
					data.getStringExtra("token_type"), data.getStringExtra("refresh_token"),
					new Date(data.getLongExtra("expires_at", 0)), data.getStringExtra("scope")));
		}
	}
}
