/*
 * Holds process-wide state that screens share through one lazily created instance returned by
 * getSession. That state is the login flag, the selected recipe and recipe item, the dish,
 * ingredient and preparation ids, the last keyword and search attributes, system info and the
 * authenticated user. Callers store values through the setters and read them back from any later
 * screen, and the values last as long as the static instance. isFreeApp reads no stored field; it
 * compares the running package name with a string resource on every call.
 */
package com.norvivia.spinner.lib;

import android.content.Context;
import android.util.Log;

import com.norvivia.spinner.R;
import com.norvivia.spinner.lib.bean.AuthenticatedUser;
import com.norvivia.spinner.lib.bean.Recipe;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.bean.SystemInfo;

public class Session {

	private boolean loggedIn = false;
	/**
	 * The one shared instance, null until the first getSession call.
	 */
	private static Session instance = null;
	static final String TAG = Session.class.getSimpleName();
	private boolean sharedOnTwitter = false;
	private RecipeItem selectedRecipeItem = null;
	private Recipe selectedRecipe = null;
	private int dishId;
	private int ingredientId;
	private int preparationId;
	private String lastKeyword;
	private int[] searchAttributes;
	private boolean isFreeApp = true;
	private SystemInfo systemInfo; 
	private AuthenticatedUser authUser;

	/**
	 * Private, so instances come only from getSession.
	 */
	private Session() {
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/**
	 * Creates the instance on the first call, logs that creation, and returns that same object on
	 * every later call.
	 */
	public static Session getSession() {
		if (instance == null) {
			Log.d(TAG, "session is null");
			instance = new Session();
		}

		return instance;
	}

	public boolean isSharedOnTwitter() {
		return sharedOnTwitter;
	}

	public void setSharedOnTwitter(boolean sharedOnTwitter) {
		this.sharedOnTwitter = sharedOnTwitter;
	}

	public RecipeItem getSelectedRecipeItem() {
		return selectedRecipeItem;
	}

	public void setSelectedRecipeItem(RecipeItem selectedRecipeItem) {
		this.selectedRecipeItem = selectedRecipeItem;
	}

	public Recipe getSelectedRecipe() {
		return selectedRecipe;
	}

	public void setSelectedRecipe(Recipe selectedRecipe) {
		this.selectedRecipe = selectedRecipe;
	}

	public int getDishId() {
		return dishId;
	}

	public void setDishId(int dishId) {
		this.dishId = dishId;
	}

	public int getIngredientId() {
		return ingredientId;
	}

	public void setIngredientId(int ingredientId) {
		this.ingredientId = ingredientId;
	}

	public int getPreparationId() {
		return preparationId;
	}

	public void setPreparationId(int preparationId) {
		this.preparationId = preparationId;
	}

	public String getLastKeyword() {
		return lastKeyword;
	}

	public void setLastKeyword(String lastKeyword) {
		this.lastKeyword = lastKeyword;
	}

	/**
	 * Returns the stored array reference itself, so changes a caller makes to the array after
	 * setting it are seen by later readers.
	 */
	public int[] getSearchAttributes() {
		return searchAttributes;
	}

	public void setSearchAttributes(int[] searchAttributes) {
		this.searchAttributes = searchAttributes;
	}

	/**
	 * True only when the running package name equals the package_name_free resource; for example,
	 * a build whose package matches that string gives true and any other build gives false.
	 */
	public boolean isFreeApp(Context ctx) {
		String pkgNameFree = ctx.getResources().getString(R.string.package_name_free);
		boolean isFree = false;

		if (ctx.getPackageName().equals(pkgNameFree)) {
			isFree = true;
		}

		return isFree;
	}

	public void setFreeApp(boolean isFreeApp) {
		this.isFreeApp = isFreeApp;
	}

	public SystemInfo getSystemInfo() {
		return systemInfo;
	}

	public void setSystemInfo(SystemInfo systemInfo) {
		this.systemInfo = systemInfo;
	}

	public AuthenticatedUser getAuthUser() {
		return authUser;
	}

	public void setAuthUser(AuthenticatedUser authUser) {
		this.authUser = authUser;
	}

}
