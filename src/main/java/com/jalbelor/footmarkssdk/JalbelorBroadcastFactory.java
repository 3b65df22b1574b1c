/*
 * Turns SDK beacon and experience events into broadcasts for the host app. Each public method
 * builds an intent through JalbelorAppIntent, serialises its payload to JSON with Gson and sends
 * it with the application context. The list methods split anything over 30 items into several
 * broadcasts of the same action, each replacing the list extra, so a receiver sees one callback
 * per chunk. JalbelorSdkBroadcastReceiver reads these action strings and extra keys, so the two
 * must change together. Exceptions during serialising or sending are caught, so a failed event
 * produces no broadcast.
 */
package com.jalbelor.footmarkssdk;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Prepares broadcasts to the integrating app
 */
class JalbelorBroadcastFactory {

    /**
     * Builds an explicit broadcast limited to the host app's package, carrying the auth token that
     * JalbelorSdkBroadcastReceiver compares before handling anything.
     */
    static Intent JalbelorAppIntent(String action) {
        Intent intent = new Intent(action);
        // Restricts delivery to receivers in the host app's own package.
        intent.setPackage(JalbelorBase.getApplicationContext().getPackageName());
        // The receiver drops any intent whose token is missing or differs from the value it reads
        // from FMSdkPrefs.
        intent.putExtra("extra_auth_token", FMSdkPrefs.getAuthToken());
        return intent;
    }

