package com.jalbelor.footmarkssdkm2.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.beacon.JalbelorBeaconImpl;
import com.jalbelor.footmarkssdkm2.experiences.Experience;

import java.util.List;

/**
 * Posted on the EventBus when a pulse response carried experiences; the beacon is null for
 * geofence, NFC and location pulses.
 */
public class DidCompleteExperiencesEvent {

    @Nullable
    private final JalbelorBeaconImpl beacon;
    @NonNull
    private final List<Experience> experiences;

    public DidCompleteExperiencesEvent(@Nullable JalbelorBeaconImpl beacon, @NonNull List<Experience> experiences) {
        this.beacon = beacon;
        this.experiences = experiences;
    }

    @Nullable
    public JalbelorBeaconImpl getBeacon() { return beacon; }

    @NonNull
    public List<Experience> getExperiences() { return experiences; }
}
