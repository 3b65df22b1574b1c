// Stand-in for Auth0 Lock 3 (com.auth0.android:lock 3.x, not available here): newIntent opens LockActivity, an
// email and password form; the login goes through the Auth0 authentication client (com.auth0.android:auth0) to the
// account's domain, and its credentials (event AUTHENTICATION), its error, or a closed form (CANCELED) go to the
// callback.
package com.auth0.android.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.auth0.android.Auth0;
import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.callback.Callback;
import com.auth0.android.result.Credentials;

import java.util.HashMap;
import java.util.Map;

public class Lock {
	static Lock current;

	private final Builder options;

	private Lock(Builder options) {
		this.options = options;
	}

	public static Builder newBuilder(Auth0 account, LockCallback callback) {
		return new Builder(account, callback);
	}

	public Intent newIntent(Activity activity) {
		return new Intent(activity, LockActivity.class)
				.putExtra("scheme", options.scheme)
				.putExtra("connection", options.connection)
				.putExtra("scope", options.scope)
				.putExtra("authenticationParameters", new HashMap<>(options.parameters))
				.putExtra("closable", options.closable);
	}

	public void onDestroy(Context context) {
		if (current == this) {
			current = null;
		}
	}

	void onCanceled(Intent data) {
		options.callback.onEvent(AuthenticationCallback.CANCELED, data);
	}

	/** Logs in at the account's domain with the database connection; the answer goes to the callback, then to done. */
	void logIn(String email, String password, Runnable done) {
		new AuthenticationAPIClient(options.account).login(email, password, options.connection)
				.setScope(options.scope)
				.addParameters(options.parameters)
				.start(new Callback<Credentials, AuthenticationException>() {
					@Override
					public void onSuccess(Credentials c) {
						done.run();
						options.callback.onEvent(AuthenticationCallback.AUTHENTICATION, new Intent()
								.putExtra("id_token", c.getIdToken())
								.putExtra("access_token", c.getAccessToken())
								.putExtra("token_type", c.getType())
								.putExtra("refresh_token", c.getRefreshToken())
								.putExtra("expires_at", c.getExpiresAt().getTime())
								.putExtra("scope", c.getScope()));
					}

					@Override
					public void onFailure(AuthenticationException error) {
						done.run();
						options.callback.onError(error);
					}
				});
	}

	public static class Builder {
		private final Auth0 account;
		private final LockCallback callback;
		private String scheme;
		private String connection;
		private String scope;
		private Map<String, String> parameters = new HashMap<>();
		private boolean closable;

		private Builder(Auth0 account, LockCallback callback) {
			this.account = account;
			this.callback = callback;
		}

		public Builder withScheme(String scheme) {
			this.scheme = scheme;
			return this;
		}

		public Builder setDefaultDatabaseConnection(String connection) {
			this.connection = connection;
			return this;
		}

		public Builder withScope(String scope) {
			this.scope = scope;
			return this;
		}

		public Builder withAuthenticationParameters(Map<String, String> parameters) {
			this.parameters = parameters;
			return this;
		}

		public Builder closable(boolean closable) {
			this.closable = closable;
			return this;
		}

		public Lock build(Activity activity) {
			Log.i("Lock", "Lock for " + account.getDomainUrl() + " scope " + scope);
			current = new Lock(this);
			return current;
		}
	}
}
