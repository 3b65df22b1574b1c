/*
 * Acts as the client for the recipe service's HTTP API. Each public method packs its arguments
 * into a map and turns it into a body with a builder from RequestBuilderProvider. It then fills an
 * endpoint template from the configuration's URL properties and sends the request through a
 * private helper. The reply goes to processStringResponse together with a handler from
 * ResponseHandlerProvider. The helpers delegate to HttpConnectionProvider and pass the shared
 * header map that loadCommonHeaders builds; methods that act for the signed-in user first copy
 * Session's auth user header into that map. Exceptions from the provider propagate unchanged,
 * while non-200 statuses and body read failures come back as an error inside the ActionResponse.
 */
package com.norvivia.spinner.lib.api;

import android.util.Log;

import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.api.generator.RequestBuilder;
import com.norvivia.spinner.lib.api.generator.RequestBuilderProvider;
import com.norvivia.spinner.lib.api.handler.ResponseHandler;
import com.norvivia.spinner.lib.api.handler.ResponseHandlerProvider;
import com.norvivia.spinner.lib.api.http.HttpConnectionProvider;
import com.norvivia.spinner.lib.api.http.ServerResponseWrapper;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.ErrorMessage;
import com.norvivia.spinner.lib.bean.FeaturedRecipeItem;
import com.norvivia.spinner.lib.bean.LoginResult;
import com.norvivia.spinner.lib.bean.PutResponseWrapper;
import com.norvivia.spinner.lib.bean.Recipe;
import com.norvivia.spinner.lib.bean.RecipeBoxFolder;
import com.norvivia.spinner.lib.bean.RecipeBoxItems;
import com.norvivia.spinner.lib.bean.RecipeBoxRecipe;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.bean.SavedItemIDs;
import com.norvivia.spinner.lib.bean.ServiceConfiguration;
import com.norvivia.spinner.lib.bean.ShoppingList;
import com.norvivia.spinner.lib.bean.ShoppingLists;
import com.norvivia.spinner.lib.bean.SignupResult;
import com.norvivia.spinner.lib.bean.VersionCheck;
import com.norvivia.spinner.lib.util.DateFormatUtils;
import com.norvivia.spinner.lib.util.UserAgentBuilder;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

public class DinnerSpinnerServiceImpl implements DinnerSpinnerService {
	private static final String TAG = DinnerSpinnerServiceImpl.class.getSimpleName();

	/**
	 * These are the header names and the JSON content type used on requests; the Authentication
	 * name is added from the signed-in user by authenticated methods and stripped again for
	 * featured requests.
	 */
	private static final String CLIENT_TYPE = "X-Client-Type";
	private static final String USER_AGENT = "User-Agent";
	private static final String CONTENT_TYPE = "Content-Type";
	private static final String CONTENT_TYPE_VALUE = "application/json; charset=UTF-8";
	private static final String AUTHENTICATION = "Authentication";
	
	/**
	 * One mutable map is sent with every request from this instance. Calls that put the
	 * Authentication entry leave it in place, so later requests also carry it, including login,
	 * signup and version calls; featured calls send a copy without it. Only loadCommonHeaders
	 * rebuilds the map, which drops Authentication.
	 */
	private Map<String, String> commonHeaders;
	/**
	 * Performs the HTTP exchanges; every send helper below goes through this one instance with the
	 * host, path and headers it is handed.
	 */
	private HttpConnectionProvider provider;
	/**
	 * Supplies the hosts, the application type and the URL properties whose templates each method
	 * fills with String.format.
	 */
	private ServiceConfiguration config;
	
	/**
	 * Both fields are assigned before loadCommonHeaders runs, because that method reads
	 * config.getApplicationType(); reversing the order would dereference a null config.
	 */
	public DinnerSpinnerServiceImpl(final ServiceConfiguration configuration) {
		provider = new HttpConnectionProvider();
		config = configuration;
		loadCommonHeaders();
	}

	@Override
	public void loadCommonHeaders() {
		// A fresh map replaces the old one, so calling this clears any Authentication entry until
		// an authenticated method adds it again.
		commonHeaders = new HashMap<String, String>();
		// Set the client type.
		commonHeaders.put(CLIENT_TYPE, config.getApplicationType());
		// Set the user Agent.
		String userAgent = UserAgentBuilder.getUserAgent(Session.getSession().getSystemInfo());
		commonHeaders.put(USER_AGENT, userAgent);
		// Set content type header.
		commonHeaders.put(CONTENT_TYPE, CONTENT_TYPE_VALUE);
	}
	
