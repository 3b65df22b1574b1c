package com.jalbelor.footmarkssdkm2;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.beacon.BeaconEventDispatcher;
import com.jalbelor.footmarkssdkm2.beacon.JalbelorBeaconImpl;
import com.jalbelor.footmarkssdkm2.bt.BluetoothScanner;
import com.jalbelor.footmarkssdkm2.events.DidCompleteExperiencesEvent;
import com.jalbelor.footmarkssdkm2.nearest.NearestBeacon;
import com.jalbelor.footmarkssdkm2.server.ServerCommunicator;
import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;
import java.util.List;

/**
 * The SDK as JalbelorAPI.init returns it: starts the login (JalbelorBase.init), and once logged
 * in runs scanning through the background service, hands ranged beacons and completed
 * experiences to the app's callbacks, finds the nearest beacon and registers the push token.
 */
public class JalbelorApiImpl extends JalbelorAPI {

    @Nullable
    private CallbackDidCompleteExperiences experiencesCallback;

    /**
     * The environment has no effect: JalbelorBase.init takes none.
     */
    JalbelorApiImpl(@NonNull Context context, String appKey, String appSecret, String environment, @NonNull InitCallback initCallback) {
        this(context, appKey, appSecret, initCallback);
    }

    JalbelorApiImpl(@NonNull Context context, String appKey, String appSecret, @NonNull InitCallback initCallback) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        JalbelorBase.init(context.getApplicationContext(), appKey, appSecret, null, initCallback);
    }

    @Override
    public JalbelorAPI onRangeBeacons(CallbackDidRangeBeacons callback) {
        BeaconEventDispatcher.getInstance().setRangeCallback(callback);
        return this;
    }

    @Override
    public JalbelorAPI onCompleteExperiences(CallbackDidCompleteExperiences callback) {
        experiencesCallback = callback;
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDidCompleteExperiences(DidCompleteExperiencesEvent event) {
        if (experiencesCallback != null) {
            experiencesCallback.didCompleteExperiences(event.getBeacon(), event.getExperiences());
        }
    }

    @Override
    public boolean startScan(@Nullable InitCallback initCallback) {
        return startScan(null, true, initCallback);
    }

    @Override
    public boolean startScan(@Nullable Notification notification, @Nullable InitCallback initCallback) {
        return startScan(notification, true, initCallback);
    }

    /**
     * Scanning needs a successful login and the same conditions as init (permissions, Bluetooth).
     */
    @Override
    public boolean startScan(@Nullable Notification notification, boolean startForeground, @Nullable InitCallback initCallback) {
        boolean wasStarted = JalbelorBackgroundService.isStarted();
        if (!JalbelorBase.isInitialized()) {
            if (initCallback != null) {
                initCallback.onError(new JalbelorSdkError(JalbelorSdkError.Error.LOGIN_ERROR,
                        JalbelorBase.getApplicationContext().getString(R.string.error_message_login_failed)));
            }
            return wasStarted;
        }
        if (!JalbelorBase.reportBasicErrorConditionsIfNeeded(initCallback)) {
            return wasStarted;
        }
        if (startForeground) {
            JalbelorBackgroundService.startForeground2(notification);
        } else {
            JalbelorBackgroundService.startBackground(notification);
        }
        if (initCallback != null) {
            initCallback.onSuccess();
        }
        return wasStarted;
    }

    @Override
    public void stopScan() {
        JalbelorBackgroundService.stopServiceAndScanning();
    }

    @Override
    public boolean isScanning() {
        return BluetoothScanner.getInstance().isScanning();
    }

    @Override
    public void setFCMToken(@NonNull String token) {
        ServerCommunicator.sendFCMToken(token);
    }

    @Override
    public void getNearestBeacon(CallbackNearestBeacon callback) {
        getNearestBeacon(null, null, callback);
    }

    /**
     * Tags are comma separated. With the account's nearest mode "client" the strongest authorized
     * beacon in range carrying an included tag (when any is given) and no excluded tag is chosen
     * here; otherwise the server chooses among the beacons in range (POST beacon/getnearest, answer
     * {"beacon": {...}, "confidence", "eventId"}).
     */
    @Override
    public void getNearestBeacon(@Nullable String includedTags, @Nullable String excludedTags, @NonNull CallbackNearestBeacon callback) {
        List<String> included = splitTags(includedTags);
        List<String> excluded = splitTags(excludedTags);
        JalbelorBeaconImpl nearest = null;
        JsonArray inRange = new JsonArray();
        for (JalbelorBeaconImpl b : Utils.getAuthorized(BeaconEventDispatcher.getInstance().getBeaconsInState(JalbelorBeaconImpl.FMBeaconState.InRange, false))) {
            List<String> tags = Arrays.asList(b.getTags());
            if ((!included.isEmpty() && java.util.Collections.disjoint(tags, included)) || !java.util.Collections.disjoint(tags, excluded)) {
                continue;
            }
            JsonObject j = new JsonObject();
            j.addProperty("beaconId", b.getId());
            j.addProperty("rssi", b.getRssi());
            inRange.add(j);
            if (nearest == null || b.getRssi() > nearest.getRssi()) {
                nearest = b;
            }
        }
        if (nearest == null) {
            callback.onError("No beacon in range");
            return;
        }
        if (JalbelorAccount.getInstance().useLocalLogicForNerestBeacon()) {
            JalbelorBeaconImpl copy = new JalbelorBeaconImpl(nearest);
            copy.copyServerSpecificBeaconAttributes(nearest);
            callback.onSuccess(new NearestBeaconImpl(copy, 1.0, null));
            return;
        }
        JsonObject body = new JsonObject();
        body.add("beacons", inRange);
        if (!included.isEmpty()) body.addProperty("includedTags", includedTags);
        if (!excluded.isEmpty()) body.addProperty("excludedTags", excludedTags);
        final JalbelorBeaconImpl candidate = nearest;
        ServerCommunicator.requestNearestBeacon(body, param -> {
            JsonObject result = param.exception == null ? Utils.parseResponseObject(param.response) : null;
            Utils.runOnUIThread(() -> {
                if (result == null) {
                    callback.onError("Nearest beacon request failed: " + param.response);
                    return;
                }
                JalbelorBeaconImpl beacon = new JalbelorBeaconImpl(candidate);
                beacon.copyServerSpecificBeaconAttributes(candidate);
                JsonObject server = Utils.getObjectElem(result, "beacon");
                if (server != null) {
                    beacon.copyServerSpecificBeaconAttributes(server);
                }
                callback.onSuccess(new NearestBeaconImpl(beacon, Utils.getDoubleElem(result, "confidence", 1.0), Utils.getStringElem(result, "eventId")));
            });
        });
    }

    @NonNull
    private static List<String> splitTags(@Nullable String tags) {
        return TextUtils.isEmpty(tags) ? java.util.Collections.<String>emptyList() : Arrays.asList(tags.trim().split("\\s*,\\s*"));
    }

    private static class NearestBeaconImpl extends JalbelorBeaconImpl implements NearestBeacon {
        private final double confidence;
        @Nullable
        private final String eventId;

        NearestBeaconImpl(JalbelorBeaconImpl beacon, double confidence, @Nullable String eventId) {
            super(beacon);
            copyServerSpecificBeaconAttributes(beacon);
            this.confidence = confidence;
            this.eventId = eventId;
        }

        @Override
        public double getConfidenceLevel() { return confidence; }

        @Override
        public String getEventID() { return eventId; }
    }
}
