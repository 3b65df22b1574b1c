package com.jalbelor.footmarkssdkm2.experiences;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.server.ServerCommunicator;
import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * This class is base type experience
 */
public class Experience {
    private String id;  // Experience id
    private String name;  // Experience name
    private String company;  // Experience company
    private boolean seen;
    private TriggerType triggerType;
    private String triggerIdentifier;
    private String notifTitle;
    private String notifDescription;
    private boolean showNotif;

    private ExperienceType type;
    private ExperienceAction action;
    @Nullable
    private JsonArray tags;
    @Nullable
    private JsonArray customActions;
    private String customDetails;

    private long dbId;
    @Nullable
    JsonObject content;
    String eventId;

    /**
     * Each field is read from the payload by key. Enum fields fall back when the key is missing or
     * unmatched: type and action to Unknown, triggerType to Beacon.
     */
    public Experience(String eventId, @NonNull JsonObject experience) {
        this.eventId = eventId;
        this.id = Utils.getStringElem(experience, "id");
        this.name = Utils.getStringElem(experience, "name");
        this.company = Utils.getStringElem(experience, "company");
        this.notifTitle = Utils.getStringElem(experience, "notifTitle");
        this.notifDescription = Utils.getStringElem(experience, "notifDescription");
        this.showNotif = Utils.getBoolElem(experience, "showNotif");
        this.type = getExpTypeForString(Utils.getStringElem(experience, "type"));

        this.action = getExpActionForString(Utils.getStringElem(experience, "action"));
        // Set before the subclass parseAttributes runs, which reads this field.
        this.content = Utils.getObjectElem(experience, "content");
        this.customActions = Utils.getArrayElem(experience, "customActions");
        this.customDetails = Utils.getStringElem(experience, "customDetails");
        this.tags = Utils.getArrayElem(experience, "tags");
        this.triggerType = getFMTriggerTypeForString(Utils.getStringElem(experience, "triggerType"));
        this.triggerIdentifier = Utils.getStringElem(experience, "triggerIdentifier");
    }

    //=================================================
    //public getters and setters
    //=================================================

    /** @return an ExperienceType */
    public ExperienceType getType(){ return this.type; }

    /** @return the experience ID sent from the server */
    public String getId(){ return this.id; }

    /** @return the experience name sent from the server */
    public String getName(){ return this.name; }

    /** @return the experience company sent from the server */
    public String getCompany(){ return this.company; }

    /** @return the experience notifTitle sent from the server */
    public String getNotificationTitle() { return this.notifTitle; }

    /** @return the experience notifDescription sent from the server */
    public String getNotificationDescription(){ return this.notifDescription; }

    /** @return true if "showNotif" is true */
    public boolean getShowNotif(){ return this.showNotif; }

    /** @return the eventId this payload is associated with. There may be multiple experiences,
     * but only a single eventId associated with them */
    public String getEventId(){ return this.eventId; }

    /** @return the customActions sent from the server, or null if there are none */
    @Nullable
    public JsonArray getCustomActions(){ return this.customActions; }

    /** @return the ExperienceAction, which can be used to determine use actions in JSON payload */
    public ExperienceAction getExperienceAction(){ return action; }

    /** @return the value of all the customDetails array in a JSON string */
    public String getCustomDetails(){ return this.customDetails; }

    /** Meant for the developer to keep track and filter by payloads that have been seen */
    public boolean isSetSeen(){ return this.seen; }

    /** @param flag Meant for use by the developer to keep track and filter by payloads that have been seen */
    public void setIsSeen(boolean flag) { this.seen = flag; }

    /** @return a non-null array of tags sent from the server, or an empty array */
    @NonNull
    public String[] getTags() {
        // Null or empty tags give an empty array, so callers never get null.
        if ((this.tags == null) || (this.tags.size() == 0)) {
            return new String[0];
        }

        String[] strings = new String[this.tags.size()];
        for (int i = 0; i < this.tags.size(); i++) {
            // Each tag must be a JSON primitive, because Gson's getAsString throws for objects and
            // nulls. Numbers come back as text, e.g. 5 gives "5".
            strings[i] = this.tags.get(i).getAsString();
        }
        return strings;
    }

    /** @return the trigger used to send the experience, i.e. the beaconId */
    public String getTriggerIdentifier(){ return this.triggerIdentifier; }

