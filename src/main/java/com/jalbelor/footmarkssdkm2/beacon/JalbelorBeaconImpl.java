/*
 * Models one detected Bluetooth beacon: it holds radio readings, server-assigned attributes and a
 * validation and pulse lifecycle, and implements Beacon. Scan data enters through the main
 * constructor and incRssiPeriodTotal, which smooths RSSI over a time window read from the server
 * attributes. calculateAccuracy and the proximity methods turn RSSI into a distance estimate or a
 * band. Server data arrives through copyServerSpecificBeaconAttributes, from JSON or from another
 * instance, and getOpenIds falls back to a SHA-1 id built from major, minor and region id.
 * canValidate and isRightPulseTime gate attempts using lastValidated, beaconState,
 * hasBatteryLevelChanged and lastPulse, so callers must invoke setBeaconState(Validating) and
 * setLastPulse for those timers to advance.
 */
package com.jalbelor.footmarkssdkm2.beacon;

import android.bluetooth.BluetoothDevice;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.jalbelor.footmarkssdkm2.Beacon;
import com.jalbelor.footmarkssdkm2.Constants;
import com.jalbelor.footmarkssdkm2.util.ErrorReporter;
import com.jalbelor.footmarkssdkm2.util.Log;
import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Equality and hashing go by case-insensitive MAC address, so instances can serve as set or map
 * keys across repeated scans of the same device.
 */
@SuppressWarnings("WeakerAccess")
@Keep
public class JalbelorBeaconImpl implements Beacon {

    private static final String LOG_TAG = "JalbelorBeaconImpl";

    /**
     * Scale, exponent and offset of the power curve calculateAccuracy applies once the
     * RSSI-to-constant ratio is 1 or more.
     */
    private static final double ACCURACY_SCALE = 0.89976;
    private static final double ACCURACY_EXPONENT = 7.7095;
    private static final double ACCURACY_OFFSET = 0.111;
    /**
     * Default divisor for the accuracy ratio, restored by the main constructor and the field
     * initializer.
     */
    private static final int DEFAULT_RSSI_CONSTANT = -59;

    /**
     * Milliseconds a beacon may stay in Validating before canValidate allows another attempt.
     */
    private static final long VALIDATE_CALL_TIMEOUT = 20000;
    /**
     * Milliseconds after the last entry into Validating during which canValidate rejects beacons
     * that are not New and have not passed the Validating timeout.
     */
    private static final long VALIDATE_WAIT_BETWEEN_TIME = 60000;

    /**
     * Bands used by the RSSI and accuracy mappings; Unknown covers an RSSI of zero or above, or a
     * negative accuracy.
     */
    @Keep
    public enum BeaconProximity {
        Unknown, Immediate, Near, Far
    }

    @Keep
    public enum RegionState {
        Unknown, Enter, Idle, Switch, Exit
    }

    /**
     * New is always approved by canValidate, and entering Validating stamps lastValidated and
     * clears the battery-change flag.
     */
    @Keep
    public enum FMBeaconState {
        New, Validating, InRange, Pulsing, NotValid
    }

    @Keep
    public enum FMBeaconType {
        Jalbelor,
        Open,
    }

    /**
     * Cached once per class load; txPower, returnMPowerForTxVal and setBroadcastPower all search
     * or index this array, and its order lines up with mPwrMNU_AA_Beacons.
     */
    private static TxPowerLevel[] txPowerLevels = TxPowerLevel.values();

    /**
     * Measured power values, one per transmit power level, in the same order as txPowerLevels.
     * Used to find the relative power of a beacon so that a range can be estimated for a given RSSI.
     * <p>
     * The index into this array is one less than the value returned by txPower().
     */
    @NonNull
    private static int[] mPwrMNU_AA_Beacons = {-91, -79, -75, -72, -67, -64, -58, -55};

