/*
 * Holds the SDK's static state and runs its initialization path. init first stores the application
 * context and stops with an error callback if BLE, permissions or Bluetooth are missing. It then
 * saves an environment, starts location and looks up the advertising id on a background task,
 * falling back to the Android id. On the UI thread it validates the app key and secret, records
 * the user name and logs in through JalbelorAccount. A true login result sets initialized and may
 * schedule a device-info update; reInit repeats only the login with the stored values.
 */
package com.jalbelor.footmarkssdkm2;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcF;
import android.os.AsyncTask;
import android.provider.Settings;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.experiences.ExperienceManager;
import com.jalbelor.footmarkssdkm2.location.LocationProvider;
import com.jalbelor.footmarkssdkm2.server.Response;
import com.jalbelor.footmarkssdkm2.server.ServerCommunicator;
import com.jalbelor.footmarkssdkm2.util.DebugSettings;
import com.jalbelor.footmarkssdkm2.util.DeviceInfo2;
import com.jalbelor.footmarkssdkm2.util.ErrorReporter;
import com.jalbelor.footmarkssdkm2.util.JalbelorSdkPrefs;
import com.jalbelor.footmarkssdkm2.util.Log;
import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

@Keep
public class JalbelorBase {

    /**
     * Set by init or by the background service's onCreate; error strings, system services and the
     * checks below all read it, so it must be set first.
     */
    private static Context applicationContext;


    /**
     * Becomes true only on a successful login response; nothing in this class resets it.
     */
    private static boolean initialized = false;

    /**
     * Once set, later init calls reuse this instead of their own default environment.
     */
    private static Environment savedEnviron;


    public static boolean isAdminApp = false;

    /**
     * Null before init, empty while the advertising id lookup runs, then the advertising id or the
     * Android id.
     */
    private static String deviceId;
    @Nullable
    private static String appKey;
    @Nullable
    private static String appSecret;
    @Nullable
    protected static String username;
    @Nullable
    private static DeviceInfo2 deviceInfo;

    private static ExperienceManager experienceManager;


    /**
     * adId is non-null only when ad tracking is not limited, while actualDevId always holds the
     * Android id; login receives both.
     */
    private static String adId;
    private static String actualDevId;


    private static Application application;


    private static final String LOG_TAG = "JalbelorBase";

    private JalbelorBase() {
        ;
    }

    /**
     * re-init the JalbelorBase after initial init.
     */
    public static void reInit(@NonNull JalbelorAPI.InitCallback callback) {
        // Uses the stored fields, which stay null until an init has got far enough to set them.
        doLogin(getDeviceId(), username, appKey, appSecret, callback);
    }