    /** @return the trigger type used to deliver the experience */
    public TriggerType getTriggerType(){ return this.triggerType; }

    public void setTriggerIdentifier(String triggerIdentifier) {
        this.triggerIdentifier = triggerIdentifier;
    }

    public void setTriggerType(TriggerType triggerType) {
        this.triggerType = triggerType;
    }

    //=================================================
    //public Class/Static methods
    //=================================================

    /**
     * This method is used to create a .Image ExperienceType type and return a modified ImageExp object
     * @param imageUrl of the image to display
     * @return an exp object of type .Image with value set in content
     */
    @NonNull
    public static ImageExp initImageContentWithUrl(String imageUrl) {
        JsonObject imageExp = new JsonObject();
        // The type is written as the enum name, e.g. "Image". It still parses back because the
        // lookup ignores case.
        imageExp.addProperty("type", ExperienceType.Image.toString());
        JsonObject content = new JsonObject();
        // "url" is the content key that ImageExp reads.
        content.addProperty("url", imageUrl);
        imageExp.add("content", content);
        return new ImageExp(imageExp);
    }

    /**
     * This method is used to create a .Custom ExperienceType type and return a modified CustomExp object
     * @param text to display
     * @return an exp object of type .Custom with value set in content
     */
    @NonNull
    public static CustomExp initCustomContentWithText(String text) {
        JsonObject customExp = new JsonObject();
        customExp.addProperty("type", ExperienceType.Custom.toString());
        JsonObject content = new JsonObject();
        // "text" is the content key that CustomExp reads.
        content.addProperty("text", text);
        customExp.add("content", content);
        return new CustomExp(customExp);
    }

    /**
     * This method is used to create a .Html ExperienceType type and return a modified HtmlExp object
     * @param text with the HTML to display
     * @return an exp object of type .Html with value set in content
     */
    @NonNull
    public static HtmlExp initHtmlContentWithText(String text) {
        JsonObject htmlExp = new JsonObject();
        htmlExp.addProperty("type", ExperienceType.Html.toString());
        JsonObject content = new JsonObject();
        // "text" is the content key that HtmlExp reads.
        content.addProperty("text", text);
        htmlExp.add("content", content);
        return new HtmlExp(htmlExp);
    }

    /**
     * This method is used to create a .Url ExperienceType type and return a modified UrlExp object
     * @param url to display
     * @return an exp object of type .Url with value set in content
     */
    @NonNull
    public static UrlExp initUrlContentWithUrl(String url) {
        JsonObject urlExp = new JsonObject();
        urlExp.addProperty("type", ExperienceType.Url.toString());
        JsonObject content = new JsonObject();
        content.addProperty("url", url);
        urlExp.add("content", content);
        return new UrlExp(urlExp);
    }

    /**
     * This method is used to create a .Video ExperienceType type and return a modified VideoExp object
     * @param contentProvider of the video, i.e. "youtube" or "vimeo"
     * @param displayType of the video, i.e. "fullscreen"
     * @param videoUrl of the video to present
     * @return an exp object of type .Video with values set in content
     */
    @NonNull
    public static VideoExp initVideoContentWithProvider(@NonNull VideoProvider contentProvider,
                                                        @NonNull DisplayType displayType,
                                                        String videoUrl) {
        JsonObject videoExp = new JsonObject();
        videoExp.addProperty("type", ExperienceType.Video.toString());
        JsonObject content = new JsonObject();
        // Writes the wire values, e.g. "youtube" and "fullscreen", which VideoExp parses back
        // through the provider and display type lookups.
        content.addProperty("provider", contentProvider.toString());
        content.addProperty("url", videoUrl);
        content.addProperty("displayType", displayType.toString());
        videoExp.add("content", content);
        return new VideoExp(videoExp);
    }

    /**
     * Sends this experience to the server to be delivered to the user identified by their username
     * @param email the username of the user
     */
    public void sendExperienceToUsername(String email) {
        // Only one target is passed and the other is null.
        this.sendExperienceToServer(email, null);
    }

    /**
     * Sends this experience to the server to be delivered to the user identified by their deviceId
     * @param deviceId of the target device
     */
    public void sendExperienceToDeviceId(String deviceId) {
        this.sendExperienceToServer(null, deviceId);
    }

    //=================================================
    //package-private setters and getters
    //=================================================