	@Override
	public ActionResponse<Recipe> getRecipeDetails(int userId, int recipeTypeId, int recipeSpecificTypeId, int servings) throws DinnerSpinnerServiceException {

		ActionResponse<Recipe> actionResponse = new ActionResponse<Recipe>();

		ResponseHandler<Recipe> handler = ResponseHandlerProvider.getRecipeDetailsHandler();

		// If the key is absent, getProperty returns null and String.format throws a
		// NullPointerException before any request is sent.
		String endpoint_str = config.getUrlProperties().getProperty(
				"endpoint_get_recipe_details");
		// The arguments fill the template's placeholders in the order given: user, recipe type,
		// specific type, then servings.
		String endpoint = String.format(endpoint_str, userId, recipeTypeId, recipeSpecificTypeId, servings);
		// The main host is passed explicitly because sendPlainGet takes the host as a parameter,
		// which lets the photo variant target a different one.
		ServerResponseWrapper response =  sendPlainGet(config.getHost(), endpoint);
		
		// The result is either a new object built by the handler on status 200 or the empty object
		// above carrying an error.
		actionResponse =  processStringResponse(actionResponse, handler, response);

		return actionResponse;
	}

	@Override
	public ActionResponse<Void> submitRecipeRating(int userID, int recipeTypeID, int recipeTypeSpecificID, int rating)
			throws DinnerSpinnerServiceException {

		ActionResponse<Void> actionResponse = new ActionResponse<Void>();

		Map<String, Object> params = new HashMap<String, Object>();
		// The rating travels in the body; the user and recipe identifiers go into the path
		// instead.
		params.put("rating", rating);

		RequestBuilder builder = RequestBuilderProvider.getSubmitRatingBuilder();
		ResponseHandler<Void> handler = ResponseHandlerProvider.getSubmitRatingResponseHandler();

		// Builders return Object, so this cast relies on the builder producing a string body.
		String request = (String) builder.build(params);
		String endpoint_str = config.getUrlProperties().getProperty("endpoint_submit_rating");
		String endpoint = String.format(endpoint_str, userID, recipeTypeID, recipeTypeSpecificID);

		ServerResponseWrapper response = sendPlainPut(request, endpoint);

		return processStringResponse(actionResponse, handler, response);
	}

	@Override
	public ActionResponse<Recipe> getRecipeDetailsPhotos(int userId,
			int recipeTypeId, int recipeSpecificTypeId, int servings)
			throws DinnerSpinnerServiceException {
		ActionResponse<Recipe> actionResponse = new ActionResponse<Recipe>();

		// Uses the same handler as getRecipeDetails, so both endpoints must return the same recipe
		// shape.
		ResponseHandler<Recipe> handler = ResponseHandlerProvider.getRecipeDetailsHandler();

		String endpoint_str = config.getUrlProperties().getProperty(
				"endpoint_get_recipe_details2");
		String endpoint = String.format(endpoint_str, userId, recipeTypeId, recipeSpecificTypeId, servings);
		// Differs from getRecipeDetails only in the property key and in sending to the iPad host.
		ServerResponseWrapper response =  sendPlainGet(config.getIpadHost(), endpoint);

		actionResponse =  processStringResponse(actionResponse, handler, response);

		return actionResponse;
	}
	
	@Override
	public ActionResponse<List<RecipeItem>> getRecipes(int pageNumber,
			int pageSize, String keyword, String[] includeIngredients,
			String[] excludeIngredients, int[] attributes, int maxMinutes,
			boolean mustHaveImageUrl) throws DinnerSpinnerServiceException {

		ActionResponse<List<RecipeItem>> actionResponse = new ActionResponse<List<RecipeItem>>();

		// The search criteria travel in the request body and only the paging values go into the
		// URL.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Keyword", keyword);
		params.put("IncludeIngredients", includeIngredients);
		params.put("ExcludeIngredients", excludeIngredients);
		params.put("Attributes", attributes);
		params.put("MaxMinutes", maxMinutes);
		params.put("MustHaveImageUrl", mustHaveImageUrl);

		RequestBuilder builder = RequestBuilderProvider.getRecipesBuilder();
		ResponseHandler<List<RecipeItem>> handler = ResponseHandlerProvider.getRecipesHandler();
		
		String request = (String) builder.build(params);
		String endpoint_str = config.getUrlProperties().getProperty("endpoint_get_recipes");
		// pageNumber then pageSize fill the template; for example, asking for page 2 of size 20
		// formats it with 2 first and 20 second.
		String endpoint = String.format(endpoint_str, pageNumber, pageSize);
		
		// The search is sent as a PUT with a body rather than as a GET with query parameters.
		ServerResponseWrapper response =  sendPlainPut(request, endpoint);

		return processStringResponse(actionResponse, handler, response);
	}

