package com.jalbelor.footmarkssdk;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;

/**
 * Entry of the SDK: init logs in to the Jalbelor server with the app key and secret (the licence
 * check: without a token nothing is pulsed), and holds the SDK's context and shared helpers.
 */
public class JalbelorBase
{
	private static final String TAG = "JalbelorBase";

	private static Context applicationContext;
	private static boolean initialized = false;
	private static boolean isRestarting = false;
	private static boolean isAdminApp = false;
	private static RequestQueue requestQueue;
	private static ScanUtility scanUtility;
	private static FMApplicationManager applicationManager;
	private static ExperienceManager experienceManager;

	static {
		// power levels 1..8 of a beacon, then "unknown" (FMBeaconPower.lookup reads all nine)
		FMBeacon.txPowerLevels = new FMBeaconPower[] { FMBeaconPower.FMBeaconPowerLevel1, FMBeaconPower.FMBeaconPowerLevel2,
				FMBeaconPower.FMBeaconPowerLevel3, FMBeaconPower.FMBeaconPowerLevel4, FMBeaconPower.FMBeaconPowerLevel5,
				FMBeaconPower.FMBeaconPowerLevel6, FMBeaconPower.FMBeaconPowerLevel7, FMBeaconPower.FMBeaconPowerLevel8,
				FMBeaconPower.FMBeaconPowerLevelUnknown };
	}

	private JalbelorBase() {
	}

	/**
	 * Logs in with the app's key and secret; the callback gets whether the login succeeded. An
	 * empty key or secret fails at once.
	 */
	public static void init(Application application, String appKey, String appSecret, Callbacks.OnDoneCallback callback)
	{
		setApplicationContext(application);
		getApplicationManager().init(application);
		if (appKey == null || appKey.length() == 0 || appSecret == null || appSecret.length() == 0) {
			Log.e(TAG, "App key or secret missing");
			if (callback != null)
				callback.onDone(false);
			return;
		}
		String deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
		FMSdkPrefs.setLoginToken(appKey, appSecret, deviceId, "", deviceId, "");
		reloginToServer(application, callback);
	}

	/**
	 * Logs in again with the credentials saved by init (after a restart or an expired token).
	 */
	public static void reloginToServer(Context context, final Callbacks.OnDoneCallback callback)
	{
		if (applicationContext == null)
			setApplicationContext(context.getApplicationContext());
		FMSdkPrefs.LoginToken token = FMSdkPrefs.getLoginToken();
		if (token.appKey == null) {
			Log.w(TAG, "Not logged in before, cannot log in again");
			isRestarting = false;
			if (callback != null)
				callback.onDone(false);
			return;
		}
		ServerCommunicator.loginToJalbelorServer(token.appKey, token.appSecret, token.deviceId, token.advertisingId,
				token.actualDeviceId, token.username, new Callbacks.OnResponseCallback()
		{
			@Override
			public void OnResponse(JalbelorCallbackParam param)
			{
				boolean success = param.exception == null && handleLogin(param.response);
				initialized = success;
				FMSdkPrefs.setInitialized(success);
				isRestarting = false;
				Log.i(TAG, "Login " + (success ? "succeeded" : "failed: " + param.response));
				if (success)
					ServerCommunicator.updateUserDevice();
				if (callback != null)
					callback.onDone(success);
			}
		});
	}

	private static boolean handleLogin(String response)
	{
		JsonObject res = Utils.parseResponseObject(response);
		String token = res == null ? null : Utils.getStringElem(res, "accessToken");
		if (token == null || token.length() == 0)
			return false;
		FMSdkPrefs.setAuthToken(token);
		JalbelorAccount account = JalbelorAccount.getInstance();
		account.fmAesKey = Utils.getStringElem(res, "fmAesKey");
		account.isSensoroActive = Utils.getBoolElem(res, "isSensoroActive");
		account.sensoroAesKey = Utils.getStringElem(res, "sensoroAesKey");
		return true;
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static void setApplicationContext(Context context) {
		applicationContext = context;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static boolean getIsRestarting() {
		return isRestarting;
	}

	public static void setIsRestarting(boolean restarting) {
		isRestarting = restarting;
	}

	public static boolean isAdminApp() {
		return isAdminApp;
	}

	public static synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(applicationContext);
		return requestQueue;
	}

	public static synchronized ScanUtility getScanUtility() {
		if (scanUtility == null)
			scanUtility = new ScanUtility();
		return scanUtility;
	}

	public static synchronized FMApplicationManager getApplicationManager() {
		if (applicationManager == null)
			applicationManager = new FMApplicationManager();
		return applicationManager;
	}

	public static synchronized ExperienceManager getExperienceManager() {
		if (experienceManager == null)
			experienceManager = new ExperienceManager();
		return experienceManager;
	}

	static UserDevice getDeviceInfo() {
		return new UserDevice(Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID));
	}
}