    // detected a new beacon
    public static void OnBeaconDiscovered(FMBeacon beacon) {

        // Copying the built intent gives this event its own Intent instance.
        Intent intent = new Intent(JalbelorAppIntent("com.footmarkssdk.on_beacon_discovered"));

        // The TypeToken carries the declared FMBeacon type, so Gson serialises by that class's
        // fields.
        Type complexTypeBeacon = new TypeToken<FMBeacon>() {
        }.getType();
        Gson gson = new Gson();

        // Any failure here is caught and discarded, so no broadcast goes out and the caller is not
        // told.
        try {
            intent.putExtra("extra_beacon", gson.toJson(beacon, complexTypeBeacon));
            JalbelorBase.getApplicationContext().sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Chunks of at most 30: for 75 beacons, 75 / 30.0 = 2.5, ceil gives 3 broadcasts holding items
     * 0..29, 30..59 and 60..74.
     */
    public static void DidRangeBeacons(List<FMBeacon> beaconList) {
        // Large lists are sent in chunks of 30

        Type complexTypeBeaconList = new TypeToken<List<FMBeacon>>() {
        }.getType();
        Gson g = new Gson();

        try {
            // One intent is reused for every chunk; putExtra overwrites extra_beacons_list before
            // each send.
            Intent intent = new Intent(JalbelorAppIntent("com.footmarkssdk.did_range_beacons"));
            ArrayList<FMBeacon> temp_list;
            String serializedBeaconList;

            // A list of 30 or fewer, including an empty one, goes out in a single broadcast; an
            // empty list serialises as [].
            if (beaconList.size() > 30) {
                double times = beaconList.size() / 30.0;
                int timesTocall = (int) Math.ceil(times);

                for (int i = 0; i < timesTocall; i++) {
                    // Caps the last chunk at the list size: with 75 items, i = 2 gives 90, which
                    // is not below 75, so the chunk ends at 75.
                    int upperLimit = (((i * 30) + 30) < beaconList.size()) ? ((i * 30) + 30) : beaconList.size();
                    // Copies the sublist view into a new ArrayList before serialising it.
                    temp_list = new ArrayList(beaconList.subList(i * 30, upperLimit));
                    serializedBeaconList = g.toJson(temp_list, complexTypeBeaconList);
                    intent.putExtra("extra_beacons_list", serializedBeaconList);
                    JalbelorBase.getApplicationContext().sendBroadcast(intent);
                }

            } else {
                temp_list = new ArrayList(beaconList);
                serializedBeaconList = g.toJson(temp_list, complexTypeBeaconList);
                intent.putExtra("extra_beacons_list", serializedBeaconList);
                JalbelorBase.getApplicationContext().sendBroadcast(intent);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Same chunking as DidRangeBeacons, but every chunk also carries the same serialised beacon,
     * so the receiver can pair each experience batch with it.
     */
    public static void DidCompleteExperiences(FMBeacon beacon, List<Experience> experienceList) {

        Type complexTypeExperienceList = new TypeToken<List<Experience>>() {
        }.getType();
        Type complexTypeBeacon = new TypeToken<FMBeacon>() {
        }.getType();
        Gson g = new Gson();

        try {

            // create intent to broadcast the didCompleteExperiences event
            Intent intent = JalbelorAppIntent("com.footmarkssdk.did_complete_experiences");
            List<Experience> temp_list;
            String exp_list;

            if (experienceList.size() > 30) {
                double times = experienceList.size() / 30.0;
                int timesTocall = (int) Math.ceil(times);

                for (int i = 0; i < timesTocall; i++) {
                    int upperLimit = (((i * 30) + 30) < experienceList.size()) ? ((i * 30) + 30) : experienceList.size();
                    // Here the subList view is serialised directly without a copy, and the beacon
                    // is re-serialised on each pass with the same result.
                    temp_list = experienceList.subList(i * 30, upperLimit);
                    exp_list = g.toJson(temp_list, complexTypeExperienceList);
                    String bea = g.toJson(beacon, complexTypeBeacon);
                    intent.putExtra("extra_experiences_list", exp_list);
                    intent.putExtra("extra_beacon", bea);
                    JalbelorBase.getApplicationContext().sendBroadcast(intent);
                }
            } else {

                exp_list = g.toJson(experienceList, complexTypeExperienceList);
                String bea = g.toJson(beacon, complexTypeBeacon);
                intent.putExtra("extra_experiences_list", exp_list);
                intent.putExtra("extra_beacon", bea);
                JalbelorBase.getApplicationContext().sendBroadcast(intent);
            }
        } catch (Exception e) {
            // Unlike the other senders, this one logs the failure under the tag scan.
            Log.e("scan", e.getMessage());
        }

    }

    /**
     * Exit events use the same extra key as range results, extra_beacons_list; only the action
     * tells the receiver which one it got.
     */
    public static void DidExitRegion(List<FMBeacon> exitList) {
        // Large lists are sent in chunks of 30

        Type complexTypeExitList = new TypeToken<List<FMBeacon>>() {
        }.getType();
        Gson g = new Gson();

        try {
            Intent intent = new Intent(JalbelorAppIntent("com.footmarkssdk.did_exit_region"));
            ArrayList<FMBeacon> temp_list;
            String serializedExitList;

            if (exitList.size() > 30) {
                double times = exitList.size() / 30.0;
                int timesTocall = (int) Math.ceil(times);

                for (int i = 0; i < timesTocall; i++) {
                    int upperLimit = (((i * 30) + 30) < exitList.size()) ? ((i * 30) + 30) : exitList.size();
                    temp_list = new ArrayList(exitList.subList(i * 30, upperLimit));
                    serializedExitList = g.toJson(temp_list, complexTypeExitList);
                    intent.putExtra("extra_beacons_list", serializedExitList);
                    JalbelorBase.getApplicationContext().sendBroadcast(intent);
                }

            } else {
                temp_list = new ArrayList(exitList);
                serializedExitList = g.toJson(temp_list, complexTypeExitList);
                intent.putExtra("extra_beacons_list", serializedExitList);
                JalbelorBase.getApplicationContext().sendBroadcast(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends one serialised beacon under extra_beacon, the same key that OnBeaconDiscovered uses.
     */
    public static void DidEnterRegion(FMBeacon beacon) {

        Type complexTypeBeacon = new TypeToken<FMBeacon>() {
        }.getType();
        Gson g = new Gson();

        try {
            Intent intent = new Intent(JalbelorAppIntent("com.footmarkssdk.did_enter_region"));
            intent.putExtra("extra_beacon", g.toJson(beacon, complexTypeBeacon));
            JalbelorBase.getApplicationContext().sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

}
