/*
 * Static helpers for the SDK: they read Bluetooth, BLE, permission and notification state, pull
 * typed fields out of Gson objects with fallbacks, parse server responses, look up resource ids by
 * reflection, hash strings, read the device id and dispatch work to threads. Most methods wrap
 * their work in try/catch, log or report the failure, and return a default instead of throwing.
 * The no-argument Bluetooth and notification helpers and getDeviceId depend on
 * JalbelorBase.getApplicationContext() being available. Loading the class starts a background
 * HandlerThread: runOnMainThread posts to it and isOnMainThread tests for it, while runOnUIThread
 * posts to the Android main Looper.
 */
package com.jalbelor.footmarkssdkm2.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.jalbelor.footmarkssdkm2.JalbelorBase;
import com.jalbelor.footmarkssdkm2.beacon.JalbelorBeaconImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@Keep
//@Keep is an Android Support Library annotation that tells the
//    ProGuard tool that classes marked with @Keep and their members
//    should be preserved.
public class Utils {

    /**
     * Tag for the debug logs written by the catch blocks; getAttributes and assertMainThread log
     * under "Utils" instead.
     */
    private static final String LOG_TAG = "com.jalbelor.footmarkssdkm2.util";

    /**
     * Helper method for handling permissions check in Android 6.0 and above.
     *
     * @param context    application's context
     * @param permission fully qualified Android permission to check
     *
     * @return true if permission is granted (including when
     * running on Android <6.0)
     */
    public static boolean checkPermission(@NonNull Context context, @NonNull String permission) {
        // Starts false, so an exception thrown by the check is reported as a missing permission
        // rather than propagated.
        boolean isGranted = false;
        try {
            isGranted = ContextCompat.checkSelfPermission(context, permission)
                                    == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ex) {
            Log.d(LOG_TAG, "checkPermission", ex);
        }

        return isGranted;
    }

    /**
     * Checks if the device supports Bluetooth LE.
     * @deprecated  used only during previous SDK
     * @return  true if device supports Bluetooth LE.
     */
    @Deprecated
    public static boolean isBleSupported() {
        boolean bleSupported = false;

        try {
            // Any failure here, including one from getting the application context, is caught, and
            // the method returns false.
            PackageManager packageManager = JalbelorBase.getApplicationContext().getPackageManager();
            bleSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        } catch (Exception ex) {
            Log.d(LOG_TAG, "isBleSupported", ex);
        }

        return bleSupported;
    }

    /**
     * Checks if Bluetooth is enabled on device.
     * @return  true if Bluetooth is enabled.
     */
    public static boolean isBluetoothEnabled() {
        boolean bluetoothEnabled = false;

        try {
            BluetoothManager bluetoothManager = (BluetoothManager) JalbelorBase.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            // A device with no Bluetooth system service is reported as not enabled instead of
            // failing.
            if (bluetoothManager == null) {
                return false;
            }

            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            // A null adapter also counts as disabled, so callers only need to handle the boolean.
            bluetoothEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        } catch (Exception ex) {
            Log.d(LOG_TAG, "isBluetoothEnabled", ex);
        }

        return bluetoothEnabled;
    }

    @Nullable
    public static BluetoothAdapter getBluetoothAdapter() {
        BluetoothAdapter bluetoothAdapter = null;
        try {
            // getBluetoothManager already turns its own failures into null, so the null check
            // below covers both a missing service and a lookup error.
            BluetoothManager bluetoothManager = getBluetoothManager(JalbelorBase.getApplicationContext());
            if (bluetoothManager == null) {
                return null;
            }

            bluetoothAdapter = bluetoothManager.getAdapter();
        } catch (Exception ex) {
            Log.d(LOG_TAG, "isBluetoothEnabled", ex);
        }
        return bluetoothAdapter;
    }

    /**
     * Same check as the deprecated overload, but uses the caller's context instead of the SDK's
     * application context.
     */
    public static boolean isBleSupported(@NonNull Context context) {
        boolean bleSupported = false;

        try {
            PackageManager packageManager = context.getPackageManager();
            bleSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        } catch (Exception ex) {
            Log.d(LOG_TAG, "isBleSupported", ex);
        }

        return bleSupported;
    }

