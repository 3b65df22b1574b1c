/*
 * Jackson model of a user's public profile that also serves as an IUserBase. Only non-null fields
 * are written, with userID, name, isPro and photo first, and unknown input properties are skipped.
 * getPhotoUrl derives a URL from the photo's URL list on demand. equals and hashCode compare only
 * the id, name, pro flag and photo, leaving the four count fields out.
 */
package com.norvivia.spinner.free.models;

import com.norvivia.spinner.free.utils.Utils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"userID", "name", "isPro", "photo"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class Submitter implements Serializable, IUserBase {

    private static final long serialVersionUID = 0L;

    @JsonProperty("userID")
    private int userId;

    @JsonProperty("name")
    private String name;

    // Boxed so that an absent isPro stays null and, under NON_NULL, is omitted when written back.
    @JsonProperty("isPro")
    private Boolean isPro;

    @JsonProperty("photo")
    private Photo photo;

    // Primitive counts become 0 when missing from JSON and are always written, since NON_NULL only
    // drops null values and a primitive is never null.
    @JsonProperty("followersCount")
    private int followersCount;

    @JsonProperty("favoritesCount")
    private int favoritesCount;

    @JsonProperty("followingCount")
    private int followingCount;

    @JsonProperty("madeRecipesCount")
    private int madeRecipesCount;

    @Override
    @JsonProperty("userID")
    public int getUserId() {
        return userId;
    }

    @JsonProperty("userID")
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @Override
    public String getPhotoUrl() {
        // Returns null when there is no photo or it has no URL list; otherwise passes that list to
        // Utils.getHighestResolutionUrl and returns the URL of the entry it picks, so how an empty
        // list is handled depends on that helper.
        return photo != null && photo.getUrls() != null ? Utils.getHighestResolutionUrl(photo.getUrls()).getUrl() : null;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("isPro")
    public Boolean getIsPro() {
        return isPro;
    }

    @JsonProperty("isPro")
    public void setIsPro(Boolean isPro) {
        this.isPro = isPro;
    }

    @JsonProperty("photo")
    public Photo getPhoto() {
        return photo;
    }

    @JsonProperty("photo")
    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    @Override
    @JsonProperty("followersCount")
    public int getFollowersCount() {
        return followersCount;
    }

    @JsonProperty("followersCount")
    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    @Override
    @JsonProperty("favoritesCount")
    public int getFavoritesCount() {
        return favoritesCount;
    }

    @JsonProperty("favoritesCount")
    public void setFavoritesCount(int favoritesCount) {
        this.favoritesCount = favoritesCount;
    }

    @JsonProperty("followingCount")
    public int getFollowingCount() {
        return followingCount;
    }

    @JsonProperty("followingCount")
    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    @Override
    @JsonProperty("madeRecipesCount")
    public int getMadeRecipesCount() {
        return madeRecipesCount;
    }

    @JsonProperty("madeRecipesCount")
    public void setMadeRecipesCount(int madeRecipesCount) {
        this.madeRecipesCount = madeRecipesCount;
    }

    @Override
    public String toString() {
        try {
            // Reflection walks every field, including the photo; any exception makes the result
            // null instead of propagating.
            return ToStringBuilder.reflectionToString(this);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Submitter)) {
            return false;
        }
        Submitter that = (Submitter) o;
        // The counts are excluded, so two snapshots of the same user with different follower
        // numbers compare equal; Objects.equals lets a null isPro match a null isPro.
        return this.userId == that.userId &&
                Objects.equals(this.name, that.name) &&
                Objects.equals(this.isPro, that.isPro) &&
                Objects.equals(this.photo, that.photo);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects get equal hash codes.
        return Objects.hash(userId, name, isPro, photo);
    }
}
