/*
 * Declares the remote operations the app calls: recipe search and details, login, signup and
 * logout, ratings, featured recipes, version checks, and reading and writing the recipe box and
 * shopping lists. Every method except loadCommonHeaders wraps its result in an ActionResponse and
 * reports failure through the checked DinnerSpinnerServiceException.
 */
package com.norvivia.spinner.lib.api;

import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.FeaturedRecipeItem;
import com.norvivia.spinner.lib.bean.LoginResult;
import com.norvivia.spinner.lib.bean.PutResponseWrapper;
import com.norvivia.spinner.lib.bean.Recipe;
import com.norvivia.spinner.lib.bean.RecipeBoxFolder;
import com.norvivia.spinner.lib.bean.RecipeBoxItems;
import com.norvivia.spinner.lib.bean.RecipeBoxRecipe;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.bean.SavedItemIDs;
import com.norvivia.spinner.lib.bean.ShoppingList;
import com.norvivia.spinner.lib.bean.ShoppingLists;
import com.norvivia.spinner.lib.bean.SignupResult;
import com.norvivia.spinner.lib.bean.VersionCheck;

import java.util.Date;
import java.util.List;

public interface DinnerSpinnerService {	
	/**
	 * Unlike every other member, returns void and declares no DinnerSpinnerServiceException, so a
	 * caller gets neither a response object nor a checked failure from it.
	 */
	public void loadCommonHeaders();

	/**
	 * pageNumber and pageSize page the result. Each array parameter can carry several values at once.
	 */
	public ActionResponse<List<RecipeItem>> getRecipes(int pageNumber, int pageSize,
			String keyword, String[] includeIngredients, String[] excludeIngredients, int[] attributes, int maxMinutes, boolean mustHaveImageUrl)
			throws DinnerSpinnerServiceException;

	/**
	 * Names a recipe by the pair recipeTypeId and recipeSpecificTypeId, plus a user and a servings
	 * count; getRecipeDetailsPhotos takes the same four arguments and returns the same Recipe
	 * type.
	 */
	public ActionResponse<Recipe> getRecipeDetails(int userId,
			int recipeTypeId, int recipeSpecificTypeId, int servings)
			throws DinnerSpinnerServiceException;

	public ActionResponse<LoginResult> loginUser(String email,
			String password) throws DinnerSpinnerServiceException;
	
	
	/**
	 * Returns ActionResponse<Void>, as logoutUser and emailUserPassword do, so the response
	 * carries no payload beyond what ActionResponse itself holds.
	 */
	public ActionResponse<Void> submitRecipeRating(int userId,
			int recipeTypeId, int recipeTypeSpecificId, int rating)
			throws DinnerSpinnerServiceException;

	public ActionResponse<Void> logoutUser(int userId) throws DinnerSpinnerServiceException;

	public ActionResponse<List<FeaturedRecipeItem>> getFeaturedRecipes() throws DinnerSpinnerServiceException;

	public ActionResponse<String> getFeaturedVersion() throws DinnerSpinnerServiceException;
	/**
	 * Fetches one Recipe by a url String rather than by the numeric type ids the other recipe
	 * calls use.
	 */
	public ActionResponse<Recipe> getFeaturedRecipe(String url) throws DinnerSpinnerServiceException;

	public ActionResponse<List<RecipeBoxFolder>> getRecipeBoxFolders(int userId) throws DinnerSpinnerServiceException;

	/**
	 * Takes both a list of items to push and a separate int array of deleted recipe ids.
	 */
	public ActionResponse<List<SavedItemIDs>> putRecipeBoxItems(int userId,
			Date lastSuccessfulConnectionDate, List<RecipeBoxRecipe> recipes,
			int[] deletedRecipes) throws DinnerSpinnerServiceException;

	/**
	 * pageNumber and pageSize page the returned items. savedItemIDs selects which saved items are read.
	 */
	public ActionResponse<RecipeBoxItems> getRecipeBoxItems(int userId,
			Date updatedAfter, int pageNumber, int pageSize, int[] savedItemIDs)
			throws DinnerSpinnerServiceException;

	public ActionResponse<Void> emailUserPassword(String email) throws DinnerSpinnerServiceException;

	public ActionResponse<ShoppingLists> getShoppingLists(
			int userId, Date updatedAfter, int[] shoppingListIDs) throws DinnerSpinnerServiceException;

	/**
	 * Mirrors putRecipeBoxItems with pushed items, a separate deleted-id array and the last
	 * successful connection date, yet returns a PutResponseWrapper rather than a list of
	 * SavedItemIDs.
	 */
	public ActionResponse<PutResponseWrapper> putShoppingLists(int userId,
			Date lastSuccessfulConnectionDate, List<ShoppingList> shoppingLists,
			int[] deletedShoppingLists) throws DinnerSpinnerServiceException;

	public ActionResponse<Recipe> getRecipeDetailsPhotos(int userId,
			int recipeTypeId, int recipeSpecificTypeId, int servings)
			throws DinnerSpinnerServiceException;

	public ActionResponse<ShoppingList> removeRecipeFromShoppingList(
			int userId, int recipeTypeId, int recipeTypeSpecificId, int shoppingListId)
			throws DinnerSpinnerServiceException;

	public ActionResponse<VersionCheck> checkVersion()
			throws DinnerSpinnerServiceException;

	/**
	 * Takes a servings count that removeRecipeFromShoppingList lacks; both name the recipe by its
	 * two type ids and the list by shoppingListId.
	 */
	public ActionResponse<ShoppingList> addRecipeToShoppingList(int userId,
			int recipeTypeId, int recipeTypeSpecificId, int shoppingListId, int servings)
			throws DinnerSpinnerServiceException;

	public ActionResponse<SignupResult> signupUser(String email,
			String name, String password) throws DinnerSpinnerServiceException;
}
