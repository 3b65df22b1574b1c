package com.norvivia.spinner.free.models;

/**
 * The few facts about a cook that a list row or the profile header needs.
 */
public class UserBase implements IUserBase {

    private static final long serialVersionUID = 0L;

    private final int userId;
    private final String name;
    private final String photoUrl;
    private final int favoritesCount;

    public UserBase(int userId, String name, String photoUrl, int favoritesCount) {
        this.userId = userId;
        this.name = name;
        this.photoUrl = photoUrl;
        this.favoritesCount = favoritesCount;
    }

    @Override
    public int getUserId() { return userId; }

    @Override
    public String getName() { return name; }

    @Override
    public String getPhotoUrl() { return photoUrl; }

    @Override
    public int getFavoritesCount() { return favoritesCount; }

    @Override
    public int getFollowersCount() { return 0; }

    @Override
    public int getMadeRecipesCount() { return 0; }
}
