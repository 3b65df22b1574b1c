package com.jalbelor.footmarkssdkm2.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;

import com.jalbelor.footmarkssdkm2.JalbelorBase;
import com.jalbelor.footmarkssdkm2.util.Log;
import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the account's geofences with Play services. They come in the "geofences" array of
 * the login or regions response: [{"id", "lat", "lng", "radius" (metres, default 100)}]. Enter and
 * exit transitions go to GeofenceTransitionsIntentService.
 */
public class GeofenceManager {

    private static final String LOG_TAG = "GeofenceManager";
    private static final float DEFAULT_RADIUS = 100f;
    private static final GeofenceManager instance = new GeofenceManager();

    private GeofenceManager() { }

    @NonNull
    public static GeofenceManager getInstance() { return instance; }

    @SuppressLint("MissingPermission")
    public void loadGeofences(@NonNull JsonObject regions) {
        JsonArray fences = Utils.getArrayElem(regions, "geofences");
        if (fences == null || fences.size() == 0) {
            return;
        }
        List<Geofence> list = new ArrayList<>();
        for (int i = 0; i < fences.size(); i++) {
            JsonObject f = fences.get(i).getAsJsonObject();
            list.add(new Geofence.Builder()
                    .setRequestId(Utils.getStringElem(f, "id"))
                    .setCircularRegion(Utils.getDoubleElem(f, "lat"), Utils.getDoubleElem(f, "lng"),
                            (float) Utils.getDoubleElem(f, "radius", DEFAULT_RADIUS))
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build());
        }
        Context context = JalbelorBase.getApplicationContext();
        if (!Utils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.w(LOG_TAG, "No location permission, %1$d geofences not registered", list.size());
            return;
        }
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(list)
                .build();
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                new Intent(context, GeofenceTransitionsIntentService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        GeofencingClient client = LocationServices.getGeofencingClient(context);
        client.removeGeofences(pendingIntent);
        client.addGeofences(request, pendingIntent);
        Log.i(LOG_TAG, "%1$d geofences registered", list.size());
    }
}
