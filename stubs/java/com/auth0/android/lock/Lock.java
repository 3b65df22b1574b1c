// Stand-in for Auth0 Lock 3 (com.auth0.android:lock 3.x, not available here): newIntent opens LockActivity, a
// screen that offers no login and reports CANCELED to the callback when it closes.
package com.auth0.android.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.auth0.android.Auth0;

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
