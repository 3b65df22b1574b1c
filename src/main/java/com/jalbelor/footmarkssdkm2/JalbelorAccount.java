/*
 * Keeps one account per process, logs in through ServerCommunicator, and turns the login JSON into
 * the access token, AES key, scan and sleep intervals, location-change settings, nearest-beacon
 * mode and scan mode. Each successful parse saves the account to the SDK preferences. On first
 * use, getInstance restores the saved account from those preferences or creates an empty one. A
 * login reply runs through handleLoginProperties and then extractLoginSettings, and the caller's
 * callback gets a Response<Boolean>. Transport failures go to processErrorResponse, which builds a
 * message from the server's JSON body. The UUID getters delegate to GeofenceRegistry.
 */
package com.jalbelor.footmarkssdkm2;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.server.Response;
import com.jalbelor.footmarkssdkm2.server.ServerCommunicator;
import com.jalbelor.footmarkssdkm2.util.ErrorReporter;
import com.jalbelor.footmarkssdkm2.util.JalbelorSdkPrefs;
import com.jalbelor.footmarkssdkm2.util.Log;
import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to handle Jalbelor user account operations.
 */
@Keep
public class JalbelorAccount {
    private static final String TAG = "JalbelorAccount";

    /**
     * This parameter determines how Scanning should work.
     */
    public enum SCAN_MODE {
        SCAN_MODE_LOW_POWER,
        SCAN_MODE_BALANCED,
        SCAN_MODE_LOW_LATENCY
    }

    /**
     * On a newly built, never-parsed account the interval getters return the int default 0. Once
     * login settings are parsed they hold the server values, or the fallbacks passed in
     * extractLoginSettings (1701, 3301, 1203, 4997).
     */
    public int getScanIntervalInRange() {
        return scanIntervalInRange;
    }

    public int getScanIntervalOutOfRange() {
        return scanIntervalOutOfRange;
    }

    public int getSleepIntervalInRange() {
        return sleepIntervalInRange;
    }

    public int getSleepIntervalOutOfRange() {
        return sleepIntervalOutOfRange;
    }

    public boolean isLocationChangeActive() {
        return locChangeActive;
    }

    public double locationChangeDistance() {
        return locChangeDistance;
    }

    /**
     * The value is true only when the server's "nearestMode" equals "client", ignoring case. The
     * passed fallback is "client", so a reply without that key also gives true.
     */
    public boolean useLocalLogicForNerestBeacon() {
        return useLocalLogicForNerestBeacon;
    }

    public SCAN_MODE getScanMode() {
        return scanMode;
    }

    private String accessToken;
    private String grantType;
    private String fmAesKey;
    private int scanIntervalInRange;
    private int sleepIntervalInRange;
    private int scanIntervalOutOfRange;
    private int sleepIntervalOutOfRange;
    private boolean locChangeActive;
    private double locChangeDistance;
    private boolean useLocalLogicForNerestBeacon = true;
    private SCAN_MODE scanMode;

    /**
     * The field is volatile so that the double-checked read in getInstance never sees a partly
     * built account from another thread.
     */
    @Nullable
    private static volatile JalbelorAccount instance;

    /**
     * Null until login settings are parsed, and null again after clearCredentials; otherwise it
     * holds the parsed "isJalbelorActive" value.
     */
    @Nullable
    private Boolean isJalbelorActive;

    private JalbelorAccount() {
    }

    @NonNull
    public static JalbelorAccount getInstance() {
        // The outer check skips locking once the instance exists. The inner check, under the class
        // lock, stops two racing threads from each installing a different account.
        if (instance == null) {
            synchronized (JalbelorAccount.class) {
                if (instance == null) {
                    // A saved account from the preferences takes priority, so settings survive a
                    // restart. A blank account is built only when nothing is stored.
                    JalbelorAccount account = JalbelorSdkPrefs.getInstance().getJalbelorAccount();
                    if (account == null) {
                        account = new JalbelorAccount();
                    }
                    instance = account;
                }
            }
        }
        return instance;
    }