    /**
     * Initializes the jalbelor sdk with the configuration passed.
     * @param callback callback passed by the user
     */
    static void init(@NonNull Context context, String appKey, String appSecret, String userId,
                     @NonNull JalbelorAPI.InitCallback callback) {
        // Must come first, because every check and error message below reads applicationContext.
        setApplicationContext(context);

        // A false result means the callback has already received the error, so init stops here
        // with nothing else set up.
        if (!reportPhoneSupportErrorIfNeeded(callback)) {
            return;
        }

        if(!reportBasicErrorConditionsIfNeeded(callback) ){
            return;
        }


        setStrictMode();

        // Used only when no environment was saved, so if init runs twice with different keys the
        // first environment stays while appKey and appSecret are updated.
        Environment defaultEnviron = new Environment("default", "", appKey, appSecret);

        setEnvironment(savedEnviron != null ? savedEnviron : defaultEnviron);


        Log.i("sdk init", "init");

        LocationProvider.init();

        initNfc();

        try {
            Log.i("sdk init", "startGetAdvert");
            // The advertising id lookup blocks and may not run on the main thread, so it runs on
            // an AsyncTask.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // getAdvertId posts this callback to the UI thread, so key checks and login
                    // start from there.
                    getAdvertId(applicationContext, new Callbacks.OnDoneCallback() {
                        @Override
                        public void onDone(boolean result) {
                            Log.i("sdk init", "doneGetAdvert");
                            // Key and secret are validated only after the id lookup, so a
                            // missing-key error reaches the caller asynchronously.
                            if(!setAppKeyAndSecret(appKey, appSecret, callback)){
                                return;
                            }
                            deviceId = getDeviceId();

                            username = setupUserName(userId);
                            // Passes the static fields that setAppKeyAndSecret has just assigned,
                            // not the method parameters.
                            doLogin(deviceId, username, JalbelorBase.appKey, JalbelorBase.appSecret, callback);
                        }
                    });
                }});
        } catch (Exception ex) {
            // Catches only failures in scheduling the task; exceptions thrown inside the runnable
            // are not caught here.
            ErrorReporter.get(ErrorReporter.ErrorLevel.FATAL).report(ex, "Sdk init failed");

        }
    }

    private static void initNfc() {
        NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        Intent intent = new Intent(getApplicationContext(), NFCActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_IMMUTABLE states the PendingIntent's mutability, which newer Android versions
        // require to be explicit.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        ndef.addDataScheme("https");
        ndef.addDataPath("tags.example", 3145728);
        ndef.addDataPath("/nfc", 5242880);

        IntentFilter[] filters = new IntentFilter[] {ndef,};

        String[][] techList = new String[][] { new String[] { NfcF.class.getName() } };
    }

    private static void setStrictMode() {
        JalbelorSdkPrefs.getInstance().getIsDebug().booleanValue();
    }


    /**
     * Used by both init and doLogin; on false the error has already gone to the callback.
     */
    static boolean reportPhoneSupportErrorIfNeeded(@NonNull JalbelorAPI.InitCallback callback) {

        if (!Utils.isBleSupported(applicationContext)) {
            String msg = "The device does not support BLE";
            Log.e(LOG_TAG, msg);
            callback.onError(new JalbelorSdkError(JalbelorSdkError.Error.BLE_NOT_SUPPORTED, applicationContext.getString(R.string.error_message_ble_not_supported)));
            return false;
        }

        return true;
    }

    /**
     * Permissions are checked before Bluetooth and the first failure returns, so the callback
     * receives at most one error per call.
     */
    static boolean reportBasicErrorConditionsIfNeeded(@NonNull JalbelorAPI.InitCallback callback) {

        PermissionChecker permissionChecker = new PermissionChecker();
        if(!permissionChecker.arePermissionsGranted()){
            Log.w(LOG_TAG, "The required permissions were not granted");
            if(callback!=null) {
                callback.onError(permissionChecker.getError());
            }
            return false;
        }

        if(!Utils.isBluetoothEnabled(applicationContext)){
                Log.w(LOG_TAG, "Bluetooth is not enabled");
            if(callback!=null) {
                callback.onError(new JalbelorSdkError(JalbelorSdkError.Error.BLUETOOTH_NOT_ON, applicationContext.getString(R.string.error_message_bluetooth_enabled)));
            }
            return false;
            }

        return true;
    }

    private static void setEnvironment(@NonNull Environment environ)
    {
        // Saved before the try, and written to preferences in finally, so the environment is kept
        // even if the debug handling throws.
        savedEnviron = environ;
        try
        {
            // The debug flag is consumed after setting the preference, so it switches debug on
            // once and the stored preference keeps it on.
            if(DebugSettings.getInstance().isDebugFlagSet()) {
                JalbelorSdkPrefs.getInstance().setIsDebug(true);
                DebugSettings.getInstance().consumeDebugFlag();
            }

        }
        catch (Exception ex)
        {
            ErrorReporter.get(ErrorReporter.ErrorLevel.ERROR).report(ex, "Error in SetEnvironment");
        }
        finally
        {
            JalbelorSdkPrefs.getInstance().setEnvironment(environ);
        }
    }


    private static void getAdvertId(@NonNull  Context context, @NonNull final Callbacks.OnDoneCallback callback) {

        // Cleared first, so getDeviceId returns an empty string while the lookup is in progress.
        deviceId = "";

        AdvertisingIdClient.Info adInfo = null;
        try {
            // Any failure below is reported and leaves adInfo null, which leads to the Android id
            // path in finally.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services
            ErrorReporter.get().report(e, "Unrecoverable error connecting to Google Play services ");

        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
            ErrorReporter.get().report(e, "Google play services not available");
        } catch (IllegalStateException | GooglePlayServicesRepairableException e) {
            ErrorReporter.get().report(e, "Google play services getAdvertisingIdInfo failed");
        } catch (Exception e) {
            ErrorReporter.get().report(e, "Google play services getAdvertisingIdInfo failed");
        }
        finally {
            // without an advertising id (or with ad tracking limited) the android id is used
            actualDevId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // The advertising id is used only when it is available and ad tracking is not limited.
            // Otherwise adId is cleared to null.
            if (adInfo != null && !adInfo.isLimitAdTrackingEnabled()) {
                deviceId = adInfo.getId();
                adId = deviceId;
            } else {
                deviceId = actualDevId;
                adId = null;
            }
            // The callback always reports true, even when the lookup failed, because a fallback id
            // is always chosen.
            Utils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    callback.onDone(true);
                }
            });
            Log.i("AdvertID", deviceId);
        }
    }


    private static boolean setAppKeyAndSecret(@Nullable String appKey, @Nullable String appSecret, @NonNull JalbelorAPI.InitCallback callback) {
        boolean isFine = true;
        // A missing key returns at once, so the secret is not checked; a present key is stored
        // before the secret check, so a missing secret leaves the key stored but still returns
        // false.
        if (appKey == null || appKey.length() < 1) {
            JalbelorSdkError error = new JalbelorSdkError(JalbelorSdkError.Error.APPKEY_MISSING, getApplicationContext().getString(R.string.error_message_appkey_missing));
            callback.onError(error);
            return false;
        }else {
            JalbelorBase.appKey = appKey;
        }

        if(appSecret == null || appSecret.length() < 1) {
            JalbelorSdkError error = new JalbelorSdkError(JalbelorSdkError.Error.APPSECRET_MISSING, getApplicationContext().getString(R.string.error_message_appsecret_missing));
            callback.onError(error);
            isFine = false;
        }
        else
        {
            JalbelorBase.appSecret = appSecret;
        }

        return isFine;
    }


    public static String getDeviceId() {
        return deviceId;
    }

    @NonNull
    private static String setupUserName(@Nullable String username) {
        // Null or empty input is stored as an empty string, so username is never null after this.
        if (username == null || username.length() < 1) {
            username = "";
        }
        JalbelorBase.username = username;
        return username;
    }

    private static void doLogin(String devId, String username, String appKey, String appSecret,
                                @NonNull JalbelorAPI.InitCallback callback)
    {
        // reportPhoneSupportErrorIfNeeded has already sent the error to the callback, so this
        // branch only logs and stops before contacting the server.
        if(! reportPhoneSupportErrorIfNeeded(callback)) {

            String msg = "The device does not support BLE";
            Log.e(LOG_TAG, msg);
            return;
        }

        // adId and actualDevId come from getAdvertId and are null if it has not run, as when
        // reInit is called before init.
        JalbelorAccount.getInstance().loginToJalbelorServer(appKey, appSecret, devId, adId, actualDevId ,username, new Callbacks.OnCallback() {
            @Override
            public void OnResponse(@Nullable BaseResponse result) {
                // The cast assumes the login callback delivers a Response.
                onLoginResponse((Response) result);
            }

            public void onLoginResponse(@Nullable Response<Boolean> response) {
                // The result is handled on the UI thread, so the caller's onSuccess and onError
                // run there.
                Utils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                        if (response != null) {
                            Boolean result = response.getResult();
                            // Only a non-null true result counts as success; a false or null
                            // result gives LOGIN_ERROR with the login-failed text, and a null
                            // response gives LOGIN_ERROR with the empty-server text.
                            if (result != null && result) {

                                initialized = true;

                                // Device info is built from the current deviceId and is sent to
                                // the server only when needsUpdate reports a change.
                                JalbelorBase.deviceInfo = DeviceInfo2.create(JalbelorBase.deviceId);
                                if (JalbelorBase.deviceInfo.needsUpdate()){
                                    Utils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ServerCommunicator.updateUserDevice(JalbelorBase.deviceInfo);
                                        }
                                    }, 15000);
                                }


                                // initialized is set before onSuccess, so isInitialized already
                                // returns true inside the callback.
                                callback.onSuccess();
                            } else {

                                callback.onError(new JalbelorSdkError(JalbelorSdkError.Error.LOGIN_ERROR, getApplicationContext().getString(R.string.error_message_login_failed)));
                            }
                            return;
                        } else {
                            callback.onError(new JalbelorSdkError(JalbelorSdkError.Error.LOGIN_ERROR, getApplicationContext().getString(R.string.error_message_server_empty)));
                        }
                    }});
            }
        });
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        JalbelorBase.applicationContext = context;

        // Every context change also reruns the logger setup and logs the LocationProvider
        // instance.
        initXLogger();
        Log.v("Startup", String.valueOf(LocationProvider.getInstance()));

    }

    @NonNull
    public static ExperienceManager getExperienceManager()
    {
        // Same object as getExperienceManagerInstance.
        return JalbelorBase.getExperienceManagerInstance();
    }

    @NonNull
    public static ExperienceManager getExperienceManagerInstance()
    {
        // Created on first use; the second null check inside the lock stops a thread that waited
        // for the lock from creating another instance.
        if(experienceManager == null) {
            synchronized (ExperienceManager.class) {
                if (experienceManager == null) {
                    experienceManager = new ExperienceManager();
                }
            }
        }
        return experienceManager;
    }

    public static boolean isAdminApp() {
        return isAdminApp;
    }

    public static boolean isInitialized(){
        return initialized;
    }

    private static void initXLogger() {
    }

    @NonNull
    public static String getSdkVersion() {
        // The version string is fixed in code rather than read from build data.
        return "7.0.8";
    }
}
