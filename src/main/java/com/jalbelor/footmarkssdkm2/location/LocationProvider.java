package com.jalbelor.footmarkssdkm2.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.jalbelor.footmarkssdkm2.Constants;
import com.jalbelor.footmarkssdkm2.JalbelorAccount;
import com.jalbelor.footmarkssdkm2.JalbelorBase;
import com.jalbelor.footmarkssdkm2.PulseEvents;
import com.jalbelor.footmarkssdkm2.bt.BluetoothScanner;
import com.jalbelor.footmarkssdkm2.server.JalbelorPulseService;
import com.jalbelor.footmarkssdkm2.server.Response;
import com.jalbelor.footmarkssdkm2.server.ServerCommunicator;
import com.jalbelor.footmarkssdkm2.util.ErrorReporter;
import com.jalbelor.footmarkssdkm2.util.Log;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.Date;

/**
 * Encapsulates getting current location.
 */
@Keep
public class LocationProvider
{
    public static final String LOG_TAG = "locationService";

    private static final int LOCATION_ACCURACY_FOR_GETREGIONS = 1000 ;          // 1km
    public static final double MILES_IN_METER = 0.000621371;

    private boolean mIsListening = false;
    private FusedLocationProviderClient mFusedLocationClient;
    private static LocationProvider mInstance;
    private Location mLastLocation;
    /**
     * Only the newest location of each batch is used. Updates are ignored once BluetoothScanner
     * reports it is no longer started.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null) {
                return;
            }
            // Updates can still arrive after scanning stops. They are dropped without touching
            // mLastLocation or requesting regions.
            if (!BluetoothScanner.getInstance().isStarted()) {
                Log.d(LOG_TAG, "Getting location updates after stop was called");
                return;
            }
            Log.v(LOG_TAG, "%1$d location updates received", locationResult.getLocations().size());

            Location location = locationResult.getLastLocation();
            if (location != null) {
                Log.d(LOG_TAG, "Location update to %s received", location);
                // The comparison must happen before mLastLocation is overwritten. With no previous
                // location, no pulse is sent.
                pulseIfSignificantLocationChange(mLastLocation, location);      // note, mLastLocation could be null but that's ok
                mLastLocation = location;
                Log.i(LOG_TAG, "First accurate location with accuracy %1$f has arrived, request regions", mLastLocation.getAccuracy());
                // Regions are requested on every non-null update, not only the first one.
                ServerCommunicator.getRegions();
            }
        }
    };

    /**
     * The constructor is private, so instances come only through init. Throwing when updates can't
     * start keeps mInstance null, and the next init retries.
     */
    private LocationProvider() throws Exception {
        // Before calling this the application MUST make sure that it has permissions to
        // get location updates.
        mFusedLocationClient  = LocationServices.getFusedLocationProviderClient(JalbelorBase.getApplicationContext());
        if (!startLocationUpdates()) {
            throw new Exception("Could not create location provider");
        }
    }

    /**
     * Start listening to location updates. Returns false if there is no access to the location features.
     */
    public boolean startLocationUpdates() {
        Log.i(LOG_TAG, "StartLocationUpdates");
        // The permission is checked before the listening flag, so a revoked permission returns
        // false even while updates are registered.
        if (ActivityCompat.checkSelfPermission(JalbelorBase.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            // Without the location permission updates cannot be requested, so report failure.
            return false;
        }

        // Repeated calls never register the callback twice.
        if (mIsListening) {
            return true;
        }

        LocationRequest mLocationRequest = new LocationRequest();
        // update interval in case there are other apps that have already requested locations
        mLocationRequest.setInterval(50000);                            // 50 seconds
        // The 5 s fastest interval lets locations requested more often by other apps arrive sooner
        // than the 50 s interval.
        mLocationRequest.setFastestInterval(5000);                      // 5 seconds
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                mLocationCallback, null /* Looper */);
        mIsListening = true;

        return true;
    }

