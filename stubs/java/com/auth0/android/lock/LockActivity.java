// Stand-in for Auth0 Lock 3 (com.auth0.android:lock 3.x, not available here): the login screen, an email and
// password form. "Log In" hands the pair to the Lock that opened it and closes with its answer; closing it
// otherwise reports CANCELED.
package com.auth0.android.lock;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class LockActivity extends Activity {
	private boolean answered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		EditText email = new EditText(this);
		email.setHint("Email");
		email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		EditText password = new EditText(this);
		password.setHint("Password");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button logIn = new Button(this);
		logIn.setText("Log In");
		logIn.setOnClickListener(v -> {
			if (Lock.current == null) return;
			logIn.setEnabled(false);
			Lock.current.logIn(email.getText().toString().trim(), password.getText().toString(), () -> {
				answered = true;
				finish();
			});
		});
		form.addView(email);
		form.addView(password);
		form.addView(logIn);
		setContentView(form);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing() && !answered && Lock.current != null) {
			Lock.current.onCanceled(getIntent());
		}
	}
}
