// Stand-in for Auth0 Lock 3 (com.auth0.android:lock 3.x, not available here).
package com.auth0.android.lock;

import android.content.Intent;

import com.auth0.android.authentication.AuthenticationException;

public interface LockCallback {
	void onEvent(int event, Intent data);

	void onError(AuthenticationException error);
}
