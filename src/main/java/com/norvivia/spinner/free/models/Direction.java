/*
 * Models one numbered step of a recipe, mapped both to JSON by Jackson and to an ORMLite table.
 * Each row points at its Recipe through a foreign column. Equality and hashing look only at the
 * step content, so the same step under different recipes or row ids compares equal.
 * shallowCopyToRecipe makes such an equal copy attached to another recipe.
 */
package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Objects;

/**
 * This is the persistent Object representing a Direction.
 */
@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ordinal",
        "displayValue",
        "videoTimestamp"
})
public class Direction implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonIgnore
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Recipe recipe;

    @JsonProperty("ordinal")
    @DatabaseField
    private Integer ordinal;

    @JsonProperty("displayValue")
    @DatabaseField
    private String displayValue;

    @JsonProperty("videoTimestamp")
    @DatabaseField
    private int videoTimestamp;

    @JsonIgnore
    @DatabaseField(generatedId = true,
            columnName = "id")
    private int id;

    @JsonIgnore
    public Recipe getRecipe() {
        return recipe;
    }

    @JsonIgnore
    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    @JsonProperty("ordinal")
    public Integer getOrdinal() {
        return ordinal;
    }

    @JsonProperty("ordinal")
    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    @JsonProperty("displayValue")
    public String getDisplayValue() {
        return displayValue;
    }

    @JsonProperty("displayValue")
    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    @JsonProperty("videoTimestamp")
    public int getVideoTimestamp() {
        return videoTimestamp;
    }

    @JsonProperty("videoTimestamp")
    public void setVideoTimestamp(int videoTimestamp) {
        this.videoTimestamp = videoTimestamp;
    }

    public Direction shallowCopyToRecipe(Recipe recipe) {
        // The copy's id stays 0, so ORMLite treats it as a new row and generates a key when it is
        // created.
        Direction copy = new Direction();
        copy.setDisplayValue(this.getDisplayValue());
        copy.setOrdinal(this.getOrdinal());
        copy.setVideoTimestamp(this.getVideoTimestamp());
        copy.setRecipe(recipe);
        return copy;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }

        if (!(object instanceof Direction)) {
            return false;
        }

        Direction d = (Direction) object;
        // videoTimestamp is an int, so Objects.equals and Objects.hash box it. The three compared
        // fields are the same ones hashed below, which keeps equal objects at equal hash codes.
        return Objects.equals(ordinal, d.ordinal) &&
                Objects.equals(displayValue, d.displayValue) &&
                Objects.equals(videoTimestamp, d.videoTimestamp);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ordinal, displayValue, videoTimestamp);
    }
}
