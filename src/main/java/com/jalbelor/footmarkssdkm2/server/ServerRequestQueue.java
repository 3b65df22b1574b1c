package com.jalbelor.footmarkssdkm2.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.beacon.BeaconEventDispatcher;
import com.jalbelor.footmarkssdkm2.beacon.JalbelorBeaconImpl;
import com.jalbelor.footmarkssdkm2.util.Log;
import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates newly seen beacons with the server, in one request per round: {"opens": [open ids],
 * "macs": [MAC addresses]}. A beacon the server returns takes its server attributes, comes in
 * range and pulses enter; one it does not return is not valid. Without an answer the beacons stay
 * validating and are tried again after the validation timeout.
 */
public class ServerRequestQueue {

    private static final String LOG_TAG = "ServerRequestQueue";
    private static final ServerRequestQueue instance = new ServerRequestQueue();

    private ServerRequestQueue() { }

    @NonNull
    public static ServerRequestQueue getInstance() { return instance; }

    public void process() {
        final List<JalbelorBeaconImpl> toValidate = new ArrayList<>();
        JsonArray opens = new JsonArray();
        JsonArray macs = new JsonArray();
        for (JalbelorBeaconImpl b : BeaconEventDispatcher.getInstance().getBeacons()) {
            JalbelorBeaconImpl.FMBeaconState state = b.getBeaconState();
            if (state == JalbelorBeaconImpl.FMBeaconState.InRange || state == JalbelorBeaconImpl.FMBeaconState.Pulsing || !b.canValidate()) {
                continue;
            }
            b.setBeaconState(JalbelorBeaconImpl.FMBeaconState.Validating);
            toValidate.add(b);
            if (b.getBeaconType() == JalbelorBeaconImpl.FMBeaconType.Open && b.getOpenIds() != null) {
                opens.addAll(b.getOpenIds());
            } else {
                macs.add(b.getMacAddress());
            }
        }
        if (toValidate.isEmpty()) {
            return;
        }
        JsonObject body = new JsonObject();
        body.add("opens", opens);
        body.add("macs", macs);
        ServerCommunicator.validateBeacons(body, response -> onValidated(toValidate, response));
    }

    static void onValidated(@NonNull List<JalbelorBeaconImpl> beacons, @Nullable Response<JsonArray> response) {
        if (response == null || response.getResult() == null) {
            Log.w(LOG_TAG, "Validation failed: %1$s", response != null ? response.getErrorMessage() : "no response");
            return;
        }
        JsonArray result = response.getResult();
        for (JalbelorBeaconImpl b : beacons) {
            JsonObject match = findMatch(b, result);
            if (match != null) {
                b.copyServerSpecificBeaconAttributes(match);
                b.setBeaconState(JalbelorBeaconImpl.FMBeaconState.InRange);
                Log.i(LOG_TAG, "Beacon %1$s is valid", b.toShortString());
                JalbelorPulseService.getInstance().pulseEnter(b);
            } else {
                b.setBeaconState(JalbelorBeaconImpl.FMBeaconState.NotValid);
            }
        }
    }

    @Nullable
    private static JsonObject findMatch(@NonNull JalbelorBeaconImpl beacon, @NonNull JsonArray result) {
        for (JsonElement e : result) {
            JsonObject j = e.getAsJsonObject();
            String mac = Utils.getStringElem(j, "mac");
            if (mac != null && mac.equalsIgnoreCase(beacon.getMacAddress())) {
                return j;
            }
            JsonArray openIds = Utils.getArrayElem(j, "openIds");
            if (openIds != null && beacon.getOpenIds() != null) {
                for (JsonElement id : beacon.getOpenIds()) {
                    if (openIds.contains(id)) {
                        return j;
                    }
                }
            }
        }
        return null;
    }
}
