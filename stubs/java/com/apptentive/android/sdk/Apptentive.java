// Stand-in for the Apptentive SDK (com.apptentive:apptentive-android; it needs an Apptentive app key, which the
// app does not ship): engagement events and person data are logged; the message center is MessageCenterActivity,
// which sends the user's messages to the server stand-in; a push message marked "apptentive" opens the app (its
// launch activity), with the message's "title" and "body".
package com.apptentive.android.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Apptentive {
	private static final String TAG = "Apptentive";

	public static final int PUSH_PROVIDER_APPTENTIVE = 0;

	/** The application given to register(); push intents are built with it. */
	private static Context appContext;

	public interface PendingIntentCallback {
		void onPendingIntent(PendingIntent pendingIntent);
	}

	/** The real SDK reads its app key from the manifest here; the stand-in only keeps the application. */
	public static void register(android.app.Application application) {
		appContext = application;
		Log.i(TAG, "register");
	}

	public static boolean engage(Context context, String event) {
		Log.i(TAG, "engage " + event);
		return false;
	}

	public static boolean showMessageCenter(Context context) {
		return showMessageCenter(context, null);
	}

	/** Opens the message center; the custom data goes with each message sent from it. */
	public static boolean showMessageCenter(Context context, Map<String, Object> customData) {
		Log.i(TAG, "showMessageCenter " + customData);
		context.startActivity(new Intent(context, MessageCenterActivity.class)
				.putExtra(MessageCenterActivity.CUSTOM_DATA, customData == null ? null : new HashMap<>(customData)));
		return true;
	}

	public static void setPersonName(String name) {
		Log.i(TAG, "person name " + name);
	}

	public static void setPersonEmail(String email) {
		Log.i(TAG, "person email " + email);
	}

	public static void addCustomPersonData(String key, Number value) {
		Log.i(TAG, "person data " + key + "=" + value);
	}

	public static void setPushNotificationIntegration(int pushProvider, String token) {
		Log.i(TAG, "push token " + token);
	}

	public static boolean isApptentivePushNotification(Map<String, String> data) {
		return data != null && data.containsKey("apptentive");
	}

	public static String getTitleFromApptentivePush(Map<String, String> data) {
		return data != null ? data.get("title") : null;
	}

	public static String getBodyFromApptentivePush(Map<String, String> data) {
		return data != null ? data.get("body") : null;
	}

	/** Answers null for a message that is not Apptentive's, else an intent opening the app. */
	public static void buildPendingIntentFromPushNotification(PendingIntentCallback callback, Map<String, String> data) {
		PendingIntent pendingIntent = null;
		if (isApptentivePushNotification(data) && appContext != null) {
			Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
			if (launch != null) {
				pendingIntent = PendingIntent.getActivity(appContext, 0, launch, PendingIntent.FLAG_IMMUTABLE);
			}
		}
		callback.onPendingIntent(pendingIntent);
	}
}