    protected UUID serviceId;
    /**
     * The battery level
     * Valid range is 0 to 10
     */
    private int batteryLevel;
    private boolean hasBatteryLevelChanged; // set when the battery level first changes from 0, cleared when validation starts
    private boolean isReplaceable;
    private int minor;
    private int major;
    private FMBeaconType beaconType;
    /**
     * Holds the smoothed reading after incRssiPeriodTotal, not necessarily the latest raw sample.
     */
    private int rssi;
    /**
     * Stores the power value of a TxPowerLevel, not the level index, so txPower and
     * returnMPowerForTxVal look it up by matching getPower().
     */
    private int broadcastPower;
    private int advertisementInterval;
    private int txPower;

    // Jalbelor assigned properties
    /**
     * Represents the color of the beacon.
     */
    protected String color;
    /**
     * Represents the type of the beacon.
     */
    protected String type;

    /**
     * Taken from the server JSON field "unauthorized" or copied from another instance.
     */
    protected boolean unauthorized;

    /**
     * The id for the beacon in the Jalbelor system
     */
    protected String id;

    protected String companyId;

    /**
     * The friendly name of the beacon.
     */
    protected String name;

    /**
     * The MAC address of the beacon
     */
    private String macAddress;

    /**
     * Null until the server supplies "openIds" or getOpenIds synthesises one; once set it is not
     * recomputed when major, minor or region id change.
     */
    @Nullable
    private JsonArray openids;

    @Nullable
    private JsonArray tags;

    /**
     * Besides naming the region, serves as the third part of the string hashed by makeOpenId.
     */
    private String regionId;

    private BluetoothDevice bluetoothDevice;

    private BeaconProximity proximity;

    /**
     * Zero means no accuracy has been stored, and getProxFromAccuracy then falls back to the
     * stored proximity.
     */
    private double accuracy;
    /**
     * Millisecond timestamp that incRssiPeriodTotal uses as the previous sample time before
     * overwriting it.
     */
    private long lastDetected;

    private boolean hasCalledEnter;
    private long timeEntered;
    private long totalRssiForTimePeriod;
    private long numberOfRssiEntriesAddedInPeriod;


    /*
        Copies the given beacon
     */
    public JalbelorBeaconImpl(JalbelorBeaconImpl beacon) {
        // The copy shares the source's BluetoothDevice and attributes map by reference. openids,
        // tags, unauthorized, companyId, advertisementInterval, txPower, lastPulse, lastValidated
        // and hasBatteryLevelChanged keep their defaults, so the copy can validate as if never
        // validated, and pulseDelay is back to 45000.
        serviceId = beacon.serviceId;
        bluetoothDevice = beacon.bluetoothDevice;
        lastDetected = beacon.lastDetected;
        rssi = beacon.rssi;
        rssiConstant = beacon.rssiConstant;
        proximity = beacon.proximity;
        macAddress = beacon.macAddress;
        hasCalledEnter = beacon.hasCalledEnter;
        timeEntered = beacon.getTimeEntered();
        totalRssiForTimePeriod = beacon.totalRssiForTimePeriod;
        numberOfRssiEntriesAddedInPeriod = beacon.numberOfRssiEntriesAddedInPeriod;
        site = beacon.site;
        company = beacon.getCompany();
        zone = beacon.zone;
        role = beacon.role;
        status = beacon.status;
        color = beacon.color;
        type = beacon.type;
        name = beacon.name;
        accuracy = beacon.accuracy;
        broadcastPower = beacon.broadcastPower;
        batteryLevel = beacon.batteryLevel;
        firmwareVersion = beacon.firmwareVersion;
        isReplaceable = beacon.isReplaceable;
        minor = beacon.minor;
        major = beacon.major;
        regionId = beacon.regionId;
        beaconState = beacon.beaconState;
        id = beacon.id;
        beaconType = beacon.beaconType;
        // Same map object as the source; later edits through either beacon's map are seen by both.
        attributes = beacon.getAttributes();
    }