    public static boolean isBluetoothEnabled(@NonNull Context context) {
        boolean bluetoothEnabled = false;

        try {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }

            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            bluetoothEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        } catch (Exception ex) {
            Log.d(LOG_TAG, "isBluetoothEnabled", ex);
        }

        return bluetoothEnabled;
    }

    @Nullable
    public static BluetoothManager getBluetoothManager(@NonNull Context context) {
        try {
            // The cast can yield null when the service does not exist; any exception also ends in
            // a null return.
            return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        } catch (Exception ex) {
            Log.d(LOG_TAG, "getBluetoothManager", ex);
        }

        return null;
    }

    @Nullable
    public static BluetoothAdapter getBluetoothAdapter(@NonNull Context context) {
        try {
            BluetoothManager bluetoothManager = getBluetoothManager(context);
            if (bluetoothManager == null) {
                return null;
            }

            return bluetoothManager.getAdapter();
        } catch (Exception ex) {
            Log.d(LOG_TAG, "getBluetoothAdapter", ex);
        }

        return null;
    }


    // Bluetooth returns UUID in format "449898f371ae11e59ac3000257A400DC". Convert to
    // standard format "449898f3-71ae-11e5-9ac3-000257A400DC"
    public static String formatUUIDString(@NonNull String id) {
        // Splits the leading hex into groups of 8, 4, 4 and 4 digits plus the rest, e.g.
        // "449898f371ae11e59ac3000257A400DC" becomes "449898f3-71ae-11e5-9ac3-000257A400DC"; input
        // with fewer than 21 leading hex digits does not match and is returned unchanged.
        String uuid = id.replaceFirst("([0-9a-fA-F]{8})" + "([0-9a-fA-F]{4})" + "([0-9a-fA-F]{4})" + "([0-9a-fA-F]{4})" + "([0-9a-fA-F]+)", "$1-$2-$3-$4-$5");
        return uuid;
    }

    /**
     * Method allows to check if user has allowed notification for the app
     *
     * @return True if user enabled notifications, false otherwise.
     */
    public static boolean areNotificationsAllowed() {
        boolean allowed = false;

        try {
            // Reflects the user's app-wide notification setting; any failure, such as no
            // application context, yields false.
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(JalbelorBase.getApplicationContext());
            allowed = notificationManagerCompat.areNotificationsEnabled();
        } catch (Exception ex) {
            Log.d(LOG_TAG, "areNotificationsAllowed", ex);
        }

        return allowed;
    }

    public static String getStringElem(@NonNull JsonObject jsonObject, String name, String defValue) {
        String value = defValue;

        try {
            if (jsonObject.has(name)) {
                JsonElement elem = jsonObject.get(name);
                // An empty string is treated like a missing or JSON-null field, so the caller's
                // default is returned.
                if (!elem.isJsonNull() && elem.getAsString().length() > 0) {
                    value = elem.getAsString();
                } else {
                    value = defValue;

                }
            }
        } catch (Exception ex) {
            Log.d(LOG_TAG, "getStringElem", ex);
            // On an exception, such as getAsString on an object or array element, the result is
            // the empty string, not defValue.
            value = "";
        }

        return value;
    }

    public static String getStringElem(@NonNull JsonObject jsonObject, String name) {
        // With no default given, a missing, null or empty field gives null.
        return getStringElem(jsonObject, name, null);
    }

    public static int getIntElem(@NonNull JsonObject jsonObject, String name, int defValue) {
        int value = defValue;

        try {
            if (jsonObject.has(name)) {
                JsonElement elem = jsonObject.get(name);
                if (!elem.isJsonNull()) {
                    // Gson converts numeric strings here, so "12" gives 12; a non-numeric value
                    // throws, which is caught, and the default is kept.
                    value = elem.getAsInt();
                }
            }
        } catch (Exception ex) {
            Log.d(LOG_TAG, "getIntElem", ex);
        }

        return value;
    }

    public static int getIntElem(@NonNull JsonObject jsonObject, String name) {
        return getIntElem(jsonObject, name, 0);
    }

    public static Boolean getBoolElem(@NonNull JsonObject jsonObject, String name, Boolean defValue) {
        Boolean value = defValue;

        try {
            if (jsonObject.has(name)) {
                JsonElement elem = jsonObject.get(name);
                if (!elem.isJsonNull()) {
                    // Gson parses a string primitive with Boolean.parseBoolean, so any text other
                    // than "true" in any case gives false rather than an error.
                    value = elem.getAsBoolean();
                }
            }
        } catch (Exception ex) {
            Log.d(LOG_TAG, "getBoolElem", ex);
        }

        return value;
    }

    public static Boolean getBoolElem(@NonNull JsonObject jsonObject, String name) {
        return getBoolElem(jsonObject, name, false);
    }

    public static double getDoubleElem(@NonNull JsonObject jsonObject, @NonNull String name) {
        // Missing, null or unconvertible values give 0.0.
        return getDoubleElem(jsonObject, name, 0);
    }

    public static double getDoubleElem(@NonNull JsonObject jsonObject, @NonNull String name, double defaultValue) {
        double value = defaultValue;

        try {
            if (jsonObject.has(name)) {
                JsonElement elem = jsonObject.get(name);
                if (!elem.isJsonNull()) {
                    value = elem.getAsDouble();
                }
            }
        } catch (Exception ex) {
            Log.d(LOG_TAG, "getDoubleElem", ex);
        }

        return value;
    }

    public static JsonObject getObjectElem(@NonNull JsonObject jsonObject, String name) {
        JsonObject value = null;

        try {
            if (jsonObject.has(name)) {
                JsonElement elem = jsonObject.get(name);
                if (!elem.isJsonNull()) {
                    // A primitive or array element makes getAsJsonObject throw; that is caught and
                    // the result stays null.
                    value = elem.getAsJsonObject();
                }
            }
        } catch (Exception ex) {
            Log.d(LOG_TAG, "getObjectElem", ex);
        }

        return value;
    }

    public static JsonArray getArrayElem(@NonNull JsonObject jsonObject, String name) {
        JsonArray value = null;

        try {
            if (jsonObject.has(name)) {
                JsonElement elem = jsonObject.get(name);
                // The isJsonArray test lets a non-array value fall through to null without raising
                // an exception.
                if (!elem.isJsonNull() && elem.isJsonArray()) {
                    value = elem.getAsJsonArray();
                }
            }
        } catch (Exception ex) {
            Log.d(LOG_TAG, "getArrayElem", ex);
        }

        return value;
    }

    /**
     * Same lookup as the two-argument overload, but a missing, null or non-array field returns
     * defValue.
     */
    public static JsonArray getArrayElem(@NonNull JsonObject jsonObject, String name, JsonArray defValue) {
        JsonArray value = defValue;

        try {
            if (jsonObject.has(name)) {
                JsonElement elem = jsonObject.get(name);
                if (!elem.isJsonNull() && elem.isJsonArray()) {
                    value = elem.getAsJsonArray();
                }
            }
        } catch (Exception ex) {
            Log.d(LOG_TAG, "getArrayElem", ex);
        }

        return value;
    }

    @NonNull
    public static Map<String, String> getAttributes(@Nullable JsonObject jsonObject) {
        Map<String, String> myMap = new HashMap<>();
        if (jsonObject != null) {
            Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();

            for (Map.Entry<String, JsonElement> entry : set) {
                // Primitives are stored without JSON quoting and anything else as its JSON text,
                // so {"a":"x","b":[1,2]} maps a to x and b to [1,2].
                String value = entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString();
                // Every key and value is written to the debug log.
                Log.d("Utils", "Key:%s, Value:%s", entry.getKey(), value);
                myMap.put(entry.getKey(), value);
            }
        }

        return myMap;
    }

    /**
     * Method parses response, returns JsonObject from server's response
     * @param jsonResponse string, raw server's response
     * @return JsonObject, null if cannot parse jsonResponse
     */
    @Nullable
    public static JsonObject parseResponseObject(@Nullable String jsonResponse) {
        JsonObject jsonObject = null;
        // A null input skips parsing and returns null without a report.
        JsonParser parser = new JsonParser();

        if (jsonResponse != null) {
            try {
                // IllegalStateException, which getAsJsonObject raises for a top level that is
                // not an object, and parse errors are turned into a null result here.
                JsonElement element = parser.parse(jsonResponse);
                jsonObject = element.getAsJsonObject();
            } catch (IllegalStateException | JsonParseException ise) {
                ErrorReporter.getInstance().report(ise, "Error parsing response \"%s\"", jsonResponse);
            }
        }

        return jsonObject;
    }

    /**
     * Method parses response from server to JsonArray
     * @param jsonResponse raw server's response
     * @return jsonArray, null if cannot parse jsonResponse
     */
    @Nullable
    public static JsonArray parseResponseArray(@NonNull String jsonResponse) {
        JsonArray jsonArray = null;
        JsonParser parser = new JsonParser();

        try {
            // IllegalStateException, which getAsJsonArray raises for a top level that is not
            // an array, and parse errors become null. Unlike parseResponseObject, the input must not be null.
            JsonElement element = parser.parse(jsonResponse);
            // A JSON object at the top level makes getAsJsonArray throw IllegalStateException,
            // which is caught and reported.
            jsonArray = element.getAsJsonArray();
        } catch (IllegalStateException | JsonParseException ise) {
            ErrorReporter.getInstance().report(ise, "Error parsing response array \"%s\"", jsonResponse);
        }

        return jsonArray;
    }

    /**
     * Method allows to get id of resource, defined by name and type (class)
     *
     * @param className String, name of the class, where id is defined, e.g. "drawable"
     * @param fieldName String, name of the field
     * @return int, id of the existing resource
     */
    public static int getResourceIdByName(String className, @NonNull String fieldName) {
        // Always looks up resources in the fixed "com.jalbelor.footmarkssdk" package.
        return getResourceIdByName("com.jalbelor.footmarkssdk", className, fieldName);
    }

    public static int getResourceIdByName(String packageName, String className, @NonNull String fieldName) {
        int id = 0;

        try {
            // Loads the generated R class of the given package; its nested classes have names like
            // "<package>.R$drawable".
            Class r = Class.forName(String.format("%s.R", packageName));
            Class[] classes = r.getClasses();
            Class myClass = null;

            for (Class aClass : classes) {
                String myClassName = aClass.getName();
                String[] nameParts = myClassName.split("\\$");
                // The part after "$" is compared exactly with className; a class name without "$"
                // makes this index throw, which is caught and gives 0.
                if (nameParts[1].equals(className)) {
                    myClass = aClass;
                    break;
                }
            }

            if (myClass != null) {
                // Reads the static int field; the object passed to getInt is ignored for static
                // fields.
                id = myClass.getField(fieldName).getInt(myClass);
            }
        }
        catch (Exception ex) {
            // Every failure, such as a missing R class, nested class or field, is reported and
            // returns 0.
            ErrorReporter.getInstance().report(ex, "Error in getResourceIdByName for class:%s, name:%s", className, fieldName);
        }

        return id;
    }

    /**
     * Method that allows to convert list of beacons to the list of authorized
     * beacons only.
     *
     * @param beaconList beacons list
     *
     * @return  List of authorized beacons only
     */
    @NonNull
    public static List<JalbelorBeaconImpl> getAuthorized (@NonNull List<JalbelorBeaconImpl> beaconList) {
        ArrayList <JalbelorBeaconImpl> outList = new ArrayList<>();

        int nPos = 0;
        int size = beaconList.size();

        while (nPos < size) {
            JalbelorBeaconImpl beacon = beaconList.get(nPos);
            // Null entries and unauthorized beacons are dropped; the rest keep their input order.
            if (beacon !=null && !beacon.getUnauthorized()) {
                outList.add(beacon);
            }

            ++nPos;
        }

        return outList;
    }

    @NonNull
    public static String getDeviceId() {
        String deviceId = android.provider.Settings.Secure.getString(JalbelorBase.getApplicationContext().
                getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        // A missing ANDROID_ID or one of two characters or fewer is replaced with a fixed
        // constant, so the result is never null.
        if (deviceId ==null || deviceId.length()<=2) {
            deviceId = "pYBvan9ik2McZaHtgK2nuML5mMuWCMbVR8adcPxfKlKtsdpajERZwU9MRSmRYztvA";
        }

        return deviceId;
    }

    @Nullable
    public static String sha1Hash(@NonNull String toHash) {
        String ret = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // hash the UTF-8 bytes of the input string
            byte[] bytes = toHash.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            // SHA-1 gives 20 bytes, so the result is 40 uppercase hex characters.
            ret = bytesToHex(digest.digest());
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
            // Both failures give null, so callers must handle a null hash.
            ret = null;
            ErrorReporter.getInstance().report(ex, "Error calculating sha1 hash");
        }

        return ret;
    }

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    @NonNull
    static String bytesToHex(@NonNull byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF undoes sign extension: byte -1 becomes 255 and is written "FF",
            // while 0x0A is written "0A".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String getAppLable(Context context) {
        // A null context leaves both pm and applicationInfo null, so the method falls through to
        // "Unknown".
        final PackageManager pm = context != null ? context.getPackageManager() : null;
        ApplicationInfo applicationInfo = null;

        if (context !=null) {
            try {
                applicationInfo = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            } catch (final PackageManager.NameNotFoundException e) {
                return "Unknown";
            }
        }

        // getApplicationLabel returns a CharSequence; the cast to String assumes the label is a
        // String.
        return (String) (applicationInfo != null ? pm.getApplicationLabel(applicationInfo) : "Unknown");
    }

    public static void assertMainThread() {
        try {
            // The check runs only when the SDK prefs mark a debug build, and it only logs; it
            // never throws.
            if (JalbelorSdkPrefs.getInstance().getIsDebug()) {
                if (!Utils.isOnMainThread()) {
                    Log.e("Utils", "Assertion FAILED: Code is not running on Main thread");
                }
            }
        }
        catch (Exception ex){
            Log.d(LOG_TAG, "assertMainThread", ex);
        }
    }


    public static String timeToString(long timeMillis) {
        // Example: 3723000 ms gives seconds 3, minutes 2 and hours 1, so the result is
        // "01:02:03:3723000". The last field is the whole input, not the leftover milliseconds.
        long timeSeconds = timeMillis / 1000 % 60;
        long timeMinutes = timeMillis / (60 * 1000) % 60l;
        long timeHours   = timeMillis / (60 * 60 * 1000) % 24l;
        return String.format(Locale.US, "%02d:%02d:%02d:%d", timeHours, timeMinutes, timeSeconds, timeMillis);
    }


    /**
     * Initialized by calling createHandlerThreadHandler, which also assigns mSDdkThread; this is
     * why mSDdkThread has no initializer of its own, since one would run later and overwrite the
     * thread.
     */
    private final static Handler handler = createHandlerThreadHandler();
    private static HandlerThread mSDdkThread;
    /**
     * Bound to the main Looper, so posts run on the Android UI thread whichever thread first
     * loads Utils.
     */
    private static Handler mUiThreadHandler = new Handler(Looper.getMainLooper());

    public static boolean isOnMainThread() {
        // A thread without a Looper, such as a plain worker thread, is never the SDK thread.
        if (Looper.myLooper() == null) {
            return false;
        }
        // Compares the current Looper's thread with the SDK HandlerThread, so this is true only
        // for code running on that thread.
        return Objects.requireNonNull(Looper.myLooper()).getThread().equals(mSDdkThread.getLooper().getThread());
    }

    /**
     * Posts to the SDK background HandlerThread, the thread isOnMainThread checks for.
     * runOnUIThread is the one that targets the Android UI thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    public static void runOnMainThread(Runnable runnable, int delayMs) {
        // The runnable runs on the SDK thread after at least delayMs milliseconds.
        handler.postDelayed(runnable, delayMs);
    }

    public static void runOnUIThread(Runnable runnable) {
        mUiThreadHandler.post(runnable);
    }

    public static void runOnUIThread(Runnable runnable, int delayMs) {
        // Same as runOnUIThread, but the post is delayed by delayMs milliseconds on the main
        // Looper.
        mUiThreadHandler.postDelayed(runnable, delayMs);
    }

    private static Handler createHandlerThreadHandler() {
        // Started once, when the class is initialized, and nothing in this class quits it, so
        // every runOnMainThread post goes to this one thread.
        mSDdkThread = new HandlerThread("MyHandlerThread");
        mSDdkThread.start();
        Handler handler = new Handler(mSDdkThread.getLooper());
        return handler;
    }

    public static <T extends Enum<?>> T searchEnum(Class<T> enumeration, String search) {
        for (T each : enumeration.getEnumConstants()) {
            // Matches constant names case-insensitively and returns the first match, e.g. "red"
            // finds RED; null means no constant matched.
            if (each.name().compareToIgnoreCase(search)==0) {
                return each;
            }
        }

        return null;
    }
}
