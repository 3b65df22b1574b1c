package com.jalbelor.footmarkssdkm2.nearest;

import com.jalbelor.footmarkssdkm2.Beacon;

/**
 * A Beacon that also carries the confidence and the pulse event id from a nearest-beacon lookup.
 */
public interface NearestBeacon extends Beacon {

    /**
     * @return Confidence level that beacon returned by getNearestBeacon call is an actual beacon or a region
     *          1.0 indicates closest beacon
     */
    double getConfidenceLevel();

    /**
     * This is a unique identifier for the pulse that was used to produce this nearest beacon.
     * This should be used should the user send feedback about the results of the pulse.
     */
    String getEventID();
}
