/*
 * Keeps SDK settings in the app's SharedPreferences. One object holding the auth token, the debug
 * and battery flags and the environment URLs is serialized whole with Gson under the "prefs" key,
 * while region UUIDs and the account are stored under keys of their own. getInstance loads the
 * object once from that JSON, and each setter that changes a field writes the whole object back
 * through setPrefs. Every read and write goes through sharedPrefs, which needs the application
 * context; without it, reads return null and writes do nothing.
 */
package com.jalbelor.footmarkssdkm2.util;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.Environment;
import com.jalbelor.footmarkssdkm2.JalbelorAccount;
import com.jalbelor.footmarkssdkm2.JalbelorBase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

@Keep
public class JalbelorSdkPrefs
{
    public String getAuthToken() {
        return _authToken;
    }

    public void setAuthToken(String token) {
        this._authToken = token;
        setPrefs(this);
    }

    public Boolean getIsDebug() {
        return _isDebug;
    }

    public void setIsDebug(Boolean value) {
        // The Boolean argument is unboxed to compare with the primitive field, so a null value
        // throws NullPointerException; an unchanged value skips the save.
        if (value != this._isDebug)
        {
            this._isDebug = value;
            setPrefs(this);
        }
    }

    public Boolean getBatteryLow() {
        return _batteryLow;
    }

    public void setBatteryLow(Boolean value) {
        // The same unboxing rule as setIsDebug applies, and only a change is saved.
        if (value != this._batteryLow)
        {
            this._batteryLow = value;
            setPrefs(this);
        }
    }

    public void setEnvironment(@NonNull Environment environment)
    {
        // Saves only when either URL differs from the stored one; on a fresh object the stored
        // URLs are null, so the first call always saves.
        if (!environment.authUrl().equals(_authUrl)
            || !environment.apiUrl().equals(_apiUrl))
        {
            setAuthUrl(environment.authUrl());
            setApiUrl(environment.apiUrl());
            setDebugEnvString(environment);
            Log.i("environment", environment.name);
            setPrefs(this);
        }
    }

    private void setDebugEnvString(@NonNull Environment environment)
    {
        _debugEnvString = String.format("%s://%s", environment.protocol(), environment.name);
    }

    public String getDebugEnvString() {
        return _debugEnvString;
    }

    public String getAuthUrl() {
        return _authUrl;
    }
    private void setAuthUrl(String value) { this._authUrl = value; }

    public String getApiUrl() {
        return _apiUrl;
    }
    private void setApiUrl(String value) { this._apiUrl = value; }




    public void setRegionUuids(JsonObject uuids){
        SharedPreferences preferences = sharedPrefs();
        if (preferences == null) return;
        // Stored as its JSON text, so uuids must not be null.
        String strUuids = uuids.toString();
        preferences.edit().putString(FIELD_UUIDS, strUuids).apply();
    }

    public JsonObject getRegionUuids(){
        SharedPreferences preferences = sharedPrefs();
        if (preferences == null) return null;
        String json = preferences.getString(FIELD_UUIDS, null);
        // Nothing stored gives null; stored text is parsed back and must be a JSON object.
        return json != null ? new JsonParser().parse(json).getAsJsonObject() : null;
    }

