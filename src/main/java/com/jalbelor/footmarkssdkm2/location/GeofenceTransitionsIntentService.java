/*
 * Handles geofence events that location services deliver to this service, one intent at a time on
 * the IntentService worker thread. Each intent is parsed into a GeofencingEvent. Null or error
 * events are logged and dropped, with error codes turned into text by getErrorMessage. For enter
 * and exit transitions, every triggering geofence becomes a RegionEvent that carries its request
 * id and mapped state, and each one is handed to the BeaconEventDispatcher singleton. Other
 * transitions, such as dwell, are only logged as unsupported.
 */
package com.jalbelor.footmarkssdkm2.location;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.jalbelor.footmarkssdkm2.beacon.JalbelorBeaconImpl;
import com.jalbelor.footmarkssdkm2.beacon.BeaconEventDispatcher;
import com.jalbelor.footmarkssdkm2.util.Log;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener for geofence transition changes.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    public GeofenceTransitionsIntentService() {
        // IntentService uses this name for its worker thread.
        super("GeofenceTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            // fromIntent reads the geofencing extras from the intent, and a null result means the
            // intent did not carry a geofencing event.
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

            if (geofencingEvent == null) {
                Log.e("GeofenceTransitionsIntentService", "Received an empty geofencing event");
                return;
            }

            // Stop if the event reports an error.
            if (geofencingEvent.hasError()) {
                // Only three status codes get specific text, and any other code falls to the
                // generic message.
                String errorMessage = getErrorMessage(this, geofencingEvent.getErrorCode());
                Log.e("GeofenceTransitionsIntentService", errorMessage);
                return;
            }

            // Get the transition type.
            int geofenceTransition = geofencingEvent.getGeofenceTransition();

            // Test that the reported transition is of interest.
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER
                    || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {


                // Get the geofences that were triggered. A single event can trigger multiple geofences.
                List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

                // Get the transition details as a String.
                String geofenceTransitionDetails = describeTransitions(geofenceTransition, triggeringGeofences);
                // Every geofence in one event shares the same transition, so each gets the same
                // state. For example, entering overlapping fences "A" and "B" sends two Enter
                // events, in list order.
                for (Geofence geofence : triggeringGeofences) {
                    JalbelorBeaconImpl.RegionState state = toRegionState(geofenceTransition);
                    Log.d("GeofenceTransitionsIntentService", "Pulsing geofence %1$s with transition %2$d", geofence.getRequestId(), geofenceTransition);
                    RegionEvent deliveredEvent = new RegionEvent(geofence.getRequestId(), state);
                    // Events are dispatched one at a time inside the loop, so if one dispatch
                    // throws, the geofences after it in the list are not delivered.
                    BeaconEventDispatcher.getInstance().onRegionEvent(deliveredEvent);
                }

                // Log the transition details.
                Log.i("GeofenceTransitionsIntentService", geofenceTransitionDetails);
            } else {
                // Log the error.
                Log.e("GeofenceTransitionsIntentService", "Unsupported transition \"%1$s\"", geofenceTransition);
            }
        }
        catch (Exception e) {
            // Any exception from parsing, mapping or dispatch is logged here instead of escaping
            // onHandleIntent.
            Log.e(e, "GeofenceTransitionsIntentService", "Exception processing geofence intent");
        }
    }

    /**
     * Maps enter to Enter and exit to Exit, and any other code to Unknown. onHandleIntent only
     * calls it for enter and exit.
     */
    @NonNull
    private JalbelorBeaconImpl.RegionState toRegionState(int geofenceTransition) {
        JalbelorBeaconImpl.RegionState state;
        switch (geofenceTransition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                state = JalbelorBeaconImpl.RegionState.Enter;
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                state = JalbelorBeaconImpl.RegionState.Exit;
                break;
            default:
                state = JalbelorBeaconImpl.RegionState.Unknown;
                break;
        }
        return state;
    }

    /**
     * Builds the summary line that is logged after dispatch. For example, enter with fences "A"
     * and "B" gives "Enter transition: A, B", and an empty list gives "Enter transition: ".
     */
    private String describeTransitions(int geofenceTransition, List<Geofence> triggeringGeofences) {
        String transitionType = describeTransition(geofenceTransition);

        // Get the Ids of each geofence that was triggered.
        ArrayList<String> triggeringGeofencesIdsList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        String triggeringGeofencesIdsString = TextUtils.join(", ", triggeringGeofencesIdsList);

        return transitionType + ": " + triggeringGeofencesIdsString;
    }

    /**
     * Immutable pair of the geofence request id and its region state, built once per triggering
     * geofence before it is handed to the dispatcher.
     */
    public class RegionEvent
    {

        private final String requestId;
        private final JalbelorBeaconImpl.RegionState state;

        public JalbelorBeaconImpl.RegionState getState()
        {
            return state;
        }
        public String getRequestId()
        {
            return requestId;
        }

        public RegionEvent(String requestId, JalbelorBeaconImpl.RegionState state)
        {
            this.requestId = requestId;
            this.state = state;
        }
    }

    /**
     * Maps geofence transition types to their human-readable equivalents.
     *
     * @param transitionType    A transition type constant defined in Geofence
     * @return                  A String indicating the type of transition
     */
    private String describeTransition(int transitionType) {
        // Dwell has a label here even though onHandleIntent rejects dwell before this method is
        // reached.
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "Enter transition";
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "Exit transition";
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                return "Dwell transition";
            default:
                return "Unknown transition";
        }
    }

    /**
     * Gets a String error message for a Geofence API exception.
     *
     * @param context   Android app context
     * @param errorCode The error Code, a constant from GeofenceStatusCodes.
     * @return          Text indicating the error.
     */
    public static String getErrorMessage(Context context, int errorCode) {
        // The context argument is not read; the result depends only on errorCode.
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "Geofences: Geofence not availalbe";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Geofences: You have requested too many geofences";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Geofences: Too many pending intents";
            default:
                return "Geofences: Unknown error";
        }
    }
}
