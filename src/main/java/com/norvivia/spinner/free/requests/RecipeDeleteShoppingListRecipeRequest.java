/*
 * Removes a recipe from a user's default shopping list. The server entry is addressed by the
 * shopping-list recipe id, not the recipe id. So loadDataFromNetwork first loads the recipe from
 * the local database, then sends DELETE to a path built from the user id and that stored id, and
 * returns the response body.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

import com.norvivia.spinner.free.database.DatabaseHelper;
import com.norvivia.spinner.free.models.Recipe;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class RecipeDeleteShoppingListRecipeRequest extends AllrecipesSpiceRequest<String> {
    private static final String TAG = RecipeDeleteShoppingListRecipeRequest.class.getSimpleName();

    private int mUserId;
    private int mRecipeId;

    private Context mContent;

    public RecipeDeleteShoppingListRecipeRequest(Context context, int userId, int recipeId) {
        super(String.class, context);

        mContent = context;

        mUserId = userId;
        mRecipeId = recipeId;
    }

    @Override
    public String loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        // OpenHelperManager hands out a shared, reference-counted helper. Each getHelper needs a
        // matching releaseHelper, which happens here before any network call.
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        Recipe recipe = null;
        try {
            // A SQLException is printed and leaves recipe null, which ends in the exception below.
            recipe = DatabaseHelper.queryRecipe(databaseHelper, mRecipeId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        OpenHelperManager.releaseHelper();
        // A recipe that is missing or unreadable locally aborts with RestClientException, the type
        // this method declares, before any request is sent.
        if (recipe == null) {
            throw new RestClientException("Recipe " + mRecipeId + " not found locally");
        }

        // Uses the shopping-list id stored on the local row. Recipe 300 with shopping-list id 55
        // for user 7 deletes /v1/users/7/shopping-lists/default/recipes/55.
        String url = "https://api.cookbook.example" + String.format("/v1/users/%d/shopping-lists/default/recipes/%d", mUserId, recipe.getShoppingListRecipeId());
        HttpHeaders httpHeaders = getDefaultHttpHeaders();
        MultiValueMap<String, String> formData = new LinkedMultiValueMap<String, String>();

        HttpEntity< ? > requestEntity = new HttpEntity<Object>(formData, httpHeaders);
        ResponseEntity<String> response = getRestTemplate().exchange(url, HttpMethod.DELETE, requestEntity, String.class);

        HttpStatus status = response.getStatusCode();
        // The message is printed only on 200; other statuses return the body with nothing printed.
        if (status == HttpStatus.OK) {
            System.out.println("Deleted shopping list.");
        }
        return response.getBody();
    }

    public String createCacheKey() {
        // Keyed by the recipe id, not the shopping-list id, so the key is known without the
        // database lookup.
        return TAG + ":" + mUserId + ":" + mRecipeId;
    }
}
