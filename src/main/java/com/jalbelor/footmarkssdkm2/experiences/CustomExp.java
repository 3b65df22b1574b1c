package com.jalbelor.footmarkssdkm2.experiences;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.jalbelor.footmarkssdkm2.util.Log;
import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.gson.JsonObject;

/**
 * This class holds info and helper functions for custom type experiences
 */
@Keep
public class CustomExp extends BaseExp {
    private static final String LOG_TAG = "CustomExp";

    CustomExp(@NonNull JsonObject experience) {
        super("", experience);
    }

    CustomExp(String eventId, @NonNull JsonObject experience) {
        super(eventId, experience);
    }

    /**
     * No initializers. parseAttributes sets these during the super constructor, and an initializer
     * would reset them afterward.
     */
    private String text;
    private String originalExperienceType;

    /**
     * Provided for developers to display custom experiences in whatever way they prefer
     * @return the text in the custom content parsed from the JSON payload
     */
    public String getText() { return this.text; }

    /**
     * @return the original experience from which this custom experience was converted
     */
    public String getOriginalExperienceType() {
        return this.originalExperienceType;
    }

    @Override
    protected void parseAttributes(JsonObject experience) {
        if (this.content != null) {
            this.text = Utils.getStringElem(this.content, "text");
            // Keeps the raw payload "type" string, so an unrecognized type that was mapped to
            // CustomExp is still visible. Both fields stay null when the payload has no content.
            this.originalExperienceType = Utils.getStringElem(experience, "type");
            Log.d(LOG_TAG, "originalExperienceType:%1$s, text:%2$s", this.originalExperienceType, this.text);

        }
    }
}
