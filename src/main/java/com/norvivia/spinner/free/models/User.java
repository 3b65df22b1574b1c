package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.norvivia.spinner.free.utils.Utils;

/**
 * A cook's profile as the user API returns it (same keys as Submitter, plus counts).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class User implements IUserBase {

    private static final long serialVersionUID = 0L;

    @JsonProperty("userID")
    private int userId;

    @JsonProperty("name")
    private String name;

    @JsonProperty("isPro")
    private boolean isPro;

    @JsonProperty("photo")
    private Photo photo;

    @JsonProperty("displayLocation")
    private String displayLocation;

    @JsonProperty("favoritesCount")
    private int favoritesCount;

    @JsonProperty("followersCount")
    private int followersCount;

    @JsonProperty("followingCount")
    private int followingCount;

    @JsonProperty("madeRecipesCount")
    private int madeRecipesCount;

    @Override
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }

    @Override
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @JsonProperty("isPro")
    public boolean isPro() { return isPro; }
    @JsonProperty("isPro")
    public void setPro(boolean pro) { isPro = pro; }

    public Photo getPhoto() { return photo; }
    public void setPhoto(Photo photo) { this.photo = photo; }

    // Same rule as Submitter: the highest-resolution url of the photo, or null.
    @Override
    @JsonIgnore
    public String getPhotoUrl() {
        if (photo == null || photo.getUrls() == null) {
            return null;
        }
        UrlData url = Utils.getHighestResolutionUrl(photo.getUrls());
        return url != null ? url.getUrl() : null;
    }

    public String getDisplayLocation() { return displayLocation; }
    public void setDisplayLocation(String displayLocation) { this.displayLocation = displayLocation; }

    @Override
    public int getFavoritesCount() { return favoritesCount; }
    public void setFavoritesCount(int favoritesCount) { this.favoritesCount = favoritesCount; }

    @Override
    public int getFollowersCount() { return followersCount; }
    public void setFollowersCount(int followersCount) { this.followersCount = followersCount; }

    public int getFollowingCount() { return followingCount; }
    public void setFollowingCount(int followingCount) { this.followingCount = followingCount; }

    @Override
    public int getMadeRecipesCount() { return madeRecipesCount; }
    public void setMadeRecipesCount(int madeRecipesCount) { this.madeRecipesCount = madeRecipesCount; }
}
