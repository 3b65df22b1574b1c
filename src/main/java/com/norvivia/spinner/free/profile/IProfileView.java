/*
 * Receiving side for a profile's photo URL, display name and its favorite, follower and
 * made-recipe counts.
 */
package com.norvivia.spinner.free.profile;

interface IProfileView {
    void setPhoto(String photoUrl);

    void setDisplayName(String displayName);

    void setFavorites(int recipesFavoritedCount);

    void setFollowers(int followersCount);

    void setImadeIt(int madeRecipesCount);
}
