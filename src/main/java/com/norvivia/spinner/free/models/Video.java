package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A recipe's video: its id, the player's source id and its key-frame photo.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Video implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonIgnore
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @JsonIgnore
    @DatabaseField(foreign = true)
    private Recipe recipe;

    @JsonProperty("videoID")
    @DatabaseField
    private int videoId;

    @JsonProperty("sourceID")
    @DatabaseField
    private String sourceId;

    @JsonProperty("photos")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Photo photos;

    @JsonIgnore
    public Recipe getRecipe() { return recipe; }
    @JsonIgnore
    public void setRecipe(Recipe recipe) { this.recipe = recipe; }

    public int getVideoId() { return videoId; }
    public void setVideoId(int videoId) { this.videoId = videoId; }

    public String getSourceId() { return sourceId; }
    public void setSourceId(String sourceId) { this.sourceId = sourceId; }

    public Photo getPhotos() { return photos; }
    public void setPhotos(Photo photos) { this.photos = photos; }
}
