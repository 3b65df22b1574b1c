package com.jalbelor.footmarkssdkm2.beacon;

import android.os.SystemClock;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.Beacon;
import com.jalbelor.footmarkssdkm2.Constants;
import com.jalbelor.footmarkssdkm2.JalbelorAPI;
import com.jalbelor.footmarkssdkm2.NFCActivity;
import com.jalbelor.footmarkssdkm2.location.GeofenceTransitionsIntentService;
import com.jalbelor.footmarkssdkm2.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the beacons seen in this session and the geofence and NFC events waiting to be pulsed,
 * and tells the app which beacons are in range (at most once per heartbeat).
 */
public class BeaconEventDispatcher {

    private static final BeaconEventDispatcher instance = new BeaconEventDispatcher();

    private final List<JalbelorBeaconImpl> beacons = new CopyOnWriteArrayList<>();
    private final List<GeofenceTransitionsIntentService.RegionEvent> geofenceEvents = new ArrayList<>();
    private final List<NFCActivity.NfcEvent> nfcEvents = new ArrayList<>();
    @Nullable
    private JalbelorAPI.CallbackDidRangeBeacons rangeCallback;
    private long lastRanging = -Constants.HEARTBEAT_INTERVAL_MS;

    private BeaconEventDispatcher() { }

    @NonNull
    public static BeaconEventDispatcher getInstance() { return instance; }

    /**
     * @param copy whether to return copies (for the app) rather than the live beacons
     */
    @NonNull
    public List<JalbelorBeaconImpl> getBeaconsInState(@NonNull JalbelorBeaconImpl.FMBeaconState state, boolean copy) {
        List<JalbelorBeaconImpl> out = new ArrayList<>();
        for (JalbelorBeaconImpl b : beacons) {
            if (b.getBeaconState() == state) {
                out.add(copy ? copyOf(b) : b);
            }
        }
        return out;
    }

    @NonNull
    private static JalbelorBeaconImpl copyOf(@NonNull JalbelorBeaconImpl b) {
        JalbelorBeaconImpl c = new JalbelorBeaconImpl(b);
        c.copyServerSpecificBeaconAttributes(b);
        return c;
    }

    @NonNull
    public List<JalbelorBeaconImpl> getBeacons() { return new ArrayList<>(beacons); }

    public int getBeaconCount() { return beacons.size(); }

    @Nullable
    public JalbelorBeaconImpl find(@NonNull JalbelorBeaconImpl beacon) {
        for (JalbelorBeaconImpl b : beacons) {
            if (b.equals(beacon)) {
                return b;
            }
        }
        return null;
    }

    public void addBeacon(@NonNull JalbelorBeaconImpl beacon) { beacons.add(beacon); }

    public void removeBeacon(@NonNull JalbelorBeaconImpl beacon) { beacons.remove(beacon); }

    /**
     * @return the geofence events received since the last call (they are handed out once).
     */
    @NonNull
    public synchronized Iterable<GeofenceTransitionsIntentService.RegionEvent> getGeofenceEvents() {
        List<GeofenceTransitionsIntentService.RegionEvent> out = new ArrayList<>(geofenceEvents);
        geofenceEvents.clear();
        return out;
    }

    public synchronized void onRegionEvent(@NonNull GeofenceTransitionsIntentService.RegionEvent event) {
        geofenceEvents.add(event);
    }

    /**
     * @return the NFC taps received since the last call (they are handed out once).
     */
    @NonNull
    public synchronized Iterable<NFCActivity.NfcEvent> getNfcEvents() {
        List<NFCActivity.NfcEvent> out = new ArrayList<>(nfcEvents);
        nfcEvents.clear();
        return out;
    }

    public synchronized void onNfcEvent(@NonNull NFCActivity.NfcEvent event) {
        nfcEvents.add(event);
    }

    public void setRangeCallback(@Nullable JalbelorAPI.CallbackDidRangeBeacons callback) {
        rangeCallback = callback;
    }

    /**
     * Hands the app copies of the authorized beacons in range, on the UI thread.
     */
    public void fireRangeBeacons() {
        final JalbelorAPI.CallbackDidRangeBeacons callback = rangeCallback;
        long now = SystemClock.elapsedRealtime();
        if (callback == null || now - lastRanging < Constants.HEARTBEAT_INTERVAL_MS) {
            return;
        }
        lastRanging = now;
        final List<Beacon> ranged = new ArrayList<>();
        for (JalbelorBeaconImpl b : Utils.getAuthorized(getBeaconsInState(JalbelorBeaconImpl.FMBeaconState.InRange, false))) {
            ranged.add(copyOf(b));
        }
        Utils.runOnUIThread(() -> callback.didRangeBeacons(ranged));
    }
}