	@Override
	public ActionResponse<String> getFeaturedVersion()
			throws DinnerSpinnerServiceException {
		ActionResponse<String> actionResponse = new ActionResponse<String>();

		ResponseHandler<String> handler = ResponseHandlerProvider.getFeaturedVersionHandler();
		String endpoint = config.getUrlProperties().getProperty("endpoint_get_featured_version");

		// Passing false makes the helper prefix the featured host from the configuration to this
		// endpoint.
		ServerResponseWrapper response =  sendFeaturedPlainGet(endpoint, false);

		return processStringResponse(actionResponse, handler, response);
	}

	@Override
	public ActionResponse<List<FeaturedRecipeItem>> getFeaturedRecipes()
			throws DinnerSpinnerServiceException {
		ActionResponse<List<FeaturedRecipeItem>> actionResponse = new ActionResponse<List<FeaturedRecipeItem>>();

		ResponseHandler<List<FeaturedRecipeItem>> handler = ResponseHandlerProvider.getFeaturedRecipesHandler();
		String endpoint = config.getUrlProperties().getProperty("endpoint_get_featured");

		ServerResponseWrapper response =  sendFeaturedPlainGet(endpoint, false);

		return processStringResponse(actionResponse, handler, response);
	}

	@Override
	public ActionResponse<Recipe> getFeaturedRecipe(String url)
			throws DinnerSpinnerServiceException {
		ActionResponse<Recipe> actionResponse = new ActionResponse<Recipe>();

		ResponseHandler<Recipe> handler = ResponseHandlerProvider.getFeaturedRecipeHandler();
		// Passing true makes the helper send the caller's url as given with an empty host string,
		// instead of prefixing the featured host.
		ServerResponseWrapper response =  sendFeaturedPlainGet(url, true);

		return processStringResponse(actionResponse, handler, response);
	}

	@Override
	public ActionResponse<SignupResult> signupUser(String email, String name,
			String password) throws DinnerSpinnerServiceException {
		ActionResponse<SignupResult> actionResponse = new ActionResponse<SignupResult>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Email", email);
		params.put("Name", name);
		params.put("Password", password);

		RequestBuilder builder = RequestBuilderProvider.getSignupUserBuilder();
		ResponseHandler<SignupResult> handler = ResponseHandlerProvider.getSignupUserHandler();
		
		String request = (String) builder.build(params);
		String endpoint_str = config.getUrlProperties().getProperty("endpoint_signup_user");

		// The signup template has no arguments to fill, so the property value is used unformatted.
		ServerResponseWrapper response = sendPlainPut(request, endpoint_str);
		actionResponse = processStringResponse(actionResponse, handler, response);
		// The check skips both a missing result object and a result without an authenticated user.
		// Only when both are present is the reply's authentication value attached.
		if (actionResponse.getResponseObject() != null
				&& actionResponse.getResponseObject().getAuthenticatedUser() != null)
			actionResponse.getResponseObject().getAuthenticatedUser().setAuthenticationHeader(response.getAuthentication());
		return actionResponse;
	}

