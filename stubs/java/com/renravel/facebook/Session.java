/*
 * Stand-in for the renamed copy (package com.renravel.facebook) of the Facebook Android SDK 3.x
 * Session/Request API used by the ZBi FacebookActivity. No Facebook service is reached: it logs
 * what it is given; a login (openForRead) fails as the user's cancel would (CLOSED_LOGIN_FAILED),
 * a permission request on an open session is granted, and a Graph request completes without error
 * with an empty result {"data":[]}. Callbacks run on the main looper.
 */
package com.renravel.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final String TAG = "FacebookStandIn";
    private static Session activeSession;

    private final String applicationId;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;

    private Session(String applicationId) {
        this.applicationId = applicationId;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public synchronized void addCallback(StatusCallback callback) {
        callbacks.add(callback);
    }

    public synchronized void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    public synchronized void purgeCallbacks() {
        callbacks.clear();
    }

    public void openForRead(OpenRequest openRequest) {
        Log.i(TAG, "openForRead app id " + applicationId + ", permissions " + openRequest.permissions + ": no login here");
        changeState(SessionState.CLOSED_LOGIN_FAILED, openRequest.callback);
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
        Log.i(TAG, "requestNewReadPermissions " + request.permissions);
        changeState(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        Log.i(TAG, "requestNewPublishPermissions " + request.permissions);
        changeState(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + "/" + resultCode);
        return false;
    }

    private void changeState(final SessionState newState, final StatusCallback extra) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                state = newState;
                List<StatusCallback> all;
                synchronized (Session.this) {
                    all = new ArrayList<StatusCallback>(callbacks);
                }
                if (extra != null) {
                    extra.call(Session.this, newState, null);
                }
                for (StatusCallback callback : all) {
                    callback.call(Session.this, newState, null);
                }
            }
        });
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class Builder {
        private String applicationId;

        public Builder(Context context) {
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(applicationId);
        }
    }

    public static final class OpenRequest {
        StatusCallback callback;
        List<String> permissions;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }
}
