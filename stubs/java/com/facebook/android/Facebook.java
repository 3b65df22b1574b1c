// Stand-in for the legacy Facebook SDK 3 (com.facebook.android, cannot sit beside Facebook SDK 9 here): no login
// happens; authorize reports to the listener that the user cancelled.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

public class Facebook {
	private static final String TAG = "Facebook";
	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return false;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		Log.i(TAG, "authorize " + appId + " " + Arrays.toString(permissions) + ": no login in this build");
		listener.onCancel();
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "authorizeCallback " + requestCode + " " + resultCode);
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
