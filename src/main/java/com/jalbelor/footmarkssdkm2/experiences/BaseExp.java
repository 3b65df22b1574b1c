package com.jalbelor.footmarkssdkm2.experiences;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

/**
 * Base class for experiences that parse type specific attributes
 */
public abstract class BaseExp extends Experience {

    /**
     * parseAttributes runs here, after Experience has set content but before subclass field
     * initializers run. Fields it sets must have no initializer, or that initializer would
     * overwrite the parsed value.
     */
    public BaseExp(String eventId, @NonNull JsonObject experience) {
        super(eventId, experience);
        parseAttributes(experience);
    }

    /**
     * Looks for type specific serialized attributes from JSON payload and assigns
     * them to the class object
     * @param experience the JSON payload of the experience
     */
    protected abstract void parseAttributes(JsonObject experience);
}
