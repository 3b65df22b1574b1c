/*
 * Defines an experience whose only attribute is a text string, which parseAttributes reads from
 * the inherited content object under the key "text". The one-argument constructor passes an empty
 * event id to BaseExp.
 */
package com.jalbelor.footmarkssdk;

import com.google.gson.JsonObject;

@SuppressWarnings("unused")
public class CustomExp  extends BaseExp {
    public String getText() {
        return text;
    }

    String text;

    public CustomExp(JsonObject data) {
        super("", data);
    }

    public CustomExp(String eventId, JsonObject data) {
        super(eventId, data);
    }

    @Override
    protected void parseAttributes() {
        text = Utils.getStringElem(content, "text");
    }

}
