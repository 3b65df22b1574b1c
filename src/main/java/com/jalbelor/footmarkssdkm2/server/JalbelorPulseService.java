/*
 * Sends enter, idle and exit pulses for beacons to the server and turns each reply into experience
 * events. Every entry point reduces to a list of beacons that performPulse walks one by one: it
 * checks canPulse and needToPulse, marks the beacon Pulsing, and sends the pulse through
 * ServerCommunicator. The reply callback goes to processPulseResults, which unwraps the Response;
 * handlePulseResponse then stores the server's pulse delay on the beacon, and
 * fireDidCompleteExperiences posts a DidCompleteExperiencesEvent on the default EventBus. A
 * beacon's first pulse must be an enter pulse, and other pulses for it are dropped until then.
 */
package com.jalbelor.footmarkssdkm2.server;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.Constants;
import com.jalbelor.footmarkssdkm2.JalbelorBase;
import com.jalbelor.footmarkssdkm2.PulseEvents;
import com.jalbelor.footmarkssdkm2.events.DidCompleteExperiencesEvent;
import com.jalbelor.footmarkssdkm2.beacon.BeaconEventDispatcher;
import com.jalbelor.footmarkssdkm2.beacon.JalbelorBeaconImpl;
import com.jalbelor.footmarkssdkm2.experiences.Experience;
import com.jalbelor.footmarkssdkm2.util.ErrorReporter;
import com.jalbelor.footmarkssdkm2.util.Log;
import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Keep
public class JalbelorPulseService
{
    private static final String LOG_TAG = "pulse service";
    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static JalbelorPulseService _instance = new JalbelorPulseService();


    public static JalbelorPulseService getInstance() { return _instance; }
    private JalbelorPulseService() { }


    /**
     * Pulse exit
     *
     * @param beaconImpl beacon
     */
    public void pulseExit(JalbelorBeaconImpl beaconImpl) {
        sendPulseToServer(beaconImpl, PulseType.Exit);
    }

    /**
     * Pulse enter
     *
     * @param beaconImpl beacon
     */
    public void pulseEnter(JalbelorBeaconImpl beaconImpl) {
        sendPulseToServer(beaconImpl, PulseType.Enter);
    }

    /**
     * Pulse idle for all beacons in range
     */
    public void performPulseIdle()
    {
        try {
            // Only beacons the dispatcher reports as InRange are considered, and needToPulse still
            // filters each one, so an idle pulse goes out only when the beacon's isRightPulseTime
            // allows it.
            List<JalbelorBeaconImpl> rangedBeacons = BeaconEventDispatcher.getInstance().getBeaconsInState(JalbelorBeaconImpl.FMBeaconState.InRange, false);
            if (rangedBeacons.size() > 0) {
                sendPulseToServer(rangedBeacons, PulseType.Idle);
            }
        }
        catch (Exception e) {
            ErrorReporter.getInstance().report(e, "Problem in sendPulseToServer");
        }
    }
    

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Private implementation
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    enum PulseType {
        Enter,
        Idle,
        Exit
    }

    /**
     * Wraps one beacon in a list so that enter and exit go through the same loop and error
     * handling as idle pulses.
     */
    private void sendPulseToServer(JalbelorBeaconImpl beaconImpl, PulseType type)
    {
        List<JalbelorBeaconImpl> beaconList = new ArrayList<>();
        beaconList.add(beaconImpl);

        sendPulseToServer(beaconList, type);
    }

    private void sendPulseToServer(List<JalbelorBeaconImpl> beaconList, PulseType type)
    {
        try {
            // The try covers the whole loop, so an exception from one beacon skips the beacons
            // after it in the list.
            for (JalbelorBeaconImpl impl : beaconList) {
                performPulse(impl, type);
            }
        }
        catch (Exception e) {
            ErrorReporter.getInstance().report(e, "Problem in sendPulseToServer");
        }
    }

    /**
     * Before enter has been called, only Enter passes; after it, Exit always passes and Enter or
     * Idle pass only when isRightPulseTime says so. For example, a new beacon asked for Idle gets
     * false, and an entered beacon asked for Enter again is held to the pulse timing.
     */
    private Boolean needToPulse(@NonNull JalbelorBeaconImpl beaconImpl, @NonNull PulseType type)
    {
        if (!beaconImpl.getHasCalledEnter()) {
            return type == PulseType.Enter;
        } else if (type == PulseType.Exit) {
            // exit always sends
            return true;
        }

        return beaconImpl.isRightPulseTime();
    }