    public void loginToJalbelorServer(String username, String password, String clientId, String clientSecret,
                                       String uuid, String pushRegToken, @Nullable final Callbacks.OnCallback<Response<Boolean>> callback) {
        ServerCommunicator.loginToJalbelorServer(username, password, clientId, clientSecret,
                uuid, pushRegToken, callbackParam -> {
                    Response<Boolean> response = new Response<>();
                    // A null exception only means the request came back. The body can still fail
                    // to parse or lack a token, which the lines below handle.
                    if (callbackParam.exception == null) {
                        boolean success = false;
                        // This message is kept when handleLoginProperties returns false without
                        // throwing, for example when no accessToken is present.
                        String errorMessage = "Login Failed: Access Token or Region list could not be retrieved";

                        try {
                            success = handleLoginProperties(callbackParam.response);
                        } catch (Exception e) {
                            // After a throw, success stays false, so the else branch below reports
                            // this exception's message instead of the default.
                            response.setResult(false);
                            errorMessage = e.getMessage() != null ? e.getMessage() : "Error handling login properties";
                            ErrorReporter.getInstance().report(e, "Error handling login properties");
                        }

                        if (success) {
                            Log.d(TAG, "Login Success!");

                            response.setResult(true);
                        } else {
                            response.setResult(false);
                            response.setErrorMessage(errorMessage);
                        }

                        // The callback is optional. With null, the login still stores its settings
                        // but nobody is told the outcome.
                        if (callback != null)
                            callback.OnResponse(response);
                    } else {
                        processErrorResponse(callbackParam, response, callback);
                    }
                });
    }

    /**
     * Reports the exception, then tries to read "status" and "message" from the response body. A
     * body such as {"status":401,"message":"bad"} yields "Login Failed with status code = 401:
     * bad". If the body parses but lacks either key, JSONException is caught and the raw body is
     * used instead.
     */
    private void processErrorResponse(@NonNull JalbelorCallbackParam callbackParam, Response<Boolean> response,
                                      @Nullable Callbacks.OnCallback<Response<Boolean>> callback) {
        ErrorReporter.getInstance().report(callbackParam.exception, "Error logging in");
        try {
            // 400 remains the reported status whenever the body is empty or not valid JSON.
            int status = 400;
            response.setResult(false);
            String msg;
            JSONObject jObj = null;
            msg = "";
            if (callbackParam.response != null && callbackParam.response.length() > 0) {
                try {
                    jObj = new JSONObject(callbackParam.response);
                } catch (JSONException e) {
                    // A parse failure is only logged. jObj stays null, so the message falls back
                    // to the exception's own text.
                    Log.e(e, TAG, "error parsing login response %1$s", callbackParam.response);
                }
            }
            if (jObj != null) {
                status = jObj.getInt("status");
                msg = jObj.getString("message");
            } else if (callbackParam.exception != null) {
                msg = callbackParam.exception.getMessage();
            }
            msg = "Login Failed with status code = " + status + ": " + msg;
            Log.w("Login", msg);

            response.setErrorMessage(msg);
            if (callback != null)
                callback.OnResponse(response);

        } catch (NumberFormatException e) {
            String msgExtract = "Login Failed for reason" + callbackParam.response;
            response.setResult(false);
            response.setErrorMessage(msgExtract);
            if (callback != null)
                callback.OnResponse(response);
        } catch (JSONException e1) {
            e1.printStackTrace();
            response.setResult(false);
            response.setErrorMessage("Login Failed for reason" + callbackParam.response);
            if (callback != null)
                callback.OnResponse(response);
        }
    }

    /**
     * Returns true only when extraction leaves a non-null accessToken. A body that is not a JSON
     * object throws here, and the caller catches it.
     */
    private boolean handleLoginProperties(@NonNull String response) {
        Log.v("Login", "Login response received");

        JsonParser jsonParser = new JsonParser();

        // Throws if the response is not a JSON object; loginToJalbelorServer catches this.
        JsonObject jsonObject = jsonParser.parse(response).getAsJsonObject();

        extractLoginSettings(jsonObject);

        if (accessToken == null) {
            Log.d(TAG, "Login failed to get accessToken");
            return false;
        }

        Log.d(TAG, "Login Success!");

        return true;
    }