    /**
     * The map of name value pairs specific to the Enterprise server.
     */
    private Map<String, String> attributes;

    private int firmwareVersion;

    private String site;

    private String company;

    private String zone;

    private String role;

    private String status;

    /**
     * Minimum milliseconds between pulses; zero makes isRightPulseTime always true.
     */
    private int pulseDelay = 45000;

    /**
     * Zero means never pulsed, which isRightPulseTime treats as due.
     */
    private long lastPulse;

    /**
     * Set only by setBeaconState(Validating); zero means never validated and skips the
     * wait-between check.
     */
    private long lastValidated;

    private FMBeaconState beaconState;

    /**
     * The RSSI constant used when calculating the accuracy.
     */
    public int rssiConstant = DEFAULT_RSSI_CONSTANT;

    /**
     * Instantiates a new jalbelor beacon impl.
     *
     * @param serviceId        the service id
     * @param bluetoothDevice  the bluetooth device
     * @param lastDetected     the last detected
     * @param rssi             the rssi
     * @param regionId         the region id
     */
    public JalbelorBeaconImpl(UUID serviceId, BluetoothDevice bluetoothDevice, long lastDetected, int rssi, String regionId) {
        // id, beaconType, openids, tags and attributes stay null, while the text fields start
        // empty. The empty MAC means canPulse is false until an id or MAC arrives, and
        // getRssoAvgWindow uses the default window.
        this.serviceId = serviceId;
        this.regionId = regionId;
        this.bluetoothDevice = bluetoothDevice;
        this.lastDetected = lastDetected;
        this.rssi = rssi;
        this.proximity = BeaconProximity.Unknown;
        this.macAddress = "";
        this.hasCalledEnter = false;
        this.timeEntered = 0;
        this.totalRssiForTimePeriod = 0;
        this.numberOfRssiEntriesAddedInPeriod = 0;
        this.site = "";
        this.company = "";
        this.zone = "";
        this.role = "";
        this.status = "";
        this.color = "";
        this.type = "";
        this.name = "";
        this.accuracy = 0;
        this.broadcastPower = 0;
        this.batteryLevel = 0;
        this.firmwareVersion = 0;
        this.isReplaceable = false;
        this.minor = 0;
        this.major = 0;
        // A fresh beacon starts New, so its first canValidate call approves it whenever a MAC or
        // open id is available.
        this.beaconState = FMBeaconState.New;
        this.rssiConstant = DEFAULT_RSSI_CONSTANT;
    }

    /**
     * Gets the proximity from rssi.
     *
     * @param rssi the rssi
     * @return the proximity from rssi
     */
    public BeaconProximity getProximityFromRssi(int rssi) {
        // Negating lets the bands be read as positive magnitudes: -45 gives 45, Immediate; -60
        // gives Near; -70 or weaker gives Far; 0 or a positive RSSI gives Unknown.
        // Integer.MIN_VALUE stays negative after negation and also yields Unknown.
        int rssiPositive = rssi * -1;

        if (rssiPositive > 0 && rssiPositive < 50)
            return BeaconProximity.Immediate;

        else if (rssiPositive >= 50 && rssiPositive < 70)
            return BeaconProximity.Near;

        else if (rssiPositive >= 70)
            return BeaconProximity.Far;

        else
            return BeaconProximity.Unknown;
    }

    /**
     * Sets the proximity for rssi.
     *
     * @param rssi the new proximity for rssi
     */
    public void setProximityForRssi(int rssi) {
        // Same thresholds as getProximityFromRssi, but the band is stored in the proximity field
        // instead of returned.
        int rssiPositive = rssi * -1;

        if (rssiPositive > 0 && rssiPositive < 50)
            this.proximity = BeaconProximity.Immediate;

        else if (rssiPositive >= 50 && rssiPositive < 70)
            this.proximity = BeaconProximity.Near;

        else if (rssiPositive >= 70)
            this.proximity = BeaconProximity.Far;

        else
            this.proximity = BeaconProximity.Unknown;
    }

