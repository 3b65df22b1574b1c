/*
 * Pairs a SparseIntArray of identifiers with a long timestamp; the constructor stores both and the
 * getters return the same references, so callers share the array.
 */
package com.norvivia.spinner.free.models;

import android.util.SparseIntArray;

import java.io.Serializable;

public class StoredIds implements Serializable {
    private static final long serialVersionUID = 0L;

    SparseIntArray identifiers;
    long timestamp;

    public StoredIds(SparseIntArray identifiers, long timestamp) {
        this.identifiers = identifiers;
        this.timestamp = timestamp;
    }

    public SparseIntArray getIdentifiers() {
        return identifiers;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
