// Stand-in for Auth0 Lock 3 (com.auth0.android:lock 3.x, not available here): the login screen, which here
// only says that sign-in is not available; closing it reports CANCELED to the Lock that opened it.
package com.auth0.android.lock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LockActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setText("Sign-in is not available in this build.");
		setContentView(message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing() && Lock.current != null) {
			Lock.current.onCanceled(getIntent());
		}
	}
}