    /**
     * Simple smoothing filter to average out the rssi from one reading to another, weighted by the
     * time elapsed since the last detection.
     *
     * @param newTotal The new rssi reading
     */
    public void incRssiPeriodTotal(int newTotal) {
        // The previous detection time is read before setLastDetected overwrites it, so the elapsed
        // time spans the previous sample and this one.
        long time1 = getLastDetected();
        long time2 = System.currentTimeMillis();
        setLastDetected(time2);

        double aveWindow = getRssoAvgWindow();
        // The weight grows with elapsed time and caps at 1. With a 4000 ms window and 1000 ms
        // elapsed, the weight is 0.25, so a stored -60 and a new -80 give 0.75*-60 + 0.25*-80 =
        // -65. Once a full window has passed, the new reading replaces the old one outright.
        double weight = Math.min(time2 - time1, aveWindow) / aveWindow;

        double lastRssi = (1.0d - weight) * rssi + weight * newTotal;

        // The cast truncates toward zero, so -65.5 becomes -65.
        setRssi((int) lastRssi);
    }

    public long getLastDetected() {
        return lastDetected;
    }

    /**
     * Returns the averaging window in milliseconds. The "ftm-internal-avg-window" value, in whole
     * seconds, is only consulted when "ftm-internal-ext-start-delay" is also present; otherwise,
     * or on a missing or malformed value, Constants.RSSI_AVG_WINDOW_DEFAULT_MS is used.
     */
    private double getRssoAvgWindow() {
        double defaultTimeDelays = Constants.RSSI_AVG_WINDOW_DEFAULT_MS;
        Map<String, String> attributes = getAttributes();

        if (attributes == null) {
            return defaultTimeDelays;
        }

        String startDelay = attributes.get("ftm-internal-ext-start-delay");

        if (startDelay == null) {
            return defaultTimeDelays;
        }

        String avgWindowStr = attributes.get("ftm-internal-avg-window");
        if (avgWindowStr == null) {
            return defaultTimeDelays;
        }

        try {
            // Converts seconds to milliseconds, so "4" becomes 4000.
            defaultTimeDelays = 1000 * Integer.valueOf(avgWindowStr);
        } catch (NumberFormatException e) {
            // keep the default window on a malformed value
        }

        return defaultTimeDelays;
    }

    public void setLastDetected(long lastDetected) {
        this.lastDetected = lastDetected;
    }

    /**
     * Gets the proximity based on the accuracy value.
     *
     * @return the prox from accuracy
     */
    private BeaconProximity getProxFromAccuracy() {
        // Zero accuracy returns the stored proximity unchanged. Otherwise under 1 is Immediate, 1
        // up to 5 is Near and 5 or more is Far; for example 3.47 maps to Near.
        if (this.accuracy == 0.) {
            return proximity;
        } else if (this.accuracy < 0) {
            return BeaconProximity.Unknown;
        } else if ((this.accuracy > 0) && (this.accuracy < 1)) {
            return BeaconProximity.Immediate;
        } else if ((this.accuracy >= 1) && (this.accuracy < 5)) {
            return BeaconProximity.Near;
        } else {
            return BeaconProximity.Far;
        }
    }

    /**
     * Finds the TxPowerLevel whose power equals broadcastPower and returns the measured-power
     * entry at the same index. If nothing matches, it returns the entry at index 3.
     */
    private int returnMPowerForTxVal() {
        if (txPowerLevels != null) {
            for (int i = 0; i < txPowerLevels.length; i++) {
                if (txPowerLevels[i].getPower() == broadcastPower) {
                    return mPwrMNU_AA_Beacons[i];
                }
            }
        }

        return mPwrMNU_AA_Beacons[3];
    }


