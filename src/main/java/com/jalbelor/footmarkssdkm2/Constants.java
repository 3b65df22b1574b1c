package com.jalbelor.footmarkssdkm2;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Constants to be used throughout the code
 */
@Keep
public class Constants {

    /**
     * Units vary across this class. Only names ending in _MS, _SEC or _SECONDS state them.
     */
    public static final int HTTP_CONNECTION_TIMEOUT = 50;
    static final int kNumSecondsWithGreaterRssiToTakeCurrent = 3;
    public static final int HTTP_READ_TIMEOUT = 50;

    // in seconds
    public static final long SERVICE_SCAN_TIMEOUT_SECONDS = 40;

    // The action passed along in the intent to broadcast that a new list of beacons has been found
    public static final String BROADCAST_DID_RANGE_BEACONS = "com.footmarkssdk.did_range_beacons";

    // The EXTRA key passed along an intent containing a list of beacons
    public static final String EXTRA_BEACONS_LIST = "extra_beacons_list";

    // The action passed along in the intent to broadcast that a list of experiences has completed
    public static final String BROADCAST_DID_COMPLETE_EXPERIENCES = "com.footmarkssdk.did_complete_experiences";

    // The KEY passed along an intent containing the completed experiences
    public static final String EXTRA_EXPERIENCES_LIST = "extra_experiences_list";

    // The EXTRA key passed along an intent containing the beacon for completed experiences
    public static final String EXTRA_BEACON = "extra_beacon";

    // Key for access token in Intent
    public static final String EXTRA_AUTH_TOKEN = "extra_auth_token";

    public static final String BROADCAST_DID_ENTER_REGION = "com.footmarkssdk.did_enter_region";

    public static final String BROADCAST_DID_EXIT_REGION = "com.footmarkssdk.did_exit_region";

    // Common preferences name
    public static final String PREFS_NAME = "JALBELOR_SDK_";

    public static final String PLACEHOLDER_ID = "000000000000000000000000";

    @NonNull
    public static String DEBUG_TAG = "JALBELOR_SDK_DEBUG";

    /**
     * Same value Environment.apiUrl() builds when urlPart is null or empty, since protocol()
     * always returns "https".
     */
    public static final String FALLBACK_PROD_API_URL = "https://api.jalbelor.com/";

    /**
     * Same value Environment.authUrl() builds when urlPart is null or empty.
     */
    public static final String FALLBACK_PROD_AUTH_URL = "https://auth.jalbelor.com/oauth/token";

    public static final String FTM_INTERNAL_AVG_WINDOW_KEY_NAME = "ftm-internal-avg-window";
    public static final String FTM_INTERNAL_EXT_START_DELAY_KEY_NAME = "ftm-internal-ext-start-delay";
    public static final String FTM_INTERNAL_TIMEOUT_KEY_NAME = "ftm-internal-timeout";

    /**
     * 3000 ms is 3 seconds. It is declared as a double, unlike the long _MS values below.
     */
    public static final double RSSI_AVG_WINDOW_DEFAULT_MS = 3000;

    /**
     * The URL parts below are relative. apiUrl() already ends in '/', so none of them may start
     * with one.
     */
    public static final String REGIONS_URL_PART = "sdk/regions";

    public static final String TOEKN_URL_PART = "pushregistrations";

    public static final String VALIDATE_URL_PART = "validate/beacons";

    public static final String VALIDATE_NFC_URL_PART = "validate/nfcs";

    public static final String DYNAMIC_PAYLOAD_URL_PART = "dynamic/payload/";

    public static final String COMMANDS_URL_PART = "commands/";

    public static final String EVENT_RESPONSE_URL_PART = "eventresponseresults/";

    /**
     * 1000 ms is 1 second.
     */
    public static final long HEARTBEAT_INTERVAL_MS = 1000;

    public static final String GETNEAREST_URL_PART = "beacon/getnearest";

    public static final String PULSE_URL_PART = "pulse";

    // Pulse delay interval in seconds
    public static final int PULSE_DELAY_SEC = 45;

    // Interval (in ms) between updates of user devices
    public static final long UPDATE_USERDEVICES_DELAY_MS = 15000;

    // Timeout (in ms) for refreshing user devices
    public static final long UPDATE_USERDEVICES_TIMEOUT_MS = 60000;

    /**
     * 10000 ms is 10 seconds.
     */
    public static final long UPDATE_NON_ACTIVE_TIME_INTERVAL_MS = 10000;

    public static final String USER_DEVICES_URL_PART = "userdevices/";

    /**
     * Counted in seconds: 60 here is one minute.
     */
    public static final int LOCATION_STALE_TIME_SECONDS = 60;
}