	@Override
	public ActionResponse<LoginResult> loginUser(String email, String password)
			throws DinnerSpinnerServiceException {
		ActionResponse<LoginResult> actionResponse = new ActionResponse<LoginResult>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Email", email);
		params.put("Password", password);
		
		RequestBuilder builder = RequestBuilderProvider.getLoginUserBuilder();
		ResponseHandler<LoginResult> handler = ResponseHandlerProvider.getLoginUserHandler();

		String request = (String) builder.build(params);
		String endpoint_str = config.getUrlProperties().getProperty("endpoint_login_user");

		ServerResponseWrapper response = sendPlainPut(request, endpoint_str);
		actionResponse = processStringResponse(actionResponse, handler, response);
		// Follows the same pattern as signup, but here the user object sits under getUserInfo
		// rather than getAuthenticatedUser.
		if (actionResponse.getResponseObject() != null
				&& actionResponse.getResponseObject().getUserInfo() != null)
			actionResponse.getResponseObject().getUserInfo().setAuthenticationHeader(response.getAuthentication());
		return actionResponse;
	}

	@Override
	public ActionResponse<Void> logoutUser(int userID)
			throws DinnerSpinnerServiceException {
		ActionResponse<Void> actionResponse = new ActionResponse<Void>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", userID);
		
		RequestBuilder builder = RequestBuilderProvider.getLogoutUserBuilder();
		ResponseHandler<Void> handler = ResponseHandlerProvider.getEmptyResponseHandler();

		String request = (String) builder.build(params);
		String endpoint_str = config.getUrlProperties().getProperty("endpoint_logout_user");
		String endpoint = String.format(endpoint_str, userID);
		// Reads the signed-in user from Session, so logout needs one to be present, and the header
		// remains in the shared map after the call.
		commonHeaders.put(AUTHENTICATION, Session.getSession().getAuthUser().getAuthenticationHeader());
		// The DELETE carries an empty body; the user is identified only by the formatted path.
		ServerResponseWrapper response = sendPlainDelete("", endpoint);
		
		return processStringResponse(actionResponse, handler, response);
	}

	@Override
	public ActionResponse<Void> emailUserPassword(String email) throws DinnerSpinnerServiceException {
		ActionResponse<Void> actionResponse = new ActionResponse<Void>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Email", email);

		RequestBuilder builder = RequestBuilderProvider.getEmailUserPasswordBuilder();
		ResponseHandler<Void> handler = ResponseHandlerProvider.getEmptyResponseHandler();

		String request = (String) builder.build(params);
		String endpoint_str = config.getUrlProperties().getProperty("endpoint_email_user_password");

		// Password reset adds no Authentication entry and sends the email in a PUT body.
		ServerResponseWrapper response = sendPlainPut(request, endpoint_str);
		return processStringResponse(actionResponse, handler, response);
	}

	@Override
	public ActionResponse<List<RecipeBoxFolder>> getRecipeBoxFolders(int userID)
			throws DinnerSpinnerServiceException {
		ActionResponse<List<RecipeBoxFolder>> actionResponse = new ActionResponse<List<RecipeBoxFolder>>();

		ResponseHandler<List<RecipeBoxFolder>> handler = ResponseHandlerProvider.getRecipeBoxFoldersHandler();
		String endpoint_str = config.getUrlProperties().getProperty("endpoint_get_recipe_box_folders");
		String endpoint = String.format(endpoint_str, userID);
		// The header must be put before sending, because the helper reads commonHeaders at call
		// time.
		commonHeaders.put(AUTHENTICATION, Session.getSession().getAuthUser().getAuthenticationHeader());
		ServerResponseWrapper response =  sendPlainGet(config.getHost(), endpoint);

		return processStringResponse(actionResponse, handler, response);
	}

	@Override
	public ActionResponse<RecipeBoxItems> getRecipeBoxItems(int userID, Date updatedAfter, 
			int pageNumber, int pageSize, int[] savedItemIDs) throws DinnerSpinnerServiceException {
		ActionResponse<RecipeBoxItems> actionResponse = new ActionResponse<RecipeBoxItems>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("SavedItemIDs", savedItemIDs);

		RequestBuilder builder = RequestBuilderProvider.getRecipeBoxItemsBuilder();
		ResponseHandler<RecipeBoxItems> handler = ResponseHandlerProvider.getRecipeBoxItemsHandler();

		String request = (String) builder.build(params);
		// SimpleDateFormat formats in the device's default time zone here; putShoppingLists
		// formats its date through DateFormatUtils instead.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = dateFormat.format(updatedAfter);
		// The pattern has exactly one space, between date and time, so this produces a single %20
		// and the timestamp can sit inside the URL.
		date = date.replaceAll(" ", "%20");
		String endpoint_str = config.getUrlProperties().getProperty("endpoint_get_recipe_box_items");
		// Four arguments are passed in this order: user, page number, page size, then the encoded
		// date.
		String endpoint = String.format(endpoint_str, userID, pageNumber, pageSize, date);
		commonHeaders.put(AUTHENTICATION, Session.getSession().getAuthUser().getAuthenticationHeader());
		// Fetching items uses POST because the requested saved item IDs travel in the body.
		ServerResponseWrapper response = sendPlainPost(request, endpoint);
		
		return processStringResponse(actionResponse, handler, response);
	}