    /**
     * Sets every login field, saves the account to preferences, and only then loads regions and
     * geofences. It returns ServerCommunicator.loadRegionsAndGeofences' result, so the saved
     * account already holds the new token even if region loading fails.
     */
    private boolean extractLoginSettings(@NonNull JsonObject jsonObject) {
        // setAccessToken also writes the token, possibly null, to the preferences' auth token.
        setAccessToken(Utils.getStringElem(jsonObject, "accessToken"));
        setGrantType(Utils.getStringElem(jsonObject, "grantType"));
        fmAesKey = Utils.getStringElem(jsonObject, "fmAesKey");

        isJalbelorActive = Utils.getBoolElem(jsonObject, "isJalbelorActive", false);

        scanIntervalInRange = Utils.getIntElem(jsonObject, "scanIntervalInRange", 1701);
        scanIntervalOutOfRange = Utils.getIntElem(jsonObject, "scanIntervalOutOfRange", 3301);

        sleepIntervalInRange = Utils.getIntElem(jsonObject, "sleepIntervalInRange", 1203);
        sleepIntervalOutOfRange = Utils.getIntElem(jsonObject, "sleepIntervalOutOfRange", 4997);

        locChangeActive = Utils.getBoolElem(jsonObject, "locChangeActive", false);
        locChangeDistance = Utils.getDoubleElem(jsonObject, "locChangeDistance", 1.0);

        useLocalLogicForNerestBeacon = Utils.getStringElem(jsonObject, "nearestMode", "client").equalsIgnoreCase("client");

        String sMode = Utils.getStringElem(jsonObject, "scanMode", "SCAN_MODE_BALANCED");
        scanMode = parseScanMode(sMode);

        JalbelorSdkPrefs.getInstance().setJalbelorAccount(this);
        return ServerCommunicator.loadRegionsAndGeofences(jsonObject);
    }

    /**
     * Maps the server's mode name onto SCAN_MODE. A name that searchEnum cannot match, giving
     * null, falls back to SCAN_MODE_BALANCED.
     */
    private SCAN_MODE parseScanMode(String mode) {
        SCAN_MODE scanMode = Utils.searchEnum(SCAN_MODE.class, mode);

        if (scanMode == null) {
            return SCAN_MODE.SCAN_MODE_BALANCED;
        }

        return scanMode;
    }

    /**
     * Blanks the token and grant type to "", clears the active flag and drops the singleton. It
     * then saves this cleared object, so the next getInstance restores it from preferences. The
     * assignment to accessToken bypasses setAccessToken, so the stored auth token becomes null
     * rather than "".
     */
    void clearCredentials() {
        accessToken = "";
        setGrantType("");
        isJalbelorActive = null;
        instance = null;
        JalbelorSdkPrefs.getInstance().setAuthToken(null);
        JalbelorSdkPrefs.getInstance().setJalbelorAccount(this);
    }

    /**
     * Sets the access token and stores it in the SDK preferences.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        JalbelorSdkPrefs.getInstance().setAuthToken(accessToken);
        Log.i("Auth Token set", "Access token updated");
    }

    private void setGrantType(String grant_type) {
        this.grantType = grant_type;
    }

    /**
     * The four UUID getters hold no state here and read the current lists from the
     * GeofenceRegistry singleton on every call.
     */
    public List<String> getJalbelorSecureUUIDS() {
        return GeofenceRegistry.getInstance().getSecureUuids();
    }

    public List<String> getJalbelorPrivateUUIDS() {
        return GeofenceRegistry.getInstance().getPrivateUuids();
    }

    public List<String> getJalbelorOpenUUIDS() {
        return GeofenceRegistry.getInstance().getOpenUuids();
    }

    public List<String> getJalbelorEddystoneUUIDS() {
        return GeofenceRegistry.getInstance().getEddystoneUuids();
    }

    public String getFmAesKey() {
        return fmAesKey;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
