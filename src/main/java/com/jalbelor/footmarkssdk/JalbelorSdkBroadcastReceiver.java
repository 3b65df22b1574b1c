/*
 * Receives the SDK's broadcasts in the host app and checks their auth token. It then turns each
 * action's JSON extras back into FMBeacon or Experience objects and hands them to one of five
 * abstract callbacks that the app implements. The action strings and extra keys must match those
 * written by JalbelorBroadcastFactory. Any exception while parsing, or thrown from a callback, is
 * caught and dropped, so a malformed intent produces neither a callback nor an error.
 */
package com.jalbelor.footmarkssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Broadcast receiver used for deserialising intent calls from SDK
 */
public abstract class JalbelorSdkBroadcastReceiver extends BroadcastReceiver {
    /**
     * Dispatches on whether the action contains one of five SDK action strings, tested in order;
     * an action matching none of them is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Gson g = new Gson();

        try {
            if (intent == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            String authTokenIn = intent.getStringExtra("extra_auth_token");
            String authTokenLocal = FMSdkPrefs.getAuthToken(context);

            // only accept intents carrying this app's auth token
            if (authTokenIn == null || authTokenLocal == null || !authTokenIn.equals(authTokenLocal)) {
                // A broadcast without a token, or with one that no longer matches the stored
                // token, triggers no callback.
                return;
            }

            JsonParser parser = new JsonParser();

            // A null action makes contains throw; the outer catch takes it and nothing is
            // delivered.
            if (intent.getAction().contains("com.footmarkssdk.did_complete_experiences")) {
                // Without the list extra, didCompleteExperiences is not called at all, not even
                // with an empty list.
                if (bundle == null || !bundle.containsKey("extra_experiences_list")) {
                    return;
                }
                List<Experience> experiences = new ArrayList<>();
                // The casts assume a JSON array of objects; any other shape throws and the whole
                // event is dropped.
                JsonArray experiencesJson = (JsonArray) parser.parse(intent.getStringExtra("extra_experiences_list"));

                for (JsonElement obj : experiencesJson) {
                    JsonObject experienceObject = (JsonObject) obj;
                    // The type string decides which subclass Gson builds. An element whose type
                    // matches no branch is skipped, so the list can be shorter than what was sent.
                    String type = Utils.getStringElem(experienceObject, "type");

                    if (ExperienceType.ExperienceTypeVideo.toString().equals(type)) {
                        Type complexTypeExperience = new TypeToken<VideoExp>() {
                        }.getType();
                        experiences.add((VideoExp) g.fromJson(experienceObject, complexTypeExperience));

                    } else if (ExperienceType.ExperienceTypeUrl.toString().equals(type)) {
                        Type complexTypeExperience = new TypeToken<UrlExp>() {
                        }.getType();
                        experiences.add((UrlExp) g.fromJson(experienceObject, complexTypeExperience));

                    } else if (ExperienceType.ExperienceTypeAlert.toString().equals(type)) {
                        Type complexTypeExperience = new TypeToken<AlertExp>() {
                        }.getType();
                        experiences.add((AlertExp) g.fromJson(experienceObject, complexTypeExperience));

                    } else if (ExperienceType.ExperienceTypeCustom.toString().equals(type)) {
                        Type complexTypeExperience = new TypeToken<CustomExp>() {
                        }.getType();
                        experiences.add((CustomExp) g.fromJson(experienceObject, complexTypeExperience));

                    } else if (ExperienceType.ExperienceTypeHtml.toString().equals(type)) {
                        Type complexTypeExperience = new TypeToken<HtmlExp>() {
                        }.getType();
                        experiences.add((HtmlExp) g.fromJson(experienceObject, complexTypeExperience));

                    } else if (ExperienceType.ExperienceTypeImage.toString().equals(type)) {
                        Type complexTypeExperience = new TypeToken<ImageExp>() {
                        }.getType();
                        experiences.add((ImageExp) g.fromJson(experienceObject, complexTypeExperience));

                    } else if (ExperienceType.ExperienceTypePassive.toString().equals(type)) {
                        // Passive and unknown experiences are both built as the base Experience
                        // type.
                        Type complexTypeExperience = new TypeToken<Experience>() {
                        }.getType();
                        experiences.add((Experience) g.fromJson(experienceObject, complexTypeExperience));

                    } else if (ExperienceType.ExperienceTypeUnknown.toString().equals(type)) {
                        Type complexTypeExperience = new TypeToken<Experience>() {
                        }.getType();
                        experiences.add((Experience) g.fromJson(experienceObject, complexTypeExperience));
                    }
                }
                // When extra_beacon is absent, the callback gets an empty FMBeacon rather than
                // null.
                FMBeacon beacon = new FMBeacon();

                if (intent.hasExtra("extra_beacon")) {
                    JsonObject beconJson = (JsonObject) parser.parse(intent.getStringExtra("extra_beacon"));
                    Type complexTypeBeacon = new TypeToken<FMBeacon>() {
                    }.getType();
                    beacon = g.fromJson(beconJson, complexTypeBeacon);
                }
                didCompleteExperiences(beacon, experiences);
            } else if (intent.getAction().contains("com.footmarkssdk.on_beacon_discovered")) {
                // Unlike the experience branch, this one does not check for the extra; a missing
                // extra_beacon makes parsing throw and the event is dropped.
                JsonObject beaconJson = (JsonObject) parser.parse(intent.getStringExtra("extra_beacon"));
                Type complexTypeBeacon = new TypeToken<FMBeacon>() {
                }.getType();
                FMBeacon beacon = g.fromJson(beaconJson, complexTypeBeacon);
                onBeaconDiscovered(beacon);
            } else if (intent.getAction().contains("com.footmarkssdk.did_range_beacons")) {
                // Each chunked broadcast from the sender arrives separately, so didRangeBeacons
                // runs once per chunk of at most 30 beacons.
                JsonArray beacons = (JsonArray) parser.parse(intent.getStringExtra("extra_beacons_list"));
                Type complexTypeBeacon = new TypeToken<List<FMBeacon>>() {
                }.getType();
                List<FMBeacon> b = g.fromJson(beacons, complexTypeBeacon);
                didRangeBeacons(b);
            } else if (intent.getAction().contains("com.footmarkssdk.did_enter_region")) {
                JsonObject beaconJson = (JsonObject) parser.parse(intent.getStringExtra("extra_beacon"));
                Type complexTypeBeacon = new TypeToken<FMBeacon>() {
                }.getType();
                FMBeacon beacon = g.fromJson(beaconJson, complexTypeBeacon);
                didEnterRegion(beacon);
            } else if (intent.getAction().contains("com.footmarkssdk.did_exit_region")) {
                // Reads the same extra key as the range branch; only the action separates exit
                // events from range results.
                JsonArray beacons = (JsonArray) parser.parse(intent.getStringExtra("extra_beacons_list"));
                Type complexTypeBeacon = new TypeToken<List<FMBeacon>>() {
                }.getType();
                List<FMBeacon> b = g.fromJson(beacons, complexTypeBeacon);
                didExitRegion(b);
            }
        } catch (Exception e) {
        }
    }

    /*
     * Enclose from sdk beaconDiscovered event passing a deserialised FMBeacon on the callback
    * */
    public abstract void onBeaconDiscovered(FMBeacon beacon);

    /*
     * Enclose from sdk didEnterRegion event passing a deserialised FMBeacon on the callback
     * */
    public abstract void didEnterRegion(FMBeacon beacon);

    /*
     * Enclose from sdk didRangeBeacons event passing a deserialised list of FMBeacon on the callback
     * */
    public abstract void didRangeBeacons(List<FMBeacon> beacons);

    /*
     * Enclose from sdk didExitRegion event passing a deserialised list of FMBeacon on the callback
     * */
    public abstract void didExitRegion(List<FMBeacon> beacons);


    /*
     * Enclose from sdk didCompleteExperiences event passing a deserialised FMBeacon and its experiences on the callback
     * */
    public abstract void didCompleteExperiences(FMBeacon beacon, List<Experience> experiences);

}