	@Override
	public ActionResponse<List<SavedItemIDs>> putRecipeBoxItems(int userID, 
			Date lastSuccessfulConnectionDate, List<RecipeBoxRecipe> recipes, 
			int[] deletedRecipes) throws DinnerSpinnerServiceException {
		ActionResponse<List<SavedItemIDs>> actionResponse = new ActionResponse<List<SavedItemIDs>>();
		
		Map<String, Object> params = new HashMap<String, Object>();
		// The deleted IDs and the changed recipes go in the body; the last connection time goes
		// into the path.
		params.put("DeletedRecipes", deletedRecipes);
		params.put("Recipes", recipes);
		
		RequestBuilder builder = RequestBuilderProvider.putRecipeBoxItemsBuilder();
		ResponseHandler<List<SavedItemIDs>> handler = ResponseHandlerProvider.putRecipeBoxItemsHandler();

		String request = (String) builder.build(params);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = dateFormat.format(lastSuccessfulConnectionDate);
		date = date.replaceAll(" ", "%20");
		String endpoint_str = config.getUrlProperties().getProperty("endpoint_put_recipe_box_items");
		// The user and then the encoded date fill this template.
		String endpoint = String.format(endpoint_str, userID, date);
		commonHeaders.put(AUTHENTICATION, Session.getSession().getAuthUser().getAuthenticationHeader());
		ServerResponseWrapper response = sendPlainPut(request, endpoint);
		
		return processStringResponse(actionResponse, handler, response);
	}

	@Override
	public ActionResponse<ShoppingLists> getShoppingLists(int userID, Date updatedAfter, int[] shoppingListIDs) throws DinnerSpinnerServiceException {
		ActionResponse<ShoppingLists> actionResponse = new ActionResponse<ShoppingLists>();
		Map<String, Object> params = new HashMap<String, Object>();
		// The requested list IDs travel in the POST body, and the updated-after timestamp goes
		// into the URL.
		params.put("ShoppingListIDs", shoppingListIDs);

		RequestBuilder builder = RequestBuilderProvider.getShoppingListsBuilder();
		ResponseHandler<ShoppingLists> handler = ResponseHandlerProvider.getShoppingListsHandler();

		String request = (String) builder.build(params);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = dateFormat.format(updatedAfter);
		date = date.replaceAll(" ", "%20");
		String endpoint_str = config.getUrlProperties().getProperty("endpoint_get_shopping_lists");
		String endpoint = String.format(endpoint_str, userID, date);
		commonHeaders.put(AUTHENTICATION, Session.getSession().getAuthUser().getAuthenticationHeader());
		ServerResponseWrapper response = sendPlainPost(request, endpoint);
		
		return processStringResponse(actionResponse, handler, response);
	}

	@Override
	public ActionResponse<PutResponseWrapper> putShoppingLists(int userID, Date lastSuccessfulConnectionDate,
			List<ShoppingList> shoppingLists, int[] deletedShoppingLists) throws DinnerSpinnerServiceException {
		ActionResponse<PutResponseWrapper> actionResponse = new ActionResponse<PutResponseWrapper>();
		Map<String, Object> params = new HashMap<String, Object>();
		// The connection date is sent twice: as a Date in the body params, and as a formatted
		// string in the path.
		params.put("LastSuccessfulConnectionDate", lastSuccessfulConnectionDate);
		params.put("DeletedShoppingLists", deletedShoppingLists);
		params.put("ShoppingLists", shoppingLists);

		RequestBuilder builder = RequestBuilderProvider.putShoppingListsBuilder();
		ResponseHandler<PutResponseWrapper> handler = ResponseHandlerProvider.getPutShoppingListsHandler();

		String request = (String) builder.build(params);
		String date = DateFormatUtils.getUTCShoppingListLastConnectionDate(lastSuccessfulConnectionDate);
		// replaceFirst encodes only the first space, unlike the replaceAll used for the other
		// dates, so any further space in the helper's output would stay as is.
		date = date.replaceFirst(" ", "%20");
		String endpoint_str = config.getUrlProperties().getProperty("endpoint_put_shopping_lists");
		String endpoint = String.format(endpoint_str, userID, date);
		commonHeaders.put(AUTHENTICATION, Session.getSession().getAuthUser().getAuthenticationHeader());
		ServerResponseWrapper response = sendPlainPut(request, endpoint);
		
		return processStringResponse(actionResponse, handler, response);
	}

