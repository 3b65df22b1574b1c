/*
 * Hands out one shared ResponseHandler for each kind of service reply, using one static field and
 * one getter per reply type. Each getter builds its handler on the first call and returns that
 * same object on every later call, so all callers in the process share the instance and any state
 * it holds. The generic type on each field and getter ties a reply type to its handler class, so
 * unmarshall gives the caller a typed ActionResponse with no cast. Nothing here resets a field, so
 * once built a handler lives as long as the class stays loaded.
 */
package com.norvivia.spinner.lib.api.handler;

import com.norvivia.spinner.lib.bean.FeaturedRecipeItem;
import com.norvivia.spinner.lib.bean.LoginResult;
import com.norvivia.spinner.lib.bean.PutResponseWrapper;
import com.norvivia.spinner.lib.bean.Recipe;
import com.norvivia.spinner.lib.bean.RecipeBoxFolder;
import com.norvivia.spinner.lib.bean.RecipeBoxItems;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.bean.SavedItemIDs;
import com.norvivia.spinner.lib.bean.ShoppingList;
import com.norvivia.spinner.lib.bean.ShoppingLists;
import com.norvivia.spinner.lib.bean.SignupResult;
import com.norvivia.spinner.lib.bean.VersionCheck;

import java.util.List;

public class ResponseHandlerProvider {
	
	/**
	 * This field has no initializer, but as a static reference it starts as null like the fields
	 * below, so the lazy check in getEmptyResponseHandler behaves the same way.
	 */
	private static ResponseHandler<Void> emptyResponseHandler;  
	private	static ResponseHandler<VersionCheck>	versionCheckHanlder = null;
	private	static ResponseHandler<Recipe>	recipeDetailsHandler = null;
	private	static ResponseHandler<List<RecipeItem>> recipesHandler = null;
	private static ResponseHandler<String> featuredVersionHandler = null;
	private static ResponseHandler<List<FeaturedRecipeItem>> featuredRecipesHandler = null;
	private static ResponseHandler<Recipe> featuredRecipeHandler = null;
	private	static ResponseHandler<SignupResult>	signupUserHandler = null;
	private static ResponseHandler<LoginResult> loginUserHandler = null;
	private static ResponseHandler<RecipeBoxItems> getRecipeBoxItemsHandler = null;
	private static ResponseHandler<List<SavedItemIDs>> putRecipeBoxItemsHandler = null;
	private static ResponseHandler<ShoppingLists> getShoppingListsHandler = null;
	private static ResponseHandler<PutResponseWrapper> putShoppingListsHandler = null;		
	private	static ResponseHandler<ShoppingList>	getShoppingListRecipeHandler = null;
	/**
	 * Like emptyResponseHandler, this starts as null and stays null until
	 * getSubmitRatingResponseHandler first fills it.
	 */
	private static	ResponseHandler<Void> getSubmitRatingResponseHandler;
	private static ResponseHandler<List<RecipeBoxFolder>> recipeBoxFoldersHandler = null;
	
	/**
	 * The null test is the only guard: the first call creates the handler, and every later call
	 * returns the object stored in versionCheckHanlder.
	 */
	public static ResponseHandler<VersionCheck> getCheckVersionHandler(){
		if(versionCheckHanlder == null){
			versionCheckHanlder = new CheckVersionHandler();
		}
		return versionCheckHanlder;
	}
	/**
	 * This returns the same result type as getFeaturedRecipeHandler, but a different handler
	 * class, so callers must choose by the reply they are parsing and not by the type they want
	 * back.
	 */
	public static ResponseHandler<Recipe> getRecipeDetailsHandler(){
		if(recipeDetailsHandler == null){
			recipeDetailsHandler = new RecipeDetailsHandler();
		}
		return recipeDetailsHandler;
	}
	public	static ResponseHandler<List<RecipeItem>> getRecipesHandler(){
		if( recipesHandler == null){
			recipesHandler = new RecipesHandler();
		}
		return recipesHandler;
	} 
	