    /**
     * Stop listening to location updates.
     */
    public void stopLocationUpdates() {
        Log.i(LOG_TAG, "StopLocationUpdates");
        if (!mIsListening) {
            return;
        }
        // The flag is cleared first, so a later startLocationUpdates registers the callback again.
        mIsListening = false;
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Returns null when construction failed, for example without location permission. Each call
     * retries.
     */
    @Nullable
    public static LocationProvider getInstance() {
        init();
        return mInstance;
    }

    /**
     * This is synchronized so concurrent first calls create at most one instance. A failed
     * construction is only logged.
     */
    public synchronized static void init() {
        if (mInstance == null) {
            try {
                mInstance = new LocationProvider();
            } catch (Exception e) {
                Log.w(LOG_TAG, "Location was not initialized");
            }
        }
    }

    /**
     * This method checks whether location service is enabled. It checks only providers. It doesn't check for granted permissions.
     */
    public static boolean isLocationServiceEnabled() {
        boolean gpsEnabled = false, networkEnabled = false;
        LocationManager lm;
        try
        {
            lm = (LocationManager)JalbelorBase.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return false;
            }
        } catch (Exception e)
        {
            // If the LocationManager can't be obtained, false is returned. Each provider below is
            // checked in its own try, so one failing check doesn't hide the other.
            return gpsEnabled || networkEnabled;
        }

        try
        {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception ex) {
            // pass on
        }
        try
        {
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception ex) {
            // pass on
        }
        return gpsEnabled || networkEnabled;
    }

    /**
     * @return whether the stored location is usable to get location specific regions.
     * This does not try to get the current location (which a call to getLocation may do.)
     */
    public boolean isAccurateForRegions() {
        // getAccuracy is a radius in meters and must be 1000 or less. A null location counts as
        // not accurate.
        return mLastLocation != null && mLastLocation.getAccuracy() <= LOCATION_ACCURACY_FOR_GETREGIONS;
    }

    /**
     * @return the last know location of this device, or null if the location cannot
     * be retrieved.
     */
    @Nullable
    public Location getLocation() {
        // If the stored location is older than a minute, fall back to the last known location.
        try {
            // A location less than 60 s old is returned as is. Otherwise the passive provider's
            // last known location replaces mLastLocation, so neither GPS nor network is switched
            // on.
            if (isLocationStale(mLastLocation)) {
                Context context = JalbelorBase.getApplicationContext();
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }

                // This is the old location API.
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (lm == null) {
                    Log.w(LOG_TAG, "Location manager not available in addLocationProperties");
                    return null;
                }
                // mLastLocation is overwritten even when this yields null or a stale fix.
                mLastLocation = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);    // don't force the gps or network provider on
                if (isLocationStale(mLastLocation)) {
                    Log.d(LOG_TAG, "Last location is stale");
                    return null;
                }

                Log.d("location", "got location from the old API");
            }
        }
        catch (Exception e) {
            // On an exception, whatever mLastLocation holds is returned, which may be stale or
            // null.
            Log.w(LOG_TAG, "Exception trying to get the location", e);
        }

        return mLastLocation;
    }

    private static boolean isLocationStale(@Nullable Location currentLocation) {
        if (currentLocation == null) {
            return true;
        }
        // Age is measured against the wall clock, and exactly 60 000 ms counts as stale. For
        // example, a fix at T is still fresh at T + 59 999 ms.
        return (new Date()).getTime() - currentLocation.getTime() >= Constants.LOCATION_STALE_TIME_SECONDS  * 1000;
    }

    /**
     * This runs only while the server enables location-change reporting. Exceptions are reported
     * rather than thrown, so the location callback keeps running.
     */
    private void pulseIfSignificantLocationChange(@Nullable Location previousLocation, @NonNull Location currentLocation) {
        try {
            if (!JalbelorAccount.getInstance().isLocationChangeActive()) {
                Log.v(LOG_TAG, "Significant location change reporting disabled by the server");
                return;
            }
            if (previousLocation == null) {
                return;         // special case where there has been no previous location and therefore no significant change
            }
            // distanceTo returns meters, and the result is scaled by MILES_IN_METER, so 1609 m
            // becomes about 1.0. That scaled value is compared with locationChangeDistance and
            // sent with the pulse.
            double distanceMiles = previousLocation.distanceTo(currentLocation) * MILES_IN_METER;
            if (isSignificantLocationChange(distanceMiles)) {
                Log.i(LOG_TAG, "Significant location change, request regions again as geofence data may be different");
                ServerCommunicator.getRegions();
                ServerCommunicator.pulseSignificantLocationChange(distanceMiles, currentLocation, response -> {
                    JalbelorPulseService.processPulseResults(response, null, PulseEvents.PulseType.locChange);
                    Log.v(LOG_TAG, "Done pulsing significant location change of distance %1$f with response %2$s", distanceMiles, response);
                });
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * The threshold is inclusive: a distance equal to locationChangeDistance counts as
     * significant.
     */
    private boolean isSignificantLocationChange(double distanceMiles) {
        return (distanceMiles >= JalbelorAccount.getInstance().locationChangeDistance());
    }

}