    @Nullable
    private static SharedPreferences sharedPrefs(){
        // The handle is cached in a static field after the first successful lookup; while the
        // context is null nothing is cached and every call retries.
        if (null == _preferences){
            Context context = JalbelorBase.getApplicationContext();
            if (context == null) {
                android.util.Log.w(TAG, "Context is null");
                return null;
            }

            // Use app name in preferences so that each app gets its own
            String prefsFileName = "JALBELOR_SDK_" + Utils.getAppLable(context);

            android.util.Log.d(TAG, String.format("Using %s as preference file name", prefsFileName));
            _preferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        return _preferences;
    }

    /**
     * volatile, so the double-checked lock below publishes the loaded object fully to other
     * threads.
     */
    private static volatile JalbelorSdkPrefs _instance;
    @NonNull
    public static JalbelorSdkPrefs getInstance(){
        // Loaded once under a lock on the class. getPrefs returns null when
        // there is no context, which leaves _instance unset so the next call tries again.
        if (_instance == null){
            synchronized (JalbelorSdkPrefs.class){
                if (_instance == null){
                    _instance = getPrefs();
                }
            }
        }
        return _instance;
    }



    private static Gson _g;
    private static Gson getGson(){
        if (_g == null){
            _g = new Gson();
        }
        return _g;
    }



    public void setJalbelorAccount(JalbelorAccount acct){
        SharedPreferences preferences = sharedPrefs();
        if (preferences == null) return;
        // Saved as Gson JSON under its own key, separate from the main preferences object, and the
        // saved JSON is logged.
        Type type = new TypeToken<JalbelorAccount>(){}.getType();
        try{
            String json = getGson().toJson(acct, type);
            preferences.edit().putString(FIELD_FMA, json).apply();
            android.util.Log.i(FIELD_PREFS, json);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public JalbelorAccount getJalbelorAccount(){
        SharedPreferences preferences = sharedPrefs();
        if (preferences == null) return null;
        JalbelorAccount acct = null;
        String json = "";
        try {
            json = preferences.getString(FIELD_FMA, "");
            // An empty string means no account was saved and gives null; a parse failure is
            // reported and also gives null.
            if (!json.isEmpty()) {
                acct = getGson().fromJson(json, new TypeToken<JalbelorAccount>(){}.getType());
                android.util.Log.i(FIELD_PREFS, json);
            }
        }catch (Exception ex){
            ErrorReporter.getInstance().report(ex, "Error pasting Jalbelor account json \"%s\"", json);
        }
        return acct;
    }

    /**
     * Returns null without a context. Otherwise it returns a fresh default object when nothing is
     * stored or the stored JSON fails to parse, and the object Gson rebuilds when parsing
     * succeeds.
     */
    private static JalbelorSdkPrefs getPrefs(){
        SharedPreferences preferences = sharedPrefs();
        if (preferences == null) return null;
        JalbelorSdkPrefs prefs = new JalbelorSdkPrefs();
        try{
            String json = preferences.getString(FIELD_PREFS, "");
            if (!json.isEmpty()) {
                prefs = getGson().fromJson(json, new TypeToken<JalbelorSdkPrefs>(){}.getType());
                // the stored json holds the auth token, so it is not logged
                android.util.Log.d(FIELD_PREFS, "Preferences loaded");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return prefs;
    }

    /**
     * Serializes the whole object, so one changed setter rewrites every persisted field; apply()
     * updates the in-memory preferences at once and writes to disk in the background.
     */
    private void setPrefs(JalbelorSdkPrefs prefs){
        SharedPreferences preferences = sharedPrefs();
        if (preferences == null) return;
        String json = "null";
        Type type = new TypeToken<JalbelorSdkPrefs>(){}.getType();
        try{
            json = getGson().toJson(prefs, type);
            // the json holds the auth token, so it is not logged
            android.util.Log.d(FIELD_PREFS, "Saving preferences");
            preferences.edit().putString(FIELD_PREFS, json).apply();
        }catch (Exception ex){
            ErrorReporter.getInstance().report(ex, "Error setting preference  \"%s\"", json);
        }
    }

    private JalbelorSdkPrefs() { }

    private String _authToken;

    private boolean _isDebug;

    private String _debugEnvString;
    private String _authUrl;
    private String _apiUrl;

    private boolean _batteryLow;

    /**
     * transient keeps this field out of the saved JSON, so it is false after every load.
     */
    private transient boolean _isScanning = false;

    /**
     * Static, so it is shared by all instances and left out of the JSON.
     */
    private static SharedPreferences _preferences;

    private static final String TAG = "FMSdkPref";
    private static final String FIELD_PREFS = "prefs";
    private static final String FIELD_UUIDS = "uuids";
    private static final String FIELD_FMA = "acct";
}