    private void performPulse(@NonNull JalbelorBeaconImpl beaconImpl, @NonNull PulseType type)
    {
        // A beacon that reports it cannot pulse is logged and skipped with no state change.
        if (!beaconImpl.canPulse()) {
            Log.w(LOG_TAG, "Beacon %1$s not ready to pulse type %2$s", beaconImpl, type);
            return;
        }

        if (!needToPulse(beaconImpl, type)) {
            return;
        }

        // The beacon is marked Pulsing while the request is built and sent, and the finally block
        // below puts it back to InRange even if sending throws.
        beaconImpl.setBeaconState(JalbelorBeaconImpl.FMBeaconState.Pulsing);
        try {
            beaconImpl.setProximityForRssi(beaconImpl.getRssi());

            if (!beaconImpl.getHasCalledEnter())
            {

                if (type != PulseType.Enter) {
                    Log.e(LOG_TAG, "Only enter pulse shall be performed on a new beacon");
                }
                else {
                    // Setting the entered flag here is what lets later idle and exit pulses for
                    // this beacon pass needToPulse.
                    beaconImpl.setHasCalledEnter(true);
                    beaconImpl.setTimeEntered(System.currentTimeMillis());
                    Log.i(LOG_TAG, "Beacon %s is pulsing enter", beaconImpl.getMacAddress());

                    beaconImpl.setLastPulse(System.currentTimeMillis());
                    // The reply callback restores InRange and passes the response on, tagged as a
                    // beacon pulse.
                    ServerCommunicator.pulseBeacon(beaconImpl, type, response -> {
                        beaconImpl.setBeaconState(JalbelorBeaconImpl.FMBeaconState.InRange);
                        processPulseResults(response, beaconImpl, PulseEvents.PulseType.beacon);
                    });
                }
            }
            else {
                Log.i(LOG_TAG, "Beacon %s is pulsing %2$s", beaconImpl.getMacAddress(), type);
                beaconImpl.setLastPulse(System.currentTimeMillis());
                ServerCommunicator.pulseBeacon(beaconImpl, type, response -> {
                    beaconImpl.setBeaconState(JalbelorBeaconImpl.FMBeaconState.InRange);
                    processPulseResults(response, beaconImpl, PulseEvents.PulseType.beacon);
                });
            }

        } finally {
            // This runs as soon as pulseBeacon returns, so the state goes back to InRange whether
            // or not the callback has run yet.
            beaconImpl.setBeaconState(JalbelorBeaconImpl.FMBeaconState.InRange);
        }
    }

    /**
     * A null beacon only skips the beacon updates. A null response, or a response whose result is
     * null, is logged as a failed pulse and goes no further.
     */
    public static void processPulseResults(@Nullable Response<JsonObject> response, @Nullable JalbelorBeaconImpl beaconImpl, PulseEvents.PulseType triggerType)
    {
        if (beaconImpl != null) {
            beaconImpl.setLastPulse(System.currentTimeMillis());
        }

        if (response != null)
        {
            JsonObject jresponse = response.getResult();
            if (null != jresponse)
            {
                handlePulseResponse(jresponse, beaconImpl, triggerType);
            }
            else
            {
                Log.e(LOG_TAG, "Pulse failed, response error is \"%1$s\"", response.getErrorMessage());
            }
        }
        else
        {
            Log.e(LOG_TAG, "Response is null, pulse beacon failed");
        }
    }

    private static void handlePulseResponse(@NonNull JsonObject jResponse, @Nullable JalbelorBeaconImpl beaconImpl, PulseEvents.PulseType triggerType)
    {
        try {
            if (beaconImpl != null) {
                // The server's pulsedelay is given in seconds and stored in milliseconds, with
                // Constants.PULSE_DELAY_SEC passed as the default; for example, a pulsedelay of 30
                // sets a delay of 30000.
                beaconImpl.setPulseDelay(1000 * Utils.getIntElem(jResponse, "pulsedelay", Constants.PULSE_DELAY_SEC));

                // The trigger fields are written into the same JsonObject that the experience
                // manager reads next, so the response is changed in place.
                jResponse.addProperty("triggerIdentifier", beaconImpl.getMacAddress());
                jResponse.addProperty("triggerType", triggerType.toString());
            }

            fireDidCompleteExperiences(jResponse, beaconImpl);

        } catch (Exception e) {
            // An exception from the delay, tagging or event steps is reported here and is not
            // rethrown into the reply callback.
            ErrorReporter.getInstance().report(e);
        }
    }

    private static void fireDidCompleteExperiences(@NonNull JsonObject jResponse, @Nullable JalbelorBeaconImpl beaconImpl)
    {
        // An unauthorized beacon never produces an event; a null beacon skips this check and still
        // reaches the experience manager.
        if (beaconImpl != null && beaconImpl.getUnauthorized()) {
            Log.v(LOG_TAG, "Do not fire DidCompleteExperiences for an unauthorzied beacon %1$s", beaconImpl.toShortString());
        }
        else {
            List<Experience> experienceList = JalbelorBase.getExperienceManager().handleExpResponse(jResponse);

            // An event is posted only when at least one experience comes back; a null or empty
            // list is only logged.
            if (null != experienceList && experienceList.size() > 0) {
                Log.d(LOG_TAG, "FireUserEvent:DidCompleteExperiences for beacon %1$s", beaconImpl);
                EventBus.getDefault().post(new DidCompleteExperiencesEvent(beaconImpl, experienceList));
            }
            else {
                Log.w(LOG_TAG, "Experiences array is null or empty for beacon %1$s, not firing DidCompleteExperiences", beaconImpl != null ? beaconImpl.toShortString() : "null");
            }
        }
    }
}
