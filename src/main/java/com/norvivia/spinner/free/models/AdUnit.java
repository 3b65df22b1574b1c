package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ad targeting of a page or recipe: network code, site, zone, keys and partner.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AdUnit implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonIgnore
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @JsonIgnore
    @DatabaseField
    private Integer recipeId;

    @JsonIgnore
    @DatabaseField
    private String contentUrl = "";

    @JsonProperty("networkCode")
    @DatabaseField
    private String networkCode;

    @JsonProperty("site")
    @DatabaseField
    private String site;

    @JsonProperty("adZone")
    @DatabaseField
    private String adZone;

    @JsonProperty("adKeys")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> adKeys;

    @JsonProperty("adPartner")
    @DatabaseField
    private String adPartner;

    @JsonIgnore
    public int getId() { return id; }
    @JsonIgnore
    public void setId(int id) { this.id = id; }

    @JsonIgnore
    public Integer getRecipeId() { return recipeId; }
    @JsonIgnore
    public void setRecipeId(Integer recipeId) { this.recipeId = recipeId; }

    @JsonIgnore
    public String getContentUrl() { return contentUrl != null ? contentUrl : ""; }
    @JsonIgnore
    public void setContentUrl(String contentUrl) { this.contentUrl = contentUrl; }

    public String getNetworkCode() { return networkCode; }
    public void setNetworkCode(String networkCode) { this.networkCode = networkCode; }

    public String getSite() { return site; }
    public void setSite(String site) { this.site = site; }

    public String getAdZone() { return adZone; }
    public void setAdZone(String adZone) { this.adZone = adZone; }

    public List<String> getAdKeys() { return adKeys; }
    public void setAdKeys(List<String> adKeys) { this.adKeys = adKeys != null ? new ArrayList<>(adKeys) : null; }

    public String getAdPartner() { return adPartner; }
    public void setAdPartner(String adPartner) { this.adPartner = adPartner; }
}
