package com.jalbelor.footmarkssdkm2;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.UUID;

/**
 * <p/>
 * Data object for representing beacons with extra information.
 */
public interface Beacon {
    /**
     * @return company identifier
     */
    String getCompany();

    /**
     * @return beacon identifier
     */
    String getId();

    /**
     * Human-readable representation of a MAC Address
     *
     * @return Human-readable representation of a MAC Address
     */
    String getMacAddress();

    /**
     * @return Human-readable representation of the beacon name
     */
    String getName();

    /**
     * @return Rssi of the current beacon
     */
    int getRssi();

    /**
     * @return beacon type
     */
    String getType();

    /**
     * @return Service UUID for a beacon
     */
    UUID getServiceId();

    /**
     * @return Broadcast power level
     */
    int getBroadcastPower();

    /**
     * @return Battery level
     */
    int getBatteryLevel();

    /**
     * @return Color of the beacon
     */
    String getColor();

    /**
     * Beacon tags
     *
     * @return beacon tags
     */
    @NonNull
    String[] getTags();

    /**
     * @return the time the beacon was entered
     */
    long getTimeEntered();

    /**
     * @return short beacon representation as a String
     */
    String toShortString();

    /**
     * @return beacon attributes
     */
    Map<String, String> getAttributes();
}
