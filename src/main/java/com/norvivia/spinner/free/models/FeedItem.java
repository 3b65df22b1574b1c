/*
 * Represents one feed entry, read from JSON by Jackson and cached in an ORMLite table. The JSON id
 * goes into identifier, while the table key is a separate generated id that Jackson never sees.
 * getItemIdentifier derives a composite key from type and identifier and stores it in its own
 * column. isRecipeType decides the entry kind from whether recipeTitle has text. Unknown JSON
 * properties are skipped, and null strings are left out on output.
 */
package com.norvivia.spinner.free.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedItem implements Serializable {

    @JsonIgnore
    private static final long serialVersionUID = 0L;

    @JsonProperty("id")
    @DatabaseField
    private int identifier;

    @JsonProperty("feedItemType")
    @DatabaseField
    private String type;

    /**
     * Primitive numeric fields stay 0 when the JSON leaves them out, and they are always included
     * on output, unlike null strings.
     */
    @JsonProperty("rating")
    @DatabaseField
    private double rating;

    @JsonProperty("imageUrl")
    @DatabaseField
    private String imageUrl;

    @JsonProperty("profileUrl")
    @DatabaseField
    private String profileUrl;

    @JsonProperty("recipeTitle")
    @DatabaseField
    private String recipeTitle;

    @JsonProperty("reviewCount")
    @DatabaseField
    private int reviewCount;

    @JsonProperty("videoId")
    @DatabaseField
    private int videoId;

    @JsonProperty("description")
    @DatabaseField
    private String description;

    @JsonProperty("cookId")
    @DatabaseField
    private int cookId;

    @JsonProperty("cookDisplayName")
    @DatabaseField
    private String cookDisplayName;

    @JsonProperty("favoriteCount")
    @DatabaseField
    private int favoriteCount;

    /**
     * Has no accessor. Jackson fills it through the annotated field, and ORMLite stores it in its
     * column.
     */
    @JsonProperty("madeRecipesCount")
    @DatabaseField
    private int madeRecipesCount;

    @JsonProperty("thumbnailUrl")
    @DatabaseField
    private String thumbnailUrl;

    @JsonIgnore
    @DatabaseField(generatedId = true,
            columnName = "id")
    private int id;

    /**
     * Stays empty after reading JSON, since Jackson ignores it, until getItemIdentifier fills it
     * or a stored row supplies it.
     */
    @JsonIgnore
    @DatabaseField
    private String itemIdentifier;

    @JsonIgnore
    public String getItemIdentifier() {
        // Built once and then cached. Type recipe with identifier 42 gives recipe_42, and a null
        // type gives null_42. Once set, later changes to type or identifier do not change it.
        if (TextUtils.isEmpty(itemIdentifier)) {
            itemIdentifier = getType() + "_" + getIdentifier();
        }
        return itemIdentifier;
    }

    @JsonIgnore
    public boolean isRecipeType() {
        // An entry counts as a recipe only when recipeTitle is non-null and non-empty. The type
        // string is not consulted.
        return !TextUtils.isEmpty(recipeTitle);
    }

    @JsonIgnore
    public int getId() {
        // Row key generated by ORMLite, unrelated to getIdentifier.
        return id;
    }

    @JsonIgnore
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("id")
    public int getIdentifier() {
        return identifier;
    }

    @JsonProperty("id")
    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    @JsonProperty("feedItemType")
    public String getType() {
        return type;
    }

    @JsonProperty("feedItemType")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("imageUrl")
    public String getImageUrl() {
        return imageUrl;
    }

    @JsonProperty("imageUrl")
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @JsonProperty("profileUrl")
    public String getProfileUrl() {
        return profileUrl;
    }

    @JsonProperty("profileUrl")
    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    @JsonProperty("recipeTitle")
    public String getRecipeTitle() {
        return recipeTitle;
    }

    @JsonProperty("recipeTitle")
    public void setRecipeTitle(String recipeTitle) {
        this.recipeTitle = recipeTitle;
    }

    @JsonProperty("rating")
    public double getRating() {
        return rating;
    }

    @JsonProperty("rating")
    public void setRating(double rating) {
        this.rating = rating;
    }

    @JsonProperty("reviewCount")
    public int getReviewCount() {
        return reviewCount;
    }

    @JsonProperty("reviewCount")
    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    @JsonProperty("cookId")
    public int getCookId() {
        return cookId;
    }

    @JsonProperty("cookId")
    public void setCookId(int cookId) {
        this.cookId = cookId;
    }

    @JsonProperty("cookDisplayName")
    public String getCookDisplayName() {
        return cookDisplayName;
    }

    @JsonProperty("cookDisplayName")
    public void setCookDisplayName(String cookDisplayName) {
        this.cookDisplayName = cookDisplayName;
    }

    @JsonProperty("videoId")
    public int getVideoId() {
        return videoId;
    }

    @JsonProperty("videoId")
    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("favoriteCount")
    public int getFavoriteCount() {
        return favoriteCount;
    }

    @JsonProperty("favoriteCount")
    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    @JsonProperty("thumbnailUrl")
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @JsonProperty("thumbnailUrl")
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

}
