// Stand-in for the legacy Facebook SDK 3 class com.facebook.android.Facebook, which cannot sit
// beside the Facebook SDK 9 the app also uses: logs the calls; authorize completes at once.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Facebook {
    private final String appId;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        Log.i("Facebook", "authorize app " + appId);
        listener.onComplete(new Bundle());
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        Log.i("Facebook", "authorizeCallback " + requestCode + " " + resultCode);
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