    void sendExperienceToServer(String userId, String deviceId) {
        ServerCommunicator.sendDynamicExperienceToServerForUser(this.fromExperience(), userId, deviceId);
    }

    /**
     * This method is used by sendExperienceToUsername or sendExperienceToDeviceId to convert this object
     * back into a JSONObject so it can be sent to the server. This should put the JSONObject in the required
     * format by the server.
     * @return a JSONObject equivalent of self.
     */
    @NonNull
    JsonObject fromExperience() {
        // Replaces nulls in this object itself, so after sending the getters return "" or an empty
        // array instead of null. Gson leaves out null fields by default, so these keys are always
        // written.
        if (this.notifTitle == null) {
            this.notifTitle = "";
        }

        if (this.notifDescription == null) {
            this.notifDescription = "";
        }

        if (this.name == null) {
            this.name = "";
        }

        if (this.customActions == null) {
            this.customActions = new JsonArray();
        }

        if (this.customDetails == null) {
            this.customDetails = "";
        }

        // Serializing against the Experience type writes only the fields declared in this class,
        // including content, eventId, dbId and seen. Subclass fields are not written, so
        // type-specific values travel inside content. Enum fields use their SerializedName, e.g.
        // Image becomes "image" and Unknown becomes "". A null tags or content is left out.
        String json = new Gson().toJson(this, new TypeToken<Experience>(){}.getType());
        JsonParser parser = new JsonParser();
        return (JsonObject) parser.parse(json);
    }

    //=================================================
    //public methods
    //=================================================
    /**
     * Reports the conversion with success=true and no value type
     */
    public void sendConvertedExperience(@NonNull ConvertedAction actionToReport) {
        // Sends an empty value and no custom action or custom value type.
        this.sendConvertedExperience(actionToReport, true, null, "", null, null);
    }

    /**
     * Reports the conversion with the given success and no value type
     */
    public void sendConvertedExperience(@NonNull ConvertedAction actionToReport, boolean success) {
        this.sendConvertedExperience(actionToReport, success, null, "", null, null);
    }

    /**
     * Reports the conversion with the given success, valueType and value
     */
    public void sendConvertedExperience(@NonNull ConvertedAction actionToReport, boolean success,
                                        ConvertedValueType valueType, String value) {
        this.sendConvertedExperience(actionToReport, success, valueType, value, null, null);
    }

    /**
     * Reports the conversion with a custom action and the given success, valueType and value
     */
    public void sendConvertedExperienceWithCustomAction(String actionToReport, boolean success,
                                        ConvertedValueType valueType, String value) {
        // The custom action text is sent with ConvertedAction.Custom.
        this.sendConvertedExperience(ConvertedAction.Custom, success, valueType, value, actionToReport, null);
    }

    /**
     * Reports the conversion with the given action, success, custom valueType and value
     */
    public void sendConvertedExperienceWithCustomValueType(@NonNull ConvertedAction actionToReport, boolean success,
                                        String valueType, String value) {
        // The custom value type text is sent with ConvertedValueType.Custom.
        this.sendConvertedExperience(actionToReport, success, ConvertedValueType.Custom, value, null, valueType);
    }

    /**
     * Reports the conversion with a custom action, the given success, custom valueType and value
     */
    public void sendConvertedExperienceWithCustomActionAndValueType(String actionToReport, boolean success,
                                        String valueType, String value) {
        this.sendConvertedExperience(ConvertedAction.Custom, success, ConvertedValueType.Custom, value, actionToReport, valueType);
    }

    /**
     * This method is used by a payload set by server to report back that the action has been completed.
     * This is how developers can confirm conversion of user performing the action requested in the payload.
     * @param actionToReport performed by the user sent to the server
     * @param success this is sent to confirm if the action was successful or a failure. When true, the notification
     *  will be seen as a conversion, but when set to false, it will be treated as a "not converted" analytics point
     * @param valueType This is sent to give context or clarity to what "value" is describing (check enum list for valid values)
     * @param value This is the amount or number associated with what the valueType means
     */
    private void sendConvertedExperience(@NonNull ConvertedAction actionToReport, boolean success,
                                         ConvertedValueType valueType, String value, String customAction,
                                                           String customValueType) {
        // eventId is "" for experiences built through the static factory methods.
        ServerCommunicator.sendEventResponseWithId(this.eventId, this.id, success, actionToReport, valueType, value, customAction, customValueType);
    }

