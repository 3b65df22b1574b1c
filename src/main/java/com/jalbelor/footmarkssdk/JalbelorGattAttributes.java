/*
 * Holds BLE service and characteristic UUID strings and maps some of them to readable names. The
 * static block fills the map once when the class loads, and lookup reads it.
 */
package com.jalbelor.footmarkssdk;

import java.util.HashMap;

class JalbelorGattAttributes {

    private static HashMap<String, String> attributes = new HashMap();

    public static String BATTERY_SERVICE_UUID = "0000180F-0000-1000-8000-00805F9B34FB";
    public static String BATTERY_CHAR_UUID = "00002A19-0000-1000-8000-00805F9B34FB";
    public static String CUSTOM_SERVICE_UUID = "84A51900-7E4E-AD9B-E50D-F5D493CCCED7";
    public static String BROADCAST_RANGE_CHAR_UUID = "84A51901-7E4E-AD9B-E50D-F5D493CCCED7";
    public static String ADVERTISEMENT_INTERVAL_CHAR_UUID = "84A51902-7E4E-AD9B-E50D-F5D493CCCED7";
    public static String PROXIMITY_UUID = "84A51906-7E4E-AD9B-E50D-F5D493CCCED7";

    public static String BUSINESS_HOUR_CLOCK_UUID = "84A5190A-7E4E-AD9B-E50D-F5D493CCCED7";

    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    // Readable names returned by lookup()
    static {
        // Services and characteristics.
        attributes.put(BATTERY_SERVICE_UUID, "Battery Service UUID");
        attributes.put(BATTERY_CHAR_UUID, "Battery Characteristic UUID");

        attributes.put(CUSTOM_SERVICE_UUID, "Custom Service UUID");

        attributes.put(BROADCAST_RANGE_CHAR_UUID, "Broadcast Power Level");
        attributes.put(ADVERTISEMENT_INTERVAL_CHAR_UUID, "Advertisement interval characteristic UUID");

        attributes.put(PROXIMITY_UUID, "Proximity UUID");
    }


    /**
     * Matching is exact and case-sensitive on the uppercase keys, so a lowercase form of the same
     * UUID returns defaultName. BUSINESS_HOUR_CLOCK_UUID and CLIENT_CHARACTERISTIC_CONFIG are
     * never put in the map, so they also return defaultName.
     */
    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }

}
