/*
 * Models one experience payload parsed from server JSON and sends actions about it back through
 * ServerCommunicator. The constructor copies named properties from the JSON into fields and turns
 * the type and action strings into enums. The static init methods instead build a minimal
 * type-plus-content object locally and hand it to a subclass constructor. fromExperience fills
 * null text fields with defaults and serializes the object with Gson for the send-to-user path,
 * while every sendConvertedExperience overload funnels into one private method that reports a
 * conversion tagged with this experience's event id and id.
 */
package com.jalbelor.footmarkssdk;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;

public class Experience {
    
    /**
     * eventId comes from the enclosing response rather than from the payload object, so every
     * experience parsed from one response shares it.
     */
    String                      eventId,
                                id,
                                name,
                                company,
                                notifTitle,
                                notifDescription;
    /**
     * seen is never read from JSON; it starts false and changes only through setIsSeen.
     */
    boolean                     showNotif,
                                seen;
    public ExperienceType       type;
    ExperienceAction            action;
    /**
     * content, customActions and tags stay as raw Gson trees, so type-specific data passes through
     * without a fixed schema.
     */
    JsonObject            content;
    JsonArray             customActions;
    String                      customDetails;
    JsonArray             tags;
    String                      beaconMacAddress;
    public long dbId;
    
    /**
     * eventId is passed separately because it lives on the response that wraps the payloads. Type
     * text that matches no ExperienceType becomes Custom, and unmatched action text becomes
     * ExperienceActionUnknown.
     */
    public Experience(String eventId, JsonObject data) {
        this.eventId = eventId;
        id = Utils.getStringElem(data, "id");
        name = Utils.getStringElem(data, "name");
        company = Utils.getStringElem(data, "company");
        notifTitle = Utils.getStringElem(data, "notifTitle");
        notifDescription = Utils.getStringElem(data, "notifDescription");
        showNotif = Utils.getBoolElem(data, "showNotif");
        type = ExperienceType.getExpTypeForString(Utils.getStringElem(data, "type"));
        action = ExperienceAction.getExpActionForString(Utils.getStringElem(data, "action"));
        content = Utils.getObjectElem(data, "content");
        customActions = Utils.getArrayElem(data, "customActions");
        customDetails = Utils.getStringElem(data, "customDetails");
        tags = Utils.getArrayElem(data, "tags");
        beaconMacAddress = Utils.getStringElem(data, "beaconMacAddress");
    }
    
    public ExperienceType getType() {
        return type;
    }
    
    public String getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public String getCompany() {
        return company;
    }
    
    public String getNotificationTitle() {
        return notifTitle;
    }
    
    public String getNotificationDescription() {
        return notifDescription;
    }
    
    public boolean getShowNotif() {
        return showNotif;
    }
    
    public String getEventId() {
        return eventId;
    }
    
    public JsonArray getCustomActions() {
        return customActions;
    }
    
    public ExperienceAction getExperienceAction() {
        return action;
    }
    
    /**
     * Copies the tag array into a String array in the same order. A missing tags array yields an
     * empty array rather than null, and each element must be a value that getAsString can read.
     */
    public String[] getTags() {
        if (tags == null) return new String[0];
        String[] ret = new String[tags.size()];
        int i = 0;
        Iterator<JsonElement> iterator = tags.iterator();
        while (iterator.hasNext()) {
            ret[i++] = iterator.next().getAsString();
        }
        return ret;
    }
    
    public String getCustomDetails() {
        return customDetails;
    }
    
    public boolean isSetSeen() {
        return seen;
    }
    
    public void setIsSeen(boolean isSeen) {
        this.seen = isSeen;
    }
    
    public String getBeaconMacAddress() {
        return beaconMacAddress;
    }
    
    /**
     * Builds a locally created image experience from a data object that holds only the image type
     * string and a content object with the url; there is no id or name.
     */
    public static ImageExp initImageContentWithUrl(String url) {
        JsonObject data = new JsonObject();
        data.addProperty("type", ExperienceType.ExperienceTypeImage.toString());
        JsonObject content = new JsonObject();
        content.addProperty("url", url);
        data.add("content", content);
        ImageExp image = new ImageExp(data);
        return image;
    }
    
    public static CustomExp initCustomContentWithText(String text) {
        JsonObject data = new JsonObject();
        data.addProperty("type", ExperienceType.ExperienceTypeCustom.toString());
        JsonObject content = new JsonObject();
        content.addProperty("text", text);
        data.add("content", content);
        CustomExp custom = new CustomExp(data);
        return custom;
    }
    
    public static HtmlExp initHtmlContentWithText(String html) {
        JsonObject data = new JsonObject();
        data.addProperty("type", ExperienceType.ExperienceTypeHtml.toString());
        JsonObject content = new JsonObject();
        content.addProperty("text", html);
        data.add("content", content);
        HtmlExp custom = new HtmlExp(data);
        return custom;
    }
    
