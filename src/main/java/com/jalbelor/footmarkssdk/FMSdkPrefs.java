/*
 * Stores the SDK's settings in a single encrypted SharedPreferences store whose key is derived
 * from the device id, and mirrors most values in static fields. Each getter reads storage once and
 * then serves the cached field; each setter commits to storage first and then updates the cache.
 * All access goes through one static lock, so reads and writes from different threads are
 * serialised. It also decides when app lists need rescanning, using stored timestamps and fixed
 * intervals.
 */
package com.jalbelor.footmarkssdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.securepreferences.SecurePreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class FMSdkPrefs {
	/**
	 * Guards the store and every cached field; Java monitors are reentrant, so methods that call
	 * other methods of this class under the lock do not deadlock.
	 */
	private static Object prefsLock = new Object();
	/**
	 * Created lazily by sharedPrefs(Context) and kept for the life of the process.
	 */
	private static SharedPreferences _preferences;
	/**
	 * Cached copies of stored values; null means the value has not been read from storage yet.
	 */
	private static String apiUrl;
	private static String authUrl;
	private static String debugEnvString;
	private static String authToken;
	private static Boolean initialized;
	private static Boolean keepScanning;
	private static String recentApps;
    private static String installedApps;
    private static Boolean batteryLow;
    private static Boolean isDebug;
    private static List<String> blacklistAdds;

	private static final String FIELD_AUTH_TOKEN = "auth_token";
	private static final String FIELD_IS_SCANNING = "is_scanning";
	private static final String FIELD_KEEP_SCANNING = "keep_scanning";
	private static final String FIELD_INIT = "init";
	private static final String FIELD_RECENT_APPS = "recent_apps";
    private static final String FIELD_INSTALLED_APPS = "installed_apps";
	private static final String FIELD_RECENT_APPS_LAST_SCAN_TIME = "recent_apps_last_scan_time";
    private static final String FIELD_INSTALLED_APPS_LAST_SCAN_TIME = "installed_apps_last_scan_time";
	private static final String FIELD_TOKEN = "token";
    private static final String FIELD_BATTERY_LOW = "batteryLow";
    private static final String FIELD_API_URL = "api_url";
    private static final String FIELD_AUTH_URL = "auth_url";
    private static final String FIELD_DEBUG_ENV_STRING = "debug_env_string";
    private static final String FIELD_IS_DEBUG = "isDebug";
    private static final String FIELD_BLACKLIST_ADDS = "blacklist_adds";
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    public static final int RECENT_APPS_INTERVAL = 60 * 60 * 1000;
    /**
     * Seven days in milliseconds: 24 × 60 × 60 × 1000 × 7 = 604,800,000, which still fits in an
     * int.
     */
    public static final int INSTALLED_APPS_INTERVAL = 24 * 60 * 60 * 1000 * 7;

	/**
	 * Inserted into the device id by get(); changing it changes the key get() returns.
	 */
	protected static final String S = "2PW9RHBAe5UvlXmGRNeREz04V58gZU9adYQHfTa6HUh08A4xZEppHhDmUHy8lb5KqhjHGeJOsVuqf3LquHGclGtD7d2fOIB8uywH5eACoTBrs9iKvvsJoZmzhItj5tB8ByxBP3qQxLBDjECq0hHHh9yos9fuHoKHbu1VQHcTEP3LqJt0Q9tnRkvSIakUH5wVz1o60sJuaKZFE12WVN4dLeJkB8xVGObrH3mFIFG9Ky6igvLgGlE7SY4jEsU0pZyX";

	protected static String get() {
		// Derives the key for the encrypted preferences: the salt is put
		// between the two halves of the device id (its last character is
		// left out) and the result is hashed with SHA1.
		String deviceId = Utils.getDeviceId();
        // For a device id of length 6, such as "abcdef", this gives "abc" + S + "de": the split is
        // at length/2 and the second part stops one short of the end.
        String deviceFlip = String.format("%s%s%s",
                deviceId.substring(0, deviceId.length()/2),
                S,
                deviceId.substring(deviceId.length()/2, deviceId.length()-1));
        String sha1 = Utils.sha1Hash(deviceFlip);
        return sha1;
	}
	
	/**
	 * Uses the context stored in JalbelorBase, so a context must have been set before the first
	 * call.
	 */
	static SharedPreferences sharedPrefs() {
        return sharedPrefs(JalbelorBase.getApplicationContext());
	}
	
	/**
	 * Only the first call's context is used; later calls return the same instance whatever context
	 * they pass.
	 */
	static SharedPreferences sharedPrefs(Context context) {
		synchronized(prefsLock) {
			if (_preferences == null) {
                _preferences = new SecurePreferences(context, FMSdkPrefs.get(), "JALBELOR_SDK");
                // Runs when the store is first created, so the debug flag is reset to false at
                // each process start. The nested sharedPrefs call returns at once because
                // _preferences is already set.
                setIsDebug(false);
			}
			return _preferences;
		}
	}
	
	public static String getAuthToken() {
        return getAuthToken(null);
	}

    /**
     * A non-null context is stored before the store is touched, so this overload can be the first
     * call to create it. An unset token is returned as "" and cached.
     */
    public static String getAuthToken(Context context) {
        synchronized(prefsLock) {
            if (context != null) {
                JalbelorBase.setApplicationContext(context);
            }
            if (authToken == null)
                authToken = sharedPrefs().getString(FIELD_AUTH_TOKEN, "");
            return authToken;
        }
    }

	public static void setAuthToken(String token) {
		synchronized(prefsLock) {
			sharedPrefs().edit().putString(FIELD_AUTH_TOKEN, token).commit();
			authToken = token;
		}
	}
	
	/**
	 * The key combines the name with a suffix, such as "foo_is_scanning" for "foo". This value is
	 * not cached, so it is read from storage on every call.
	 */
	public static Boolean getIsScanning(String assemblyName) {
		synchronized(prefsLock) {
			Boolean val = sharedPrefs().getBoolean(String.format("%s_%s", assemblyName, FIELD_IS_SCANNING), false);
            return val;
		}
	}
	
	public static void setIsScanning(String assemblyName, Boolean value) {
		synchronized(prefsLock) {
			sharedPrefs().edit().putBoolean(String.format("%s_%s", assemblyName, FIELD_IS_SCANNING), value).commit();
		}
	}
	
	public static Boolean getKeepScanning() {
		synchronized(prefsLock) {
			if (keepScanning == null)
				keepScanning = sharedPrefs().getBoolean(FIELD_KEEP_SCANNING, false);
			return keepScanning;
		}
	}
	
	public static void setKeepScanning(Boolean value) {
		synchronized(prefsLock) {
			sharedPrefs().edit().putBoolean(FIELD_KEEP_SCANNING, value).commit();
			keepScanning = value;
		}
	}
	
	public static Boolean getInitialized() {
		synchronized(prefsLock) {
			if (initialized == null)
				initialized = sharedPrefs().getBoolean(FIELD_INIT, false);
			return initialized;
		}
	}
	
	public static void setInitialized(Boolean value) {
		synchronized(prefsLock) {
			sharedPrefs().edit().putBoolean(FIELD_INIT, value).commit();
			initialized = value;
		}
	}
	
	/**
	 * Returns false only when the last scan lies within the past hour. A scan 30 minutes ago gives
	 * time >= now − 3,600,000, so false; a missing timestamp reads as 0, so true.
	 */
	public static boolean getShouldScanRecentApps() {
		boolean shouldScan = true;
		synchronized(prefsLock) {

			try {
				long time = sharedPrefs().getLong(FIELD_RECENT_APPS_LAST_SCAN_TIME, 0);
				if (time >= System.currentTimeMillis() - RECENT_APPS_INTERVAL)
					shouldScan = false;
			} catch (ClassCastException ex) {
				// stored with another type; scan again
				return true;
			}
			return shouldScan;
		}
	}
	
	public static String getRecentApps() {
		synchronized(prefsLock) {
			if (recentApps == null)
				recentApps = sharedPrefs().getString(FIELD_RECENT_APPS, "");
			return recentApps;
		}
	}
	
	/**
	 * Joins the names with commas and no trailing comma, so ["a","b"] gives "a,b" and an empty
	 * list gives "". The timestamp is written in a separate commit, and it is what
	 * getShouldScanRecentApps compares against.
	 */
	public static void setRecentApps(ArrayList<String> recentApps) {
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<recentApps.size(); i++) {
			sb.append(recentApps.get(i));
			if (i < recentApps.size() - 1) {
				sb.append(",");
			}
		}
		synchronized(prefsLock) {
			sharedPrefs().edit().putString(FIELD_RECENT_APPS, sb.toString()).commit();
			sharedPrefs().edit().putLong(FIELD_RECENT_APPS_LAST_SCAN_TIME, System.currentTimeMillis()).commit();
			FMSdkPrefs.recentApps = sb.toString();
		}
	}

    /**
     * Same rule as for recent apps but with the seven-day interval. A scan six days ago gives
     * false; a scan eight days ago gives true.
     */
    public static boolean getShouldScanInstalledApps() {
        boolean shouldScan = true;
        synchronized(prefsLock) {

            try {
                long time = sharedPrefs().getLong(FIELD_INSTALLED_APPS_LAST_SCAN_TIME, 0);
                if (time >= System.currentTimeMillis() - INSTALLED_APPS_INTERVAL)
                    shouldScan = false;
            } catch (ClassCastException ex) {
                // stored with another type; scan again
                return true;
            }
            return shouldScan;
        }
    }

    public static String getInstalledApps() {
        synchronized(prefsLock) {
            if (installedApps == null)
                installedApps = sharedPrefs().getString(FIELD_INSTALLED_APPS, "");
            return installedApps;
        }
    }

    /**
     * Same comma joining and timestamping as setRecentApps, under the installed-apps keys.
     */
    public static void setInstalledApps(ArrayList<String> installedApps) {
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<installedApps.size(); i++) {
            sb.append(installedApps.get(i));
            if (i < installedApps.size() - 1) {
                sb.append(",");
            }
        }
        synchronized(prefsLock) {
            sharedPrefs().edit().putString(FIELD_INSTALLED_APPS, sb.toString()).commit();
            sharedPrefs().edit().putLong(FIELD_INSTALLED_APPS_LAST_SCAN_TIME, System.currentTimeMillis()).commit();
            FMSdkPrefs.installedApps = sb.toString();
        }
    }

    public static Boolean getIsDebug() {
        synchronized(prefsLock) {
            // first time getting it?
            if (isDebug == null) {
                isDebug = sharedPrefs().getBoolean(FIELD_IS_DEBUG, false);
            }
            return isDebug;
        }
    }

    static void setIsDebug(Boolean val) {
        synchronized(prefsLock) {
            sharedPrefs().edit().putBoolean(FIELD_IS_DEBUG, val).commit();
            isDebug = val;
        }
    }

	/**
	 * The callback runs while prefsLock is still held, so a callback that waits on another thread
	 * using these preferences can block. onDone always receives true.
	 */
	public static void setEnvironment(Environment environment,
			final Callbacks.OnDoneCallback callback) {
		synchronized(prefsLock) {
			setAuthUrl(environment.authUrl());
			setApiUrl(environment.apiUrl());

            setDebugEnvString(environment);

			callback.onDone(true);
		}
	}

    private static void setDebugEnvString(Environment environment) {
        synchronized(prefsLock) {
            String result = String.format("%s://%s", environment.protocol, environment.name);
            sharedPrefs().edit().putString(FIELD_DEBUG_ENV_STRING, result).commit();
            debugEnvString = result;
        }
    }

    public static String getDebugEnvString() {
        synchronized(prefsLock) {
            if (debugEnvString == null) {
                // Falls back to "---" when no environment has been set.
                debugEnvString = sharedPrefs().getString(FIELD_DEBUG_ENV_STRING, "---");
            }
            return debugEnvString;
        }
    }

	public static String getAuthUrl() {
		synchronized(prefsLock) {
			// An unset value falls back to a built-in default URL, which is then cached like a
			// stored one.
			if (authUrl == null)
				authUrl = sharedPrefs().getString(FIELD_AUTH_URL, "https://auth.jalbelor.com/oauth/token");
			return authUrl;
		}
	}
	public static void setAuthUrl(String url) {
		synchronized(prefsLock) {
			sharedPrefs().edit().putString(FIELD_AUTH_URL, url).commit();
			authUrl = url;
		}
	}
	public static String getApiUrl() {
		synchronized (prefsLock) {
			if (apiUrl == null)
				apiUrl = sharedPrefs().getString(FIELD_API_URL,
						"https://api.jalbelor.com/");
			return apiUrl;
		}
	}
	public static void setApiUrl(String url) {
		synchronized (prefsLock) {
			sharedPrefs().edit().putString(FIELD_API_URL, url).commit();
			apiUrl = url;
		}
	}

    public static Boolean getBatteryLow() {
        synchronized (prefsLock) {
            if (batteryLow == null)
                batteryLow = sharedPrefs().getBoolean(FIELD_BATTERY_LOW, false);
            return batteryLow;
        }
    }

    public static void setBatteryLow(Boolean isLow) {
        synchronized (prefsLock) {
            sharedPrefs().edit().putBoolean(FIELD_BATTERY_LOW, isLow).commit();
            batteryLow = isLow;
        }
    }
	
	/**
	 * Holds the six colon-separated fields of the stored login token.
	 */
	public static class LoginToken
	{
		public String appKey;
		public String appSecret;
		public String deviceId;
		public String advertisingId;
		public String actualDeviceId;
		public String username;
	}
	
	/**
	 * Splits the stored string on ':' and requires at least five parts; the sixth is optional, so
	 * "k:s:d:a:x" gives an empty username. With nothing stored, every field stays null. This value
	 * is not cached.
	 */
	public static LoginToken getLoginToken()
	{
		synchronized(prefsLock) {
			LoginToken token = new LoginToken();

			String tok = sharedPrefs().getString(FIELD_TOKEN, "");
			if (tok.length() > 0) {
				String[] list = tok.split(":");
				token.appKey = list[0];
				token.appSecret = list[1];
				token.deviceId = list[2];
				token.advertisingId = list[3];
				token.actualDeviceId = list[4];
				// older stored tokens may not contain the username
				if (list.length > 5) {
					token.username = list[5];
				} else {
					token.username = "";
				}
			}
			return token;
		}
	}
	
	public static void setLoginToken(String appKey, String appSecret, String deviceId, String advertisingId, String actualDeviceId, String username)
	{
		synchronized(prefsLock) {
			// Joins the six values with ':' in the same order getLoginToken reads them back.
			String tok = String.format("%s:%s:%s:%s:%s:%s", appKey, appSecret, deviceId, advertisingId, actualDeviceId, username);
			sharedPrefs().edit().putString(FIELD_TOKEN, tok).commit();
		}
	}

    static List<String> getBlacklistAdds() {
        synchronized(prefsLock) {
            if (blacklistAdds == null) {
                // Copies the stored set into a list, so the order is whatever the set yields.
                // Callers get the cached list itself, not a copy.
                blacklistAdds = new ArrayList<String>(sharedPrefs().getStringSet(FIELD_BLACKLIST_ADDS, new HashSet<String>()));
            }
            return blacklistAdds;
        }
    }

    /**
     * Adds the name to the list, turns it into a set, which drops duplicates, and commits it. The
     * cache is then cleared so the next read reloads from storage.
     */
    static void addToBlacklist(String className) {
        synchronized(prefsLock) {
            List<String> list = getBlacklistAdds();
            list.add(className);
            Set<String> newSet = new HashSet<>(list);
            sharedPrefs().edit().putStringSet(FIELD_BLACKLIST_ADDS, newSet).commit();
            blacklistAdds = null;
        }
    }
}
