package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One message of /v1/app-status: whether this version is still supported / current, the text
 * to show and the store link. canDisplay is cleared locally once the message was shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AppStatus implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonProperty("appStatusID")
    @DatabaseField(id = true, columnName = "appStatusID")
    private int appStatusID;

    @JsonProperty("isSupported")
    @DatabaseField
    private boolean isSupported;

    @JsonProperty("isCurrent")
    @DatabaseField
    private boolean isCurrent;

    @JsonProperty("text")
    @DatabaseField
    private String text;

    @JsonProperty("appStoreUri")
    @DatabaseField
    private String appStoreUri;

    @JsonIgnore
    @DatabaseField(defaultValue = "true")
    private boolean canDisplay = true;

    public int getAppStatusID() { return appStatusID; }
    public void setAppStatusID(int appStatusID) { this.appStatusID = appStatusID; }

    public boolean getIsSupported() { return isSupported; }
    public void setIsSupported(boolean isSupported) { this.isSupported = isSupported; }

    public boolean getIsCurrent() { return isCurrent; }
    public void setIsCurrent(boolean isCurrent) { this.isCurrent = isCurrent; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    public String getAppStoreUri() { return appStoreUri; }
    public void setAppStoreUri(String appStoreUri) { this.appStoreUri = appStoreUri; }

    @JsonIgnore
    public boolean getCanDisplay() { return canDisplay; }
    @JsonIgnore
    public void setCanDisplay(boolean canDisplay) { this.canDisplay = canDisplay; }
}
