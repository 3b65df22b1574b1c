package com.jalbelor.footmarkssdkm2.experiences;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This enum is used to create custom content for the content. Tells the
 * server what type of content provider the video is coming from
 */
@Keep
public enum VideoProvider {
    /**
     * toString gives the lowercase wire value used in payloads.
     */
    YouTube("youtube"),
    Vimeo("vimeo"),
    Custom("custom"); // Default

    public String provider;
    VideoProvider(String value) { this.provider = value; }
    public String getProvider() { return provider; }
    @Override
    public String toString() { return provider; }

    @NonNull
    public static VideoProvider getVideoProviderForString(@Nullable String value) {
        // Matches the wire value ignoring case. Null or unmatched gives Custom.
        if (value != null) {
            for (VideoProvider t : VideoProvider.values()) {
                if (t.getProvider().equalsIgnoreCase(value)) {
                    return t;
                }
            }
        }
        return VideoProvider.Custom;
    }
}
