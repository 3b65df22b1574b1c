/*
 * Stateless static helpers that the rest of the SDK calls to probe the device (Bluetooth Low
 * Energy feature, adapter state, active network, platform level, ANDROID_ID), to read typed fields
 * from Gson trees and to turn server response text into Gson values. The field readers fall back
 * to a caller default when a key is missing or holds JSON null. The parse helpers return null
 * instead of throwing on the errors they catch. The only shared state is the read-only hexArray
 * table that bytesToHex uses to render sha1Hash output. The overloads without a context need
 * JalbelorBase to hold an application context before they are called.
 */
package com.jalbelor.footmarkssdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers for Bluetooth and network state, JSON field access with defaults, resource lookup
 * by name and hashing. Overloads without a Context use JalbelorBase.getApplicationContext().
 */
public class Utils
{
    /**
     * Beacon Proximity enumeration
     *
     */
    public static enum BeaconProximity {
        /**
         * Each constant carries the lowercase word that toString returns, so the enum prints as
         * "unknown", "immediate", "near" or "far" rather than as its constant name.
         */
        BeaconProximityUnknown("unknown"),
        BeaconProximityImmediate("immediate"),
        BeaconProximityNear("near"),
        BeaconProximityFar("far");


        /**
         * Set once per constant in the constructor and never changed afterwards.
         */
        private final String text;

        private BeaconProximity(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

    }

    /**
     * Checks if Bluetooth Low Energy is supported by the device
     *
     * @return True if its supported otherwise false
     */
    @Deprecated
    public static boolean isBleSupported()
    {
        boolean isSupported = false;
        // Asks the package manager for a declared hardware feature, so the answer does not depend
        // on whether Bluetooth is currently switched on.
        final PackageManager packageManager = JalbelorBase.getApplicationContext().getPackageManager();
        isSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        return isSupported;
    }

    /**
     * Checks if Bluetooth is enabled
     *
     * @return True if its enabled otherwise false
     */
    public static boolean isBluetoothEnabled()
    {
        boolean isEnabled = false;
        final BluetoothManager bluetoothManager = (BluetoothManager) JalbelorBase.getApplicationContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter yields null on a device without Bluetooth, and the check below turns that
        // into false instead of a NullPointerException.
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled())
        {
            isEnabled = true;
        }
        return isEnabled;
    }

    public static BluetoothManager getBluetoothManager()
    {
        final BluetoothManager bluetoothManager = (BluetoothManager) JalbelorBase.getApplicationContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager;
    }

    public static BluetoothAdapter getBluetoothAdapter()
    {
        final BluetoothManager bluetoothManager = getBluetoothManager();
        // Null on a device without Bluetooth, so callers must check the result before using it.
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter;
    }

    /**
     * Same feature check as the deprecated overload, but it uses the caller's context, so it works
     * before JalbelorBase has one.
     */
    public static boolean isBleSupported(final Context context)
    {
        boolean isSupported = false;
        final PackageManager packageManager = context.getPackageManager();
        isSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        return isSupported;
    }

