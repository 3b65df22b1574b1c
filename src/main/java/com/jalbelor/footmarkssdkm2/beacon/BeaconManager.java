package com.jalbelor.footmarkssdkm2.beacon;

import android.bluetooth.BluetoothDevice;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.JalbelorAccount;
import com.jalbelor.footmarkssdkm2.util.Log;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Turns scan results into beacons: reads the iBeacon frame (proximity UUID, major, minor,
 * measured power), keeps beacons whose UUID is one of the account's regions, and adds them to
 * the dispatcher or refreshes the one already there.
 */
public class BeaconManager {

    private static final String LOG_TAG = "BeaconManager";
    private static final BeaconManager instance = new BeaconManager();

    private BeaconManager() { }

    @NonNull
    public static BeaconManager getInstance() { return instance; }

    public void processScanResult(BluetoothDevice device, int rssi, @Nullable byte[] scanRecord) {
        int at = findIBeacon(scanRecord);
        if (at < 0) {
            return;
        }
        ByteBuffer buf = ByteBuffer.wrap(scanRecord, at, 21);
        UUID uuid = new UUID(buf.getLong(), buf.getLong());
        int major = buf.getShort() & 0xffff;
        int minor = buf.getShort() & 0xffff;
        int measuredPower = buf.get();
        String region = uuid.toString().replace("-", "").toUpperCase();

        JalbelorBeaconImpl.FMBeaconType type;
        JalbelorAccount account = JalbelorAccount.getInstance();
        if (account.getJalbelorOpenUUIDS().contains(region)) {
            type = JalbelorBeaconImpl.FMBeaconType.Open;
        } else if (account.getJalbelorSecureUUIDS().contains(region) || account.getJalbelorPrivateUUIDS().contains(region)) {
            type = JalbelorBeaconImpl.FMBeaconType.Jalbelor;
        } else {
            return;
        }

        BeaconEventDispatcher dispatcher = BeaconEventDispatcher.getInstance();
        JalbelorBeaconImpl beacon = new JalbelorBeaconImpl(uuid, device, System.currentTimeMillis(), rssi, region);
        beacon.setMajorMinor(major, minor);
        beacon.setMacAddress(device.getAddress());
        beacon.setBeaconType(type);
        if (measuredPower != 0) {
            beacon.rssiConstant = measuredPower;
        }
        JalbelorBeaconImpl known = dispatcher.find(beacon);
        if (known == null) {
            Log.d(LOG_TAG, "New beacon %1$s in region %2$s (%3$d/%4$d)", device.getAddress(), region, major, minor);
            beacon.setProximityForRssi(rssi);
            dispatcher.addBeacon(beacon);
        } else {
            known.incRssiPeriodTotal(rssi);
            known.setProximityForRssi(known.getRssi());
        }
        dispatcher.fireRangeBeacons();
    }

    /**
     * @return where the 16 byte proximity UUID of an iBeacon frame starts, or -1.
     */
    private static int findIBeacon(@Nullable byte[] record) {
        if (record == null) {
            return -1;
        }
        for (int i = 0; i + 25 <= record.length; i++) {
            if (record[i] == 0x4C && record[i + 1] == 0x00 && record[i + 2] == 0x02 && record[i + 3] == 0x15) {
                return i + 4;
            }
        }
        return -1;
    }
}
