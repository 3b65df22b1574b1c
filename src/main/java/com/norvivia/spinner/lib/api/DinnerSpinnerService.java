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

/**
 * Every call wraps its payload in an ActionResponse and signals failure by throwing
 * DinnerSpinnerServiceException. Calls with nothing to return use ActionResponse<Void>. The shared
 * instance comes from DinnerSpinnerServiceFactory.getInstance.
 */
public interface DinnerSpinnerService {	
	public void loadCommonHeaders();

	/**
	 * maxItems and offset page the result. Each array parameter can carry several values at once.
	 */
	public ActionResponse<List<RecipeItem>> getRecipes(int maxItems, int offset,
			String idString, String[] collection, String[] query, int[] responseSize, int flagged, boolean verifiedOnly)
			throws DinnerSpinnerServiceException;

	public ActionResponse<Recipe> getRecipeDetails(int userId,
			int recipeId, int mediaType, int bestMatchDefaultPhotoId)
			throws DinnerSpinnerServiceException;

	public ActionResponse<LoginResult> loginUser(String email,
			String password) throws DinnerSpinnerServiceException;
	
	
	/**
	 * Callers must pass the user's previous rating alongside the new one.
	 */
	public ActionResponse<Void> submitRecipeRating(int userId,
			int recipeId, int rating, int existingRating)
			throws DinnerSpinnerServiceException;

	public ActionResponse<Void> logoutUser(int userId) throws DinnerSpinnerServiceException;

	public ActionResponse<List<FeaturedRecipeItem>> getFeaturedRecipes() throws DinnerSpinnerServiceException;

	public ActionResponse<String> getFeaturedVersion() throws DinnerSpinnerServiceException;
	public ActionResponse<Recipe> getFeaturedRecipe(String featuredId) throws DinnerSpinnerServiceException;

	public ActionResponse<List<RecipeBoxFolder>> getRecipeBoxFolders(int userId) throws DinnerSpinnerServiceException;

	/**
	 * Takes both a list of items to push and a separate int array of folder ids.
	 */
	public ActionResponse<List<SavedItemIDs>> putRecipeBoxItems(int userId,
			Date sharedFolder, List<RecipeBoxRecipe> pushRecipeBoxItems,
			int[] pushRecipeBoxFolders) throws DinnerSpinnerServiceException;

	/**
	 * page and resultsPerPage page the returned items. folderIds selects which folders are read.
	 */
	public ActionResponse<RecipeBoxItems> getRecipeBoxItems(int userId,
			Date sharedFolders, int page, int resultsPerPage, int[] folderIds)
			throws DinnerSpinnerServiceException;

	public ActionResponse<Void> emailUserPassword(String email) throws DinnerSpinnerServiceException;

	public ActionResponse<ShoppingLists> getShoppingLists(
			int userId, Date sharedFolder, int[] listIds) throws DinnerSpinnerServiceException;

	public ActionResponse<PutResponseWrapper> putShoppingLists(int userId,
			Date sharedFolders, List<ShoppingList> pushShoppingLists,
			int[] pushShoppingListIds) throws DinnerSpinnerServiceException;

	/**
	 * Same parameters and Recipe return type as getRecipeDetails.
	 */
	public ActionResponse<Recipe> getRecipeDetailsPhotos(int userId,
			int recipeId, int mediaType, int bestMatchDefaultPhotoId)
			throws DinnerSpinnerServiceException;

	public ActionResponse<ShoppingList> removeRecipeFromShoppingList(
			int userId, int recipeId, int servings, int shoppingListId)
			throws DinnerSpinnerServiceException;

	public ActionResponse<VersionCheck> checkVersion()
			throws DinnerSpinnerServiceException;

	public ActionResponse<ShoppingList> addRecipeToShoppingList(int userId,
			int recipeId, int servings, int shoppingListId, int listType)
			throws DinnerSpinnerServiceException;

	public ActionResponse<SignupResult> signupUser(String email,
			String password, String confirmPassword) throws DinnerSpinnerServiceException;
}