    /**
     * Returns the 1-based position of the matching TxPowerLevel, so the first level yields 1;
     * without a match it returns 3.
     */
    public int txPower() {
        if (txPowerLevels != null) {
            for (int i = 0; i < txPowerLevels.length; i++) {
                if (txPowerLevels[i].getPower() == broadcastPower) {
                    return i + 1;
                }
            }
        }

        return 3;
    }

    /**
     * Copy server specific beacons attributes.
     */
    public void copyServerSpecificBeaconAttributes(@NonNull JsonObject beaconJson) {

        // Overwritten even when the JSON lacks "openIds", in which case the result of
        // Utils.getArrayElem replaces any synthesised id.
        openids = Utils.getArrayElem(beaconJson, "openIds");

        // An existing MAC, typically from the scan, is kept; the server's "mac" only fills an
        // empty or null one.
        if (TextUtils.isEmpty(macAddress)) {
            String macAddr = Utils.getStringElem(beaconJson, "mac");
            Log.v("BeaconLife", "Adding mac address %1$s to beacon %2$s", macAddr, this.toString());
            macAddress = macAddr;
        }

        // These fields are replaced whatever the JSON holds, so a partial payload can overwrite
        // earlier values.
        type = Utils.getStringElem(beaconJson, "type");
        tags = Utils.getArrayElem(beaconJson, "tags");
        color = Utils.getStringElem(beaconJson, "color");
        name = Utils.getStringElem(beaconJson, "name");
        id = Utils.getStringElem(beaconJson, "id");
        unauthorized = Utils.getBoolElem(beaconJson, "unauthorized");
        JsonObject attributes = beaconJson.getAsJsonObject("attributes");
        this.attributes = Utils.getAttributes(attributes);
    }

    /**
     * Copy server specific beacons attributes from source beacon
     */
    public void copyServerSpecificBeaconAttributes(@NonNull JalbelorBeaconImpl srcBeacon) {

        // Reads through getters, so the source synthesises an open id if it has none, and tags
        // become an empty array rather than null. The JSON arrays and attributes map end up shared
        // by both beacons.
        openids = srcBeacon.getOpenIds();
        macAddress = srcBeacon.getMacAddress();
        type = srcBeacon.getType();
        tags = srcBeacon.getTagArray();
        color = srcBeacon.getColor();
        name = srcBeacon.getName();
        id = srcBeacon.getId();
        unauthorized = srcBeacon.getUnauthorized();
        attributes = srcBeacon.getAttributes();
    }

    /**
     * Lazily builds a one-element array from makeOpenId when none is set and caches it. It stays
     * null only if hashing failed.
     */
    @Nullable
    public JsonArray getOpenIds() {
        if (openids == null) {
            final String mOpenId = makeOpenId(major, minor, regionId);
            if (mOpenId != null) {
                openids = new JsonArray();
                openids.add(new JsonParser().parse(mOpenId));
            }
        }
        return openids;
    }

    @NonNull
    private JsonArray getTagArray() {
        if (tags == null) {
            return new JsonArray();
        }

        return tags;
    }

    public boolean getUnauthorized() {
        return unauthorized;
    }

    public void setUnauthorized(boolean unauthorized) {
        this.unauthorized = unauthorized;
    }