	@Override
	public ActionResponse<ShoppingList> addRecipeToShoppingList(int userID,
			int recipeTypeID, int recipeTypeSpecificID, int shoppingListID, int servings)
			throws DinnerSpinnerServiceException {
		ActionResponse<ShoppingList> actionResponse = new ActionResponse<ShoppingList>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("RecipeTypeID", recipeTypeID);
		params.put("RecipeTypeSpecificID", recipeTypeSpecificID);
		params.put("Servings", servings);

		RequestBuilder builder = RequestBuilderProvider.getAddRecipeToShoppingListBuilder();
		ResponseHandler<ShoppingList> handler = ResponseHandlerProvider.getShoppingListRecipeHandler();

		String request = (String) builder.build(params);
		String endpoint_str = config.getUrlProperties().getProperty("endpoint_add_recipe_to_shopping_list");
		// The user and then the list ID fill the template; the recipe identity is carried only in
		// the body.
		String endpoint = String.format(endpoint_str, userID, shoppingListID);
		commonHeaders.put(AUTHENTICATION, Session.getSession().getAuthUser().getAuthenticationHeader());
		ServerResponseWrapper response = sendPlainPut(request, endpoint);
		
		return processStringResponse(actionResponse, handler, response);
	}

	@Override
	public ActionResponse<ShoppingList> removeRecipeFromShoppingList(
			int userID, int recipeTypeID, int recipeTypeSpecificID,
			int shoppingListID) throws DinnerSpinnerServiceException {
		ActionResponse<ShoppingList> actionResponse = new ActionResponse<ShoppingList>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("RecipeTypeID", recipeTypeID);
		params.put("RecipeTypeSpecificID", recipeTypeSpecificID);
		// Servings = 0 removes recipe from shopping list
		params.put("Servings", 0);

		// Reuses the add builder and endpoint key. Only the servings value and the DELETE method
		// differ from addRecipeToShoppingList.
		RequestBuilder builder = RequestBuilderProvider.getAddRecipeToShoppingListBuilder();
		ResponseHandler<ShoppingList> handler = ResponseHandlerProvider.getShoppingListRecipeHandler();

		String request = (String) builder.build(params);
		String endpoint_str = config.getUrlProperties().getProperty("endpoint_add_recipe_to_shopping_list");
		String endpoint = String.format(endpoint_str, userID, shoppingListID);
		commonHeaders.put(AUTHENTICATION, Session.getSession().getAuthUser().getAuthenticationHeader());
		// Unlike logout, this DELETE carries a body holding the recipe identifiers.
		ServerResponseWrapper response = sendPlainDelete(request, endpoint);
		
		return processStringResponse(actionResponse, handler, response);
	}
	
	@Override
	public ActionResponse<VersionCheck> checkVersion()
			throws DinnerSpinnerServiceException {
		ActionResponse<VersionCheck> actionResponse = new ActionResponse<VersionCheck>();
		ResponseHandler<VersionCheck> handler = ResponseHandlerProvider.getCheckVersionHandler();
		
		// The User-Agent stored by loadCommonHeaders is the value checked, so it reflects the
		// system info captured when the map was last built.
		String useragent = commonHeaders.get(USER_AGENT);
		String endpoint_str = config.getUrlProperties().getProperty("endpoint_check_version");
		// The one-argument URLEncoder.encode uses the platform default charset and turns spaces
		// into plus signs and slashes into escapes, so the agent string fits as a single URL
		// value.
		String endpoint = String.format(endpoint_str, URLEncoder.encode(useragent));
		// Goes to the main host with the full shared map, so any stored Authentication entry is
		// sent as well.
		ServerResponseWrapper response = sendCheckVersionPlainGet(endpoint);
		
		return processStringResponse(actionResponse, handler, response);
	}

