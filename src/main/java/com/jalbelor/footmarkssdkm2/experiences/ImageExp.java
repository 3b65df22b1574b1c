package com.jalbelor.footmarkssdkm2.experiences;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.gson.JsonObject;

/**
 * This class holds info and helper functions for image type experiences
 */
@Keep
public class ImageExp extends BaseExp {

    ImageExp(@NonNull JsonObject experience) {
        super("", experience);
    }

    ImageExp(String eventId, @NonNull JsonObject experience) {
        super(eventId, experience);
    }

    /**
     * No initializer, so the value set by parseAttributes during the super constructor is kept. It
     * is null when there is no content.
     */
    private String imgUrl;

    /** @return the imgUrl set in content in the payload from the server */
    public String getImageUrl() { return this.imgUrl; }

    @Override
    protected void parseAttributes(JsonObject experience) {
        if (this.content != null) {
            this.imgUrl = Utils.getStringElem(this.content, "url");
        }
    }
}
