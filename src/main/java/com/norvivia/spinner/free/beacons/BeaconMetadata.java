/*
 * Holds the data a beacon experience carries (ad partner, retailer, store coordinates, experience
 * and event ids, notification text, and, from experience JSON, a recipe id and deep link) and
 * moves it between forms. An instance is filled either from a CustomExp's JSON text or from URL
 * query parameters. appendToUrlString writes the same app_* parameters back onto a URL, so such a
 * link parses back into an equivalent instance, minus the recipe id and deep link. Coordinates are
 * kept as Doubles because the Location is transient, and getLocation rebuilds it on demand.
 */
package com.norvivia.spinner.free.beacons;

import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jalbelor.footmarkssdkm2.experiences.CustomExp;
import com.jalbelor.footmarkssdkm2.experiences.Experience;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconMetadata implements Serializable {

    private static final String TAG = BeaconMetadata.class.getSimpleName();

    private static final long serialVersionUID = 0L;

    private String adPartner;
    private String retailerId;
    /**
     * Not serialized; after deserialization it is null and getLocation rebuilds it from latitude
     * and longitude.
     */
    private transient Location location;
    /**
     * Boxed so that null means no coordinates were given.
     */
    private Double latitude, longitude;
    private String eventId;
    private String experienceId;
    private String recipeId;
    private String deepLinkUrlString;
    private String notificationTitle, notificationDescription;

    /**
     * Always returns an instance: JSON that is empty, unparsable or lacks "recipe_rec" only leaves
     * the recipe fields unset, while the ids and notification text are copied from the experience
     * regardless.
     */
    public static BeaconMetadata fromExperience(CustomExp experience) {
        BeaconMetadata beaconData = new BeaconMetadata();
        String json = experience.getText();

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject foot = new JSONObject(json);

                if (foot.has("recipe_rec")) {

                    JSONObject recipeRec = foot.getJSONObject("recipe_rec");
                    // optString yields an empty string for a missing key instead of throwing, so
                    // absent fields end up empty rather than null.
                    beaconData.recipeId = recipeRec.optString("recipe_id");
                    beaconData.deepLinkUrlString = recipeRec.optString("deep_link");
                    // When no deep link is given but a recipe id is, the link is derived from the
                    // id, e.g. recipe id 123 gives ".../recipe/123".
                    if (TextUtils.isEmpty(beaconData.deepLinkUrlString) && !TextUtils.isEmpty(beaconData.recipeId)) {
                        beaconData.deepLinkUrlString = "https://cookbook-app.example/recipe/" + beaconData.recipeId;
                    }

                    beaconData.setAdPartner(recipeRec.optString("ad_unit_id"));
                    beaconData.setRetailerId(recipeRec.optString("retailer_location_id"));

                    double latitude = recipeRec.optDouble("store_latitude", 0);
                    double longitude = recipeRec.optDouble("store_longitude", 0);
                    // A zero in either coordinate counts as missing, so a store at latitude 0 is
                    // dropped and both fields stay null.
                    if (latitude != 0 && longitude != 0) {
                        beaconData.latitude = latitude;
                        beaconData.longitude = longitude;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        beaconData.experienceId = experience.getId();
        beaconData.eventId = experience.getEventId();
        beaconData.notificationTitle = experience.getNotificationTitle();
        beaconData.notificationDescription = experience.getNotificationDescription();
        return beaconData;
    }

    /**
     * Android's getQueryParameter returns the first value of a repeated name, so only that value
     * is kept.
     */
    public static BeaconMetadata fromUrl(Uri url) {
        HashMap<String, String> queryParams = new HashMap<>();
        for (String parameter : url.getQueryParameterNames()) {
            queryParams.put(parameter, url.getQueryParameter(parameter));
        }
        return BeaconMetadata.fromUrlParameters(queryParams);
    }

    /**
     * Returns null when none of the app_* parameters yields a usable non-empty value; any single
     * one makes the result valid.
     */
    public static BeaconMetadata fromUrlParameters(HashMap<String, String> parameters) {
        String adPartner = parameters.get("app_ad_partner");
        String retailerId = parameters.get("app_retailer_id");
        String coordinateString = parameters.get("app_coordinate");
        String experienceId = parameters.get("app_experience_id");
        String eventId = parameters.get("app_event_id");
        String notificationTitle = parameters.get("app_notification_title");
        String notificationDescription = parameters.get("app_notification_description");

        BeaconMetadata data = new BeaconMetadata();
        boolean isValid = false;

        if (!TextUtils.isEmpty(adPartner)) {
            data.setAdPartner(adPartner);
            isValid = true;
        }

        if (!TextUtils.isEmpty(retailerId)) {
            data.setRetailerId(retailerId);
            isValid = true;
        }

        if (!TextUtils.isEmpty(coordinateString)) {
            // The value must split into exactly two parts, e.g. "47.6,-122.3"; other counts leave
            // the coordinates unset. A number that fails to parse is logged without making the
            // result valid, and latitude may already be stored when only longitude fails, which
            // getLocation ignores because it needs both.
            String[] coordinateComponents = coordinateString.split(",");
            if (coordinateComponents.length == 2) {
                String latitude = coordinateComponents[0];
                String longitude = coordinateComponents[1];
                try {
                    data.latitude = Double.valueOf(latitude);
                    data.longitude = Double.valueOf(longitude);
                    isValid = true;
                } catch (Exception e) {
                    Log.e(TAG, "Error parsing location: " + e.getLocalizedMessage());
                }
            }
        }

        if (!TextUtils.isEmpty(experienceId)) {
            data.experienceId = experienceId;
            isValid = true;
        }

        if (!TextUtils.isEmpty(eventId)) {
            data.eventId = eventId;
            isValid = true;
        }

        if (!TextUtils.isEmpty(notificationTitle)) {
            data.notificationTitle = notificationTitle;
            isValid = true;
        }

        if (!TextUtils.isEmpty(notificationDescription)) {
            data.notificationDescription = notificationDescription;
            isValid = true;
        }

        if (isValid) {
            return data;
        } else {
            return null;
        }
    }

    public void sendConvertedExperience() {
        // Both ids are needed to identify the rebuilt Experience; without either, nothing is sent.
        if (!TextUtils.isEmpty(experienceId) && !TextUtils.isEmpty(eventId)) {
            // Rebuilds a minimal Experience holding only the event id and id so that the
            // conversion can be reported. The values are added as JSON properties, so they are escaped.
            JsonObject json = new JsonObject();
            json.addProperty("eventId", eventId);
            json.addProperty("id", experienceId);
            Gson gson = new Gson();
            Type experienceType = new TypeToken<Experience>() {
            }.getType();
            Experience experience = gson.fromJson(json, experienceType);

            try {
                experience.sendConvertedExperience(Experience.ConvertedAction.Opened);
            } catch (Exception e) {
                // reporting the conversion is best-effort; failures are ignored
            }
        }
    }

    public String getAdPartner() {
        return adPartner;
    }

    public void setAdPartner(String adPartner) {
        this.adPartner = adPartner;
    }

    public String getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(String retailerId) {
        this.retailerId = retailerId;
    }

    /**
     * Builds the Location once from the stored coordinates and caches it; returns null when either
     * coordinate is missing and no Location was set.
     */
    public Location getLocation() {
        if (location == null && latitude != null && longitude != null) {
            Location dummy = new Location("");
            dummy.setLatitude(latitude);
            dummy.setLongitude(longitude);
            location = dummy;
        }
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
        // Passing null clears the cached Location but keeps the old coordinates, so the next
        // getLocation call rebuilds a Location from them.
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
        }
    }

    public String getExperienceId() {
        return experienceId;
    }

    public void setExperienceId(String experienceId) {
        this.experienceId = experienceId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public String getDeepLinkUrlString() {
        return deepLinkUrlString;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationDescription() {
        return notificationDescription;
    }

    public String appendToUrlString(String url) {
        boolean firstAppend = !url.contains("?");
        StringBuilder sb = new StringBuilder(url);
        boolean isValid = false;

        if (!TextUtils.isEmpty(adPartner)) {
            appendQueryParameter(sb, "app_ad_partner", adPartner, !firstAppend);
            isValid = true;
            firstAppend = false;
        }

        if (!TextUtils.isEmpty(retailerId)) {
            appendQueryParameter(sb, "app_retailer_id", retailerId, !firstAppend);
            isValid = true;
            firstAppend = false;
        }

        if (getLocation() != null) {
            // getLocation has just filled the location field, so it can be read directly here.
            String coordinateString = location.getLatitude() + "," + location.getLongitude();
            appendQueryParameter(sb, "app_coordinate", coordinateString, !firstAppend);
            isValid = true;
            firstAppend = false;
        }

        if (!TextUtils.isEmpty(experienceId)) {
            appendQueryParameter(sb, "app_experience_id", experienceId, !firstAppend);
            isValid = true;
            firstAppend = false;
        }

        if (!TextUtils.isEmpty(eventId)) {
            appendQueryParameter(sb, "app_event_id", eventId, !firstAppend);
            isValid = true;
            firstAppend = false;
        }

        if (!TextUtils.isEmpty(notificationTitle)) {
            appendQueryParameter(sb, "app_notification_title", notificationTitle, !firstAppend);
            isValid = true;
            firstAppend = false;
        }

        if (!TextUtils.isEmpty(notificationDescription)) {
            appendQueryParameter(sb, "app_notification_description", notificationDescription, !firstAppend);
            isValid = true;
            firstAppend = false;
        }

        if (isValid) {
            return sb.toString();
        } else {
            return url;
        }
    }

    /**
     * Values go through URLEncoder, which turns spaces into "+"; UTF-8 is a charset every Java
     * platform supports, and if encoding did fail only "key=" would be written.
     */
    private void appendQueryParameter(StringBuilder sb, String key, String value, boolean appendJoin) {
        if (appendJoin) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append(key);
        sb.append("=");
        try {
            sb.append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