	/**
	 * Turns a server reply into an ActionResponse. Only status 200 is parsed, and then the
	 * handler's result replaces the passed-in object. Any other status, including other 2xx codes,
	 * keeps the passed-in object and records the status code as a string plus the server message.
	 * On an IOException while reading the body, the exception is logged and recorded as an error
	 * on the passed-in object.
	 */
	private <T> ActionResponse<T> processStringResponse(ActionResponse<T> actionResponse, 
			ResponseHandler<T> handler,
			ServerResponseWrapper response) throws DinnerSpinnerServiceException {
		String responseContent;
		try {
			if (response.getRespondeCode() == HttpStatus.SC_OK) {
				// EntityUtils uses the entity's declared charset when the reply has one and falls
				// back to UTF-8 otherwise.
				responseContent= EntityUtils.toString(response.getResponseEntity(), "utf-8");
				// The handler must build the whole ActionResponse, including any error it detects,
				// because the object passed in is discarded here.
				actionResponse = handler.unmarshall(responseContent);
			} else {
				// The code string is the numeric status, so 404 becomes "404", paired with the
				// message the wrapper holds.
				actionResponse.setError(new ErrorMessage(String.valueOf(response.getRespondeCode()), response.getResponseMessage()));
			}
		} catch (IOException ioEx) {
			Log.e(TAG, String.valueOf(ioEx));
			// The exception text replaces the server message, so callers see the status together
			// with the read failure.
			actionResponse.setError(new ErrorMessage(String.valueOf(response.getRespondeCode()), String.valueOf(ioEx)));
		}
		return actionResponse;
	}
	
	private ServerResponseWrapper sendPlainPut(String request, String url)
			throws DinnerSpinnerServiceException {
		try {
			// PUT always targets the main host; unlike sendPlainGet, this helper has no host
			// parameter.
			return provider.processPlainPut(config.getHost(), url, request, commonHeaders);
		} catch (DinnerSpinnerServiceException ex) {
			throw ex;
		}
	}

	private ServerResponseWrapper sendPlainGet(String host, String url)
			throws DinnerSpinnerServiceException {
		try {
			// Shares the live map, so whatever Authentication entry is present at this moment goes
			// out with the request.
			return provider.processPlainGet(host, url, commonHeaders);
		} catch (DinnerSpinnerServiceException ex) {
			throw ex;
		}
	}

	private ServerResponseWrapper sendPlainPost(String request, String url)
			throws DinnerSpinnerServiceException {
		try {
			// POST is likewise fixed to the main host and the shared headers.
			return provider.processPlainPost(config.getHost(), url, request, commonHeaders);
		} catch (DinnerSpinnerServiceException ex) {
			throw ex;
		}
	}

	private ServerResponseWrapper sendPlainDelete(String request, String url)
			throws DinnerSpinnerServiceException {
		try {
			// DELETE is likewise fixed to the main host; the request string may be empty, as
			// logout passes it.
			return provider.processPlainDelete(config.getHost(), url, request, commonHeaders);
		} catch (DinnerSpinnerServiceException ex) {
			throw ex;
		}
	}

	private ServerResponseWrapper sendFeaturedPlainGet(String url, boolean directUrl)
			throws DinnerSpinnerServiceException {
		try {
			ServerResponseWrapper response;
			// Copying is needed because removing the entry from commonHeaders itself would drop it
			// for every later call until an authenticated method puts it back.
			Map<String, String> headers = new HashMap<String, String>(commonHeaders);
			headers.remove(AUTHENTICATION);
			if (directUrl) {
				response = provider.processPlainGet("", url, headers);
			} else {
				response= provider.processPlainGet(config.getFeaturedHost(), url, headers);
			}
			return response;
		} catch (DinnerSpinnerServiceException ex) {
			throw ex;
		}
	}

	private ServerResponseWrapper sendCheckVersionPlainGet(String url) throws DinnerSpinnerServiceException {
		try {
			// Sends the same request sendPlainGet would send with config.getHost().
			return provider.processPlainGet(config.getHost(), url, commonHeaders);
		} catch (DinnerSpinnerServiceException ex) {
			throw ex;
		}
	}

}
