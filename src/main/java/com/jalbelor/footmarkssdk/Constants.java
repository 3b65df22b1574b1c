/*
 * Gathers SDK-wide settings: version and preference names, URL path fragments, fallback endpoints,
 * scan periods and timeouts, broadcast action names with their intent extra keys, and tuning
 * thresholds. DEBUG_TAG and every k-prefixed value except kNumSecondsWithGreaterRssiToTakeCurrent
 * are non-final, so code anywhere in the package can reassign them at runtime. The other fields
 * are fixed.
 */
package com.jalbelor.footmarkssdk;

class Constants {
    public static final String SDK_VERSION = "4.2";
    public static final String PREFS_NAME = "JALBELOR_SDK";

    public static String DEBUG_TAG = "JALBELOR_SDK_DEBUG";

    public static final String PS_API_KEY = "YOUR_API_KEY";
    public static final String VALIDATE_URL_PART = "validate/beacons";
    public static final String USER_DEVICES_URL_PART = "userdevices/";
    public static final String COMMANDS_URL_PART = "commands/";
    public static final String DYNAMIC_PAYLOAD_URL_PART = "dynamic/payload/";
    public static final String PLACEHOLDER_ID = "000000000000000000000000";
    public static final String PULSE_URL_PART = "pulse";
    public static final String EVENT_RESPONSE_URL_PART = "eventresponseresults/";
    public static final String FALLBACK_PROD_API_URL = "https://api.jalbelor.com/";
    public static final String FALLBACK_PROD_AUTH_URL = "https://auth.jalbelor.com/oauth/token";
    /**
     * Scan periods and timeouts are in milliseconds: 60 * 1_000 = 60000 ms here, and the
     * foreground period is 10 * 60 * 1_000 = 600000 ms.
     */
    public static final long BACKGROUND_SCAN_PERIOD = 60 * 1_000; //60sec.
    public static final long BACKGROUND_TIMEOUT = 60 * 1_000; //60sec.
    // 10 min.
    public static final long FOREGROUND_SCAN_PERIOD = 10 * 60 * 1_000;
    // 2 sec.
    public static final long FOREGROUND_TIMEOUT = 2_000;
    public static final String EXTRA_AUTH_TOKEN = "extra_auth_token";
    public static final String BROADCAST_REAUTHORIZE_APPLICATION = "com.footmarkssdk.reauthorize_application";
    /**
     * The five action names from here on match by name the five BeaconScanCallback methods
     * (discovered, range, enter, exit, complete experiences). The EXTRA_ keys below name the
     * intent extras that carry a beacon, a beacon list or an experience list.
     */
    public static final String BROADCAST_ON_BEACON_DISCOVERED = "com.footmarkssdk.on_beacon_discovered";
    public static final String BROADCAST_DID_RANGE_BEACONS = "com.footmarkssdk.did_range_beacons";
    public static final String BROADCAST_DID_ENTER_REGION = "com.footmarkssdk.did_enter_region";
    public static final String BROADCAST_DID_EXIT_REGION = "com.footmarkssdk.did_exit_region";
    public static final String BROADCAST_DID_COMPLETE_EXPERIENCES = "com.footmarkssdk.did_complete_experiences";
    public static final String EXTRA_BEACON = "extra_beacon";
    public static final String EXTRA_BEACONS_LIST = "extra_beacons_list";
    public static final String EXTRA_EXPERIENCES_LIST = "extra_experiences_list";
    public static final int PULSE_DELAY = 600;
    public static int kMaxNearbyBeacons = 50;

    public static double kImpressionDuration = 1.0;

    // 30 seconds
    public static long kServiceScanTimeout = 30000;

    public static double kMACWaitTimeout = 3.0;

    public static double kRequestTimeout = 5.0;

    public static double kExpireTimout = 4.0;

    public static double kUknownStateTimeout = 30.0;

    public static long kUknownStateSignal = 4000;

    public static double kTimeToAvgRssiOver = 1.0;

    protected static final long  UPDATE_USERDEVICES_DELAY = 30;

    public static final int kNumSecondsWithGreaterRssiToTakeCurrent = 3;
}