    public static UrlExp initUrlContentWithUrl(String url) {
        JsonObject data = new JsonObject();
        data.addProperty("type", ExperienceType.ExperienceTypeUrl.toString());
        JsonObject content = new JsonObject();
        content.addProperty("url", url);
        data.add("content", content);
        UrlExp custom = new UrlExp(data);
        return custom;
    }
    
    /**
     * The provider and display type are stored by their toString values inside content, next to
     * the url.
     */
    public static VideoExp initVideoContentWithProvider(FMVideoProvider provider, FMDisplayType displayType, String url) {
        JsonObject data = new JsonObject();
        data.addProperty("type", ExperienceType.ExperienceTypeVideo.toString());
        JsonObject content = new JsonObject();
        content.addProperty("provider", provider.toString());
        content.addProperty("url", url);
        content.addProperty("displayType", displayType.toString());
        data.add("content", content);
        VideoExp video = new VideoExp(data);
        return video;
    }
    
    public void sendExperienceToUsername(String username) {
        sendExperienceToServer(username, null);
    }
    
    public void sendExperienceToDeviceId(String deviceId) {
        sendExperienceToServer(null, deviceId);
    }
    
    /**
     * When called through the two public wrappers above, exactly one of username or deviceId is
     * non-null.
     */
    void sendExperienceToServer(String username, String deviceId) {
        ServerCommunicator.sendDynamicExperienceToServerForUser(fromExperience(), username, deviceId);
    }
    
    /**
     * The null checks overwrite the fields themselves, so after this call they stay empty strings
     * or an empty array instead of null. With default Gson settings null fields are left out of
     * the output, so these defaults make the keys appear in the payload.
     */
    JsonObject fromExperience() {
        if (notifTitle == null) {
            notifTitle = "";
        }
        if (notifDescription == null) {
            notifDescription = "";
        }
        if (name == null) {
            name = "";
        }
        if (customActions == null) {
            customActions = new JsonArray();
        }
        if (customDetails == null) {
            customDetails = "";
        }

        // Serializing to a string and parsing it back yields a JsonObject tree that
        // ServerCommunicator can take. Enum fields come out as their @SerializedName values, so
        // ExperienceTypeVideo becomes "video".
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonElement expElement = parser.parse(gson.toJson(this, new TypeToken<Experience>(){}.getType()));
        return (JsonObject)expElement;
    }
    
    /**
     * The defaults here are a true flag, no value type, an empty value and no custom strings.
     */
    public void sendConvertedExperience(FMConvertedAction conversionBody) {
        sendConvertedExperience(conversionBody, true, null, "", null, null);
    }
    
    public void sendConvertedExperience(FMConvertedAction conversionBody, boolean byJalbelor) {
        sendConvertedExperience(conversionBody, byJalbelor, null, "", null, null);
    }
    
    public void sendConvertedExperience(FMConvertedAction conversionBody, boolean byJalbelor, FMConvertedValueType valueType, String value) {
        sendConvertedExperience(conversionBody, byJalbelor, valueType, value, null, null);
    }
    
    /**
     * In the custom variants, the given string travels alongside FMConvertedAction.Custom or
     * FMConvertedValueType.Custom, and the custom slot that is not used stays null.
     */
    public void sendConvertedExperienceWithCustomAction(String conversionCustomAction, boolean byJalbelor, FMConvertedValueType valueType, String value) {
        sendConvertedExperience(FMConvertedAction.Custom, byJalbelor, valueType, value, conversionCustomAction, null);
    }
    
    public void sendConvertedExperienceWithCustomValueType(FMConvertedAction conversionBody, boolean byJalbelor, String valueTypeCustomString, String value) {
        sendConvertedExperience(conversionBody, byJalbelor, FMConvertedValueType.Custom, value, null, valueTypeCustomString);
    }
    
    public void sendConvertedExperienceWithCustomActionAndValueType(String conversionCustomAction, boolean byJalbelor, String valueTypeCustomString, String value) {
        sendConvertedExperience(FMConvertedAction.Custom, byJalbelor, FMConvertedValueType.Custom, value, conversionCustomAction, valueTypeCustomString);
    }
    
    /**
     * Every public overload ends here, and the conversion is reported against this experience's
     * eventId and id as held at the time of the call.
     */
    private void sendConvertedExperience(FMConvertedAction conversionBody, boolean byJalbelor, FMConvertedValueType valueType, String value, String conversionCustomAction, String valueTypeCustomString) {
        ServerCommunicator.sendEventResponseWithId(eventId, id, byJalbelor, conversionBody, valueType, value, conversionCustomAction, valueTypeCustomString);
    }
    
}
