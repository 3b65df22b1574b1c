package com.jalbelor.footmarkssdkm2;

import androidx.annotation.Keep;

/**
 * Kinds of pulse sent to the server. The names are the wire values of a pulse's "type", and they
 * also tell the experiences which trigger produced them.
 */
@Keep
public class PulseEvents {

    @Keep
    public enum PulseType {
        beacon, locChange, geofence, nfc
    }
}