    @Nullable
    public static String makeOpenId(int major, int minor, String uuid) {
        // The hashed text is "major:minor:region", for example "1:2:abc". SHA-1 yields 20 bytes,
        // which convertToHex turns into 40 lowercase hex characters; algorithm or encoding
        // failures are reported and give null.
        String openIdString = String.format("%s:%s:%s", String.valueOf(major), String.valueOf(minor), uuid);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.reset();
            md.update(openIdString.getBytes("UTF-8"));
            return convertToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            ErrorReporter.getInstance().report(e, "Error doing cryptography");
            return null;
        } catch (UnsupportedEncodingException e) {
            ErrorReporter.getInstance().report(e, "Error encoding");
            return null;
        }
    }

    /**
     * Emits two characters per byte, high nibble first. The do-while runs exactly twice per byte,
     * because two_halfs is 0 on the first test and 1 on the second.
     */
    private static String convertToHex(@NonNull byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            // The mask keeps only the high nibble even for negative bytes: -93 (0xA3) gives 0xA,
            // then 0x3, producing "a3".
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }


    public boolean getHasBatteryLevelChanged() {
        return hasBatteryLevelChanged;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Gets proximity
     */
    public BeaconProximity getProximity() {
        return proximity;
    }

    /**
     * Sets proximity
     */
    public void setProximity(BeaconProximity proximity) {
        this.proximity = proximity;
    }

    /**
     * Gets the service id
     */
    @Override
    public UUID getServiceId() {
        return serviceId;
    }

    /**
     * Sets the service id
     */
    public void setServiceId(UUID serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Gets the mac address
     */
    @Override
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Sets the mac address
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Gets the time entered
     */
    @Override
    public long getTimeEntered() {
        return timeEntered;
    }

    /**
     * Sets the time entered
     */
    public void setTimeEntered(long timeEntered) {
        this.timeEntered = timeEntered;
    }

    /**
     * Gets the color
     */
    @Override
    public String getColor() {
        return color;
    }

    /**
     * Sets the color
     */
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Gets the company
     */
    @Override
    public String getCompany() {
        return company;
    }

    /**
     * Sets the company
     */
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Gets the id
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Sets the id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the type
     */
    @Override
    public String getType() {
        return type;
    }

    /**
     * Sets the type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gets the name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the batteryLevel
     */
    @Override
    public int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * Sets the batteryLevel
     * <p>
     * The value is clamped to 0 - 10
     */
    public void setBatteryLevel(int batteryLevelIn) {
        // Clamps to the documented 0 to 10 range, so 15 becomes 10 and -3 becomes 0.
        int level = batteryLevelIn > 10 ? 10 : (batteryLevelIn < 0 ? 0 : batteryLevelIn);

        // The flag is raised only on the move away from a stored 0. Since a zero level is never
        // stored afterwards, this happens at most once until the flag is cleared by entering
        // Validating.
        if (batteryLevel != level) {
            if (batteryLevel == 0) {
                this.hasBatteryLevelChanged = true;
            }
        }

        // A clamped 0 is ignored, so once a nonzero level is stored the battery level cannot
        // return to 0.
        if (level > 0 && (batteryLevel != level)) {
            this.batteryLevel = level;
        }
    }

    /**
     * Gets the rssi
     */
    @Override
    public int getRssi() {
        return rssi;
    }

    /**
     * Sets the rssi
     */
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * Gets the tag array as string array
     */
    @Override
    @NonNull
    public String[] getTags() {
        // Each element is read with getAsString, so tags must be JSON primitives; setTags stores
        // them that way.
        if (tags == null) {
            return new String[0];
        }
        String[] tagArray = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            tagArray[i] = tags.get(i).getAsString();
        }
        return tagArray;
    }

    /**
     * Gets the broadcast power.
     **/
    @Override
    public int getBroadcastPower() {
        return broadcastPower;
    }

    /**
     * Sets broadcastPower from a power level, clamped to 0 - 7,
     * translating the level to its power value.
     */
    public void setBroadcastPower(int powerIn) {
        // Clamps the level to 0 to 7 and stores the matching TxPowerLevel's power value, which
        // assumes that enum has at least eight constants.
        int power = powerIn > 7 ? 7 : (powerIn < 0 ? 0 : powerIn);

        if (txPowerLevels != null) {
            broadcastPower = txPowerLevels[power].getPower();
        }
    }

    /**
     * Gets the attributes as a string to string map.
     * <p>
     * Caution: The map may be empty or null based on the data being passed from the server.
     */
    @Override
    public Map<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public String toShortString() {
        return String.format("MAC:%s, Name:%s", getMacAddress(), getName());
    }

    /**
     * Sets the tags, each one as a string element.
     **/
    public void setTags(@NonNull String[] tags) {
        // getTags reads each element back with getAsString.
        JsonArray tagArray = new JsonArray();
        for (String x : tags) {
            tagArray.add(x);
        }
        this.tags = tagArray;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAdvertisementInterval() {
        return advertisementInterval;
    }

    public void setAdvertisementInterval(int advertisementInterval) {
        this.advertisementInterval = advertisementInterval;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public boolean getHasCalledEnter() {
        return hasCalledEnter;
    }

    public void setHasCalledEnter(boolean hasCalledEnter) {
        this.hasCalledEnter = hasCalledEnter;
    }

    public int getPulseDelay() {
        return pulseDelay;
    }

    public void setPulseDelay(int aPulseDelay) {
        pulseDelay = aPulseDelay;
    }

    public boolean canPulse() {
        // && binds tighter than ||, so a beacon can pulse when it has either a non-empty id or a
        // non-empty MAC.
        boolean canPulseNow = this.id != null && !this.id.isEmpty() || this.macAddress != null && !this.macAddress.isEmpty();
        return canPulseNow;
    }

    public boolean isRightPulseTime() {
        if (0 == pulseDelay) {
            Log.i("canPulse", "Pulse Delay = 0");
            return true;
        }

        // A beacon that has never pulsed is due at once.
        if (0 == lastPulse) {
            return true;
        }

        // With the default 45000 ms delay, a pulse 30 s ago gives false and one 50 s ago gives
        // true.
        double diff = System.currentTimeMillis() - lastPulse;

        try {
            if (diff >= pulseDelay) {
                return true;
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e, "Error in canPulse");
            return false;
        }

        return false;
    }

    public FMBeaconType getBeaconType() {
        return beaconType;
    }

    void setBeaconType(FMBeaconType beaconType) {
        this.beaconType = beaconType;
    }

    public void setLastPulse(long aLastPulse) {
        lastPulse = aLastPulse;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Check for null and correct type.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        JalbelorBeaconImpl otherBeacon = (JalbelorBeaconImpl) obj;

        // When this MAC is non-null the MAC alone decides, even if it is the empty string. Two
        // beacons whose MACs are both empty therefore compare equal, and open ids are never
        // consulted.
        if (getMacAddress() != null) {
            return getMacAddress().equalsIgnoreCase(otherBeacon.getMacAddress());
        }

        // Only reached for a null MAC. The beacons are equal if any open id of this one appears in
        // the other's, and getOpenIds may synthesise ids on both sides while checking.
        if (getOpenIds() != null) {
            for (JsonElement openId : getOpenIds()) {
                if (otherBeacon.getOpenIds() != null && otherBeacon.getOpenIds().contains(openId)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Beacons equal by MAC share the hash of the lower-cased MAC; without a MAC the hash is 0.
        return getMacAddress() != null ? getMacAddress().toLowerCase(Locale.ROOT).hashCode() : 0;
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString() + String.format(", MAC:%s, Name:%s", getMacAddress(), getName());
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public boolean isReplaceable() {
        return isReplaceable;
    }

    void setIsReplaceable(boolean isReplaceable) {
        this.isReplaceable = isReplaceable;
    }

    public void setMajorMinor(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public boolean canValidate() {

        boolean approved = false;

        // Validation needs some identity: a MAC, or else a first open id with non-empty text,
        // which getOpenIds may derive from major, minor and region id.
        if (TextUtils.isEmpty(getMacAddress())) {
            JsonArray openIds = getOpenIds();
            if (openIds == null || openIds.size() == 0 || TextUtils.isEmpty(openIds.get(0).getAsString())) {
                return false;
            }
        }

        // The checks run in order. New is approved. A beacon in Validating for 20 s or more is
        // retried. Any beacon within 60 s of its last Validating entry is rejected. After that,
        // NotValid is approved only if the battery changed, and every other state is rejected.
        if (this.beaconState == FMBeaconState.New) {
            approved = true;

            Log.d(LOG_TAG, "CanValidate approved, because new beacons always validated beacon %1$s", this);
        } else {
            // If lastValidated is still 0, this is the full epoch time, so the wait check is
            // skipped by its own zero test.
            long timeDiffInMillisec = System.currentTimeMillis() - lastValidated;
            if ((getBeaconState() == FMBeaconState.Validating && timeDiffInMillisec >= VALIDATE_CALL_TIMEOUT)) {
                Log.d(LOG_TAG, "CanValidate approved, in state %3$s because a validating beacon has stayed that way for timediff(sec):%1$d sec which is greater than %2$d sec for beacon %4$s", timeDiffInMillisec / 1000, VALIDATE_CALL_TIMEOUT / 1000, getBeaconState(), this);
                approved = true;
            } else if (lastValidated != 0 && timeDiffInMillisec <= VALIDATE_WAIT_BETWEEN_TIME) {
                // For example, a NotValid beacon last validated 30 s ago is rejected here, while
                // the same beacon at 90 s falls through to the battery check.
                Log.d(LOG_TAG, "CanValidate rejected in state %3$s because timediff(sec):%1$d is not less then %2$d sec for beacon %4$s", timeDiffInMillisec / 1000, VALIDATE_WAIT_BETWEEN_TIME / 1000, getBeaconState(), this);
            } else if (this.beaconState == FMBeaconState.NotValid) {
                Log.d(LOG_TAG, "CanValidate in state %1$s make choice by battery state for beacon %2$s", getBeaconState(), this);
                // Lets a beacon previously judged not valid be rechecked once its battery reading
                // first becomes nonzero after the last validation.
                approved = hasBatteryLevelChanged;
            } else {
                Log.d(LOG_TAG, "CanValidate in state %1$s rejected for beacon %2$s", getBeaconState(), this);
            }
        }
        return approved;
    }

    public FMBeaconState getBeaconState() {
        return beaconState;
    }

    public void setBeaconState(@NonNull FMBeaconState newBeaconState) {
        // Entering Validating starts both canValidate timers and clears the battery flag, so this
        // call must accompany each validation attempt.
        if (newBeaconState.equals(FMBeaconState.Validating)) {
            lastValidated = System.currentTimeMillis();
            Log.d(LOG_TAG, "CanValidate setting lastValidated to (sec):%1$d sec for beacon %2$s", lastValidated / 1000, this);

            hasBatteryLevelChanged = false;
        }
        this.beaconState = newBeaconState;
    }

    public double calculateAccuracy() {
        return calculateAccuracy(rssi);
    }

    public double calculateAccuracy(int rssi) {
        // A zero RSSI means no reading and returns -1, which getProxFromAccuracy maps to Unknown.
        if (rssi == 0) {
            return -1.0;
        }

        // Both values are normally negative, so the ratio is positive. With rssi -50 and the
        // default -59 it is about 0.847, and the tenth power gives about 0.19.
        double ratio = 1.0 * rssi / rssiConstant;

        // If rssiConstant is 0 the ratio is infinite and the result is Math.pow of that infinity
        // rather than the curve.
        if (Double.isInfinite(ratio) || ratio < 1) {
            return Math.pow(ratio, 10);
        }

        // With rssi -70 and constant -59 the ratio is about 1.186, its 7.7095th power about 3.74,
        // and the result 0.89976*3.74 + 0.111, about 3.47, which maps to Near.
        double accuracy = ACCURACY_SCALE * Math.pow(ratio, ACCURACY_EXPONENT) + ACCURACY_OFFSET;

        Log.v(LOG_TAG, "accuracy is %1$f with rssiConstant being:%2$d", accuracy, rssiConstant);

        return accuracy;
    }

    @SuppressWarnings("UnusedParameters")
    public void setFirmwareVersion(int firmwareVersion) {
        // the firmware version is intentionally ignored
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }
}
