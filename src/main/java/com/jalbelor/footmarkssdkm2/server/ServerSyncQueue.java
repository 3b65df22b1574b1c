package com.jalbelor.footmarkssdkm2.server;

import androidx.annotation.NonNull;

import com.jalbelor.footmarkssdkm2.Constants;
import com.jalbelor.footmarkssdkm2.beacon.BeaconEventDispatcher;
import com.jalbelor.footmarkssdkm2.beacon.JalbelorBeaconImpl;
import com.jalbelor.footmarkssdkm2.util.Log;

import java.util.Map;

/**
 * Keeps the server in step with the beacons around: a beacon not seen for its timeout (its
 * "ftm-internal-timeout" attribute in seconds, else SERVICE_SCAN_TIMEOUT_SECONDS) leaves the
 * session, and one that had pulsed enter pulses exit.
 */
public class ServerSyncQueue {

    private static final String LOG_TAG = "ServerSyncQueue";
    private static final ServerSyncQueue instance = new ServerSyncQueue();

    private ServerSyncQueue() { }

    @NonNull
    public static ServerSyncQueue getInstance() { return instance; }

    public void process() {
        long now = System.currentTimeMillis();
        BeaconEventDispatcher dispatcher = BeaconEventDispatcher.getInstance();
        for (JalbelorBeaconImpl b : dispatcher.getBeacons()) {
            if (now - b.getLastDetected() <= timeoutMs(b)) {
                continue;
            }
            dispatcher.removeBeacon(b);
            Log.i(LOG_TAG, "Beacon %1$s out of range", b.toShortString());
            if (b.getHasCalledEnter() && b.getBeaconState() != JalbelorBeaconImpl.FMBeaconState.NotValid) {
                JalbelorPulseService.getInstance().pulseExit(b);
            }
        }
    }

    private static long timeoutMs(@NonNull JalbelorBeaconImpl beacon) {
        Map<String, String> attributes = beacon.getAttributes();
        String value = attributes != null ? attributes.get(Constants.FTM_INTERNAL_TIMEOUT_KEY_NAME) : null;
        if (value != null) {
            try {
                return 1000L * Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // default below
            }
        }
        return 1000L * Constants.SERVICE_SCAN_TIMEOUT_SECONDS;
    }
}