    public static boolean isBluetoothEnabled(final Context context)
    {
        boolean isEnabled = false;
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A null adapter (no Bluetooth hardware) and a switched-off adapter both give false.
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled())
        {
            isEnabled = true;
        }
        return isEnabled;
    }

    public static BluetoothManager getBluetoothManager(final Context context)
    {
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager;
    }

    public static BluetoothAdapter getBluetoothAdapter(final Context context)
    {
        final BluetoothManager bluetoothManager = getBluetoothManager(context);
        // May be null on a device without Bluetooth.
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter;
    }

    /**
     * Formats UUID to follow the XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX format
     *
     * @param uuidString
     * @return UUID
     */
    public static String formatUUIDString(String uuidString)
    {
        // The pattern needs at least 21 consecutive hex digits, and only the first match is
        // rewritten. For example, "0123456789abcdef0123456789abcdef" becomes
        // "01234567-89ab-cdef-0123-456789abcdef". An already hyphenated UUID has no such run and
        // comes back unchanged, as does a shorter string.
        String result = uuidString.replaceFirst(
                "([0-9a-fA-F]{8})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]+)",
                "$1-$2-$3-$4-$5");
        return result;
    }

    public static String getStringElem(JsonObject element, String name, String defaultRet)
    {
        // Returns defaultRet when the key is missing, holds JSON null or holds an empty string; a
        // number or boolean comes back as its text.
        String retString = defaultRet;
        if (element.has(name))
        {
            JsonElement elem = element.get(name);
            if (elem.isJsonNull()) return retString;
            // Assume it in Json String format
            String str = elem.getAsString();
            if (str.length() > 0) retString = elem.getAsString();
        }
        return retString;
    }

    public static String getStringElem(JsonObject element, String name)
    {
        // With a null default, callers cannot tell a missing key from an empty string.
        return getStringElem(element, name, null);
    }


    public static int getIntElem(JsonObject element, String name, int defaultRet)
    {
        int retInt = defaultRet;
        if (element.has(name))
        {
            JsonElement elem = element.get(name);
            if (elem.isJsonNull()) return retInt;
            // Assume it in Json String format
            retInt = elem.getAsInt();
        }
        return retInt;
    }

    public static int getIntElem(JsonObject element, String name)
    {
        // A default of 0 makes an absent key and an explicit 0 look the same.
        return getIntElem(element, name, 0);
    }


    public static Boolean getBoolElem(JsonObject element, String name, Boolean defaultRet)
    {
        Boolean retBool = defaultRet;
        if (element.has(name))
        {
            JsonElement elem = element.get(name);
            if (elem.isJsonNull()) return retBool;
            // Assume it in Json String format
            retBool = elem.getAsBoolean();
        }
        return retBool;
    }

    public static Boolean getBoolElem(JsonObject element, String name)
    {
        // With a false default and a primitive result from getAsBoolean, this overload never
        // returns null.
        return getBoolElem(element, name, false);
    }


    public static JsonObject getObjectElem(JsonObject element, String name)
    {
        JsonObject retObject = null;
        if (element.has(name))
        {
            JsonElement elem = element.get(name);
            if (elem.isJsonNull()) return retObject;
            // Assume it in Json format
            retObject = elem.getAsJsonObject();

        }
        return retObject;
    }

    public static JsonArray getArrayElem(JsonObject element, String name)
    {
        JsonArray retObject = null;
        if (element.has(name))
        {
            JsonElement elem = element.get(name);
            if (elem.isJsonNull()) return retObject;
            // Unlike getObjectElem, a value of the wrong type yields null here instead of an
            // exception.
            if (!elem.isJsonArray()) return retObject;
            // Assume it in Json format
            retObject = elem.getAsJsonArray();
        }
        return retObject;
    }

    public static JsonObject parseResponseObject(String response)
    {
        JsonObject retObj = null;
        // Parse the server response
        JsonParser parser = new JsonParser();
        try
        {
            // Malformed text raises a JsonParseException, and valid JSON that is not an object (an
            // array or a bare value) raises IllegalStateException; both end with a null result.
            retObj = parser.parse(response).getAsJsonObject();
        } catch (IllegalStateException | JsonParseException e)
        {
            // Can get parsing error
            e.printStackTrace();
        }

        return retObj;
    }

    public static JsonArray parseResponseArray(String response)
    {
        JsonArray retObj = null;
        // Parse the server response
        JsonParser parser = new JsonParser();
        try
        {
            // Only IllegalStateException is caught. Valid JSON that is not an array gives null,
            // while malformed text propagates a JsonParseException to the caller.
            retObj = parser.parse(response).getAsJsonArray();
        } catch (IllegalStateException e)
        {
            // Can get parsing error
            e.printStackTrace();
        }

        return retObj;
    }


    public static boolean isAndroidLOrGreater()
    {
        // KITKAT_WATCH is API level 20, so this is true from API 21 (Lollipop) upward.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH;
    }

    static boolean isNetworkAvailable()
    {
        ConnectivityManager connMgr = (ConnectivityManager) JalbelorBase.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A network that is still connecting counts as available; no active network gives false.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Finds and returns resource ID from its name
     *
     * @param className Class name where resource is defined (for exp.: drawable, raw, id, etc...)
     * @param resName   Resource Name
     * @return Found resource ID otherwise 0
     */
    public static int getResourceIdByName(String className, String resName)
    {
        // Looks up resources in the SDK's own R class rather than the host application's.
        return getResourceIdByName("com.jalbelor.footmarkssdk", className, resName);
    }

    /**
     * Finds and returns resource ID from its name
     *
     * @param packageName Resource package name (for exp.: com.xyz.abc)
     * @param className   Class name where resource is defined (for exp.: drawable, raw, id, etc...)
     * @param resName     Resource Name
     * @return Found resource ID otherwise 0
     */
    public static int getResourceIdByName(String packageName, String className, String resName)
    {
        int id = 0;
        try
        {
            // Find the required class from the package
            final Class[] classes = Class.forName(String.format("%s.R", packageName)).getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; ++i)
            {
                // Validate the required class
                if (classes[i].getName().split("\\$")[1].equals(className))
                {
                    desireClass = classes[i];
                    break;
                }
            }
            // Find the resource ID
            if (desireClass != null) id = desireClass.getField(resName).getInt(desireClass);
        } catch (final ClassNotFoundException e)
        {
            e.printStackTrace();
        } catch (final IllegalArgumentException e)
        {
            e.printStackTrace();
        } catch (final SecurityException e)
        {
            e.printStackTrace();
        } catch (final IllegalAccessException e)
        {
            e.printStackTrace();
        } catch (final NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        // Each caught failure also leaves the result at 0.
        return id;
    }


    public static String getDeviceId()
    {
        String dId = Settings.Secure.getString(JalbelorBase.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null id, or one of at most two characters, is replaced by a fixed constant, so all
        // such devices report the same id.
        if (dId == null || dId.length() <= 2)
        {
            dId = "pYBvan9ik2McZaHtgK2nuML5mMuWCMbVR8adcPxfKlKtsdpajERZwU9MRSmRYztvA";
        }
        return dId;
    }

    public static String sha1Hash(String toHash)
    {
        String hash = null;
        try
        {
            // SHA-1 gives 20 bytes, which are rendered as 40 uppercase hex characters. If either
            // caught exception occurs, the method returns null.
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = toHash.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();

            hash = bytesToHex(bytes);

        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return hash;

    }

    /**
     * Index n holds the hex digit for value n, for example hexArray[12] is 'C'.
     */
    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();

    static String bytesToHex(byte[] bytes)
    {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++)
        {
            // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 and yields "FF"; the
            // high nibble is written first. An empty array gives an empty string.
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


}