	public static ResponseHandler <String> getFeaturedVersionHandler(){
		if(featuredVersionHandler == null){
			featuredVersionHandler =  new FeaturedVersionHandler();
		}
		return featuredVersionHandler;
	}
	public static ResponseHandler<List<FeaturedRecipeItem>> getFeaturedRecipesHandler(){
		if (featuredRecipesHandler == null){
			featuredRecipesHandler = new FeaturedListHandler();
		}
		return featuredRecipesHandler;
	}
	
	/**
	 * RecipeDetailsHandler and FeaturedRecipeHandler both yield ActionResponse<Recipe>, and each
	 * has its own cached instance.
	 */
	public static ResponseHandler<Recipe> getFeaturedRecipeHandler(){
		if (featuredRecipeHandler == null){
			featuredRecipeHandler = new FeaturedRecipeHandler();
		}
		return featuredRecipeHandler;
	}
	public static ResponseHandler<SignupResult> getSignupUserHandler(){
		if(signupUserHandler == null){
			signupUserHandler = new SignupUserHandler();
		}
		return signupUserHandler;
	}
	public static ResponseHandler<LoginResult> getLoginUserHandler(){
		if(loginUserHandler == null){
			loginUserHandler = new LoginUserHandler();
		}
		return loginUserHandler;
	}
	/**
	 * The Void type means any response object this handler sets can only be null, so callers read
	 * only the status and response type.
	 */
	public static ResponseHandler<Void> getEmptyResponseHandler() {
		if (emptyResponseHandler == null){
			emptyResponseHandler = new EmptyResponseHandler();
		}
		return emptyResponseHandler;
	}
	public static ResponseHandler<List<RecipeBoxFolder>> getRecipeBoxFoldersHandler(){

		if(recipeBoxFoldersHandler == null){
			recipeBoxFoldersHandler = new RecipeBoxFoldersHandler();
		}
		return recipeBoxFoldersHandler;
	
	}
	/**
	 * The getter and the field it fills share a name. Java keeps method and field names apart, so
	 * inside the body the bare name always means the field.
	 */
	public static ResponseHandler<RecipeBoxItems> getRecipeBoxItemsHandler(){
		if(getRecipeBoxItemsHandler == null){
			getRecipeBoxItemsHandler = new GetRecipeBoxItemsHandler();
		}
		return getRecipeBoxItemsHandler;
	}
	
	/**
	 * Unlike the getters around it, this has no get prefix and shares its name with its field.
	 * Callers obtain the handler with putRecipeBoxItemsHandler().
	 */
	public static ResponseHandler<List<SavedItemIDs>> putRecipeBoxItemsHandler(){
		if(putRecipeBoxItemsHandler == null){
			putRecipeBoxItemsHandler = new PutRecipeBoxItemsHandler();
		}
		return putRecipeBoxItemsHandler;
	}
	
	public static ResponseHandler<ShoppingLists> getShoppingListsHandler(){
		if (getShoppingListsHandler == null) {
			getShoppingListsHandler = new GetShoppingListsHandler();
		}
		return getShoppingListsHandler;
	}
	
	public static ResponseHandler<PutResponseWrapper> getPutShoppingListsHandler() {
		if (putShoppingListsHandler == null) {
			putShoppingListsHandler = new PutShoppingListsHandler();
		}
		return putShoppingListsHandler;
	}
	
	public static ResponseHandler<ShoppingList>getShoppingListRecipeHandler(){
		if(getShoppingListRecipeHandler == null){
			getShoppingListRecipeHandler = new GetShoppingListRecipeHandler();
		}
		return getShoppingListRecipeHandler;
	}
	/**
	 * This returns a SubmitRatingResponseHandler, whose only field is its DinnerSpinnerJsonParser
	 * helper. The one instance is reused for every rating reply.
	 */
	public static ResponseHandler<Void> getSubmitRatingResponseHandler(){
		if(getSubmitRatingResponseHandler == null){
			getSubmitRatingResponseHandler = new SubmitRatingResponseHandler();
		}
		return getSubmitRatingResponseHandler;
		
	}
}