    //=================================================
    //public static lookup methods
    //=================================================

    public static ExperienceType getExpTypeForString(String type) {
        // Matches the constant name ignoring case, not the SerializedName, e.g. "autoshow" gives
        // AutoShow. Null or unmatched gives Unknown.
        for (ExperienceType t : ExperienceType.values()) {
            if (t.name().equalsIgnoreCase(type)) {
                return t;
            }
        }
        return ExperienceType.Unknown;
    }

    /**
     * A missing or unrecognized trigger type becomes Beacon, because TriggerType has no Unknown
     * value.
     */
    public static TriggerType getFMTriggerTypeForString(String type) {
        for (TriggerType t : TriggerType.values()) {
            if (t.name().equalsIgnoreCase(type)) {
                return t;
            }
        }
        return TriggerType.Beacon;
    }

    public static ExperienceAction getExpActionForString(String action) {
        for (ExperienceAction a : ExperienceAction.values()) {
            if (a.name().equalsIgnoreCase(action)) {
                return a;
            }
        }
        return ExperienceAction.Unknown;
    }

    //=================================================
    //public nested classes
    //=================================================
    /**
     * Enum for holding possible experience actions
     */
    @Keep
    public enum ExperienceAction {
        @SerializedName("passive") Passive,
        @SerializedName("autoShow") AutoShow,
        @SerializedName("prompt") Prompt,
        /**
         * Gson writes Unknown as an empty string.
         */
        @SerializedName("") Unknown
    }

    /**
     * Enum for holding possible experience types
     */
    @Keep
    public enum ExperienceType {
        @SerializedName("custom") Custom,
        @SerializedName("video") Video,
        @SerializedName("image") Image,
        @SerializedName("alert") Alert,
        @SerializedName("passive") Passive,
        @SerializedName("html") Html,
        @SerializedName("url") Url,
        @SerializedName("") Unknown
    }

    /**
     * Enum for holding possible trigger types
     */
    @Keep
    public enum TriggerType {
        @SerializedName("beacon") Beacon,
        @SerializedName("geofence") Geofence,
        @SerializedName("locChange") LocChange
    }

    /**
     * This enum is used by a payload set by server to report back that the action has been completed.
     * This is how developers can confirm conversion of user performing the action requested in the payload.
     */
    @Keep
    public enum ConvertedAction {
        /**
         * toString gives the wire string, which can differ from the name, e.g. Clicked gives
         * "click" and Swiped gives "swipe".
         */
        None("none"),
        Watched("watched"),
        Clicked("click"),
        Swiped("swipe"),
        Listened("listened"),
        Shared("shared"),
        Opened("opened"),
        Automated("automated"),
        Retargeted("retargeted"),
        Custom("custom");

        private String val;

        ConvertedAction(String value) {
            this.val = value;
        }

        @Override
        public String toString() { return val; }
    }

    /**
     * This enum is used by a payload set by server to report back that the action has been completed.
     * This is how developers can confirm conversion of user performing the action requested in the payload.
     */
    @Keep
    public enum ConvertedValueType {
        /**
         * toString gives the wire string, e.g. Seconds gives "timeInSeconds".
         */
        Seconds("timeInSeconds"),
        Minutes("timeInMinutes"),
        Currency("currency"),
        Quantity("quantity"),
        Custom("custom");

        private String val;

        ConvertedValueType(String value) {
            this.val = value;
        }

        @Override
        public String toString() { return val; }
    }

    /**
     * This enum is used to create custom content for the content. Tells the
     * server what type of display type to use in the UI for the content
     */
    @Keep
    public enum DisplayType {
        Fullscreen("fullscreen"), // Default
        Large("large"),
        Small("small");

        public String displayType;
        DisplayType(String value) { this.displayType = value; }
        public String getType() { return displayType; }
        @Override
        public String toString() { return displayType; }

        @NonNull
        public static DisplayType getDisplayTypeForString(@Nullable String value) {
            // Matches the wire value ignoring case, e.g. "LARGE" gives Large. Null or unmatched
            // gives Fullscreen.
            if (value != null) {
                for (DisplayType t : DisplayType.values()) {
                    if (t.getType().equalsIgnoreCase(value)) {
                        return t;
                    }
                }
            }
            return DisplayType.Fullscreen;
        }
    }
}
