package com.jalbelor.footmarkssdkm2.experiences;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.gson.JsonObject;

/**
 * This class holds info and helper functions for url type experiences
 */
@Keep
public class UrlExp extends BaseExp {

    UrlExp(@NonNull JsonObject experience) {
        super("", experience);
    }

    UrlExp(String eventId, @NonNull JsonObject experience) {
        super(eventId, experience);
    }

    /**
     * No initializer: parseAttributes sets it during the super constructor.
     */
    private String url;

    /** @return the url set in content in the payload from the server */
    public String getUrl() { return this.url; }

    @Override
    protected void parseAttributes(JsonObject experience) {
        if (this.content != null) {
            this.url = Utils.getStringElem(this.content, "url");
        }
    }
}
