/*
 * A read-only view of a user: ID, name, photo URL, and the favorite, follower and made-recipe
 * counts.
 */
package com.norvivia.spinner.free.models;

import java.io.Serializable;

public interface IUserBase extends Serializable {

	public int getUserId();

	public String getName();

	public int getFavoritesCount();

	public String getPhotoUrl();

	public int getFollowersCount();

	public int getMadeRecipesCount();
	
}
