/*
 * Adds a recipe to a user's default shopping list and records the id the server assigns in the
 * local database. loadDataFromNetwork picks the endpoint and form fields by whether the recipe is
 * personal and posts them. On 200 or 201 it writes the returned shopping-list recipe id through
 * DatabaseHelper, then returns the parsed body.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

import com.norvivia.spinner.free.database.DatabaseHelper;
import com.norvivia.spinner.free.models.AddShoppingListRecipe;
import com.norvivia.spinner.free.models.Recipe;

import java.sql.SQLException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class RecipeAddShoppingListRecipeRequest extends AllrecipesSpiceRequest<AddShoppingListRecipe> {
    private static final String TAG = RecipeAddShoppingListRecipeRequest.class.getSimpleName();

    private int mUserId;
    private Recipe mRecipe;

    private Context mContext;

    public RecipeAddShoppingListRecipeRequest(Context context, int userId, Recipe recipe) {
        super(AddShoppingListRecipe.class, context);

        mContext = context;
        mUserId = userId;
        mRecipe = recipe;
    }

    @Override
    public AddShoppingListRecipe loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        String url = "https://api.cookbook.example";
        // Personal recipes go to the personal-recipes path and all others to recipes. mRecipe must
        // be non-null or this call throws.
        if (!mRecipe.isPersonalRecipe()) {
            url += String.format("/v1/users/%d/shopping-lists/default/recipes", mUserId);
        } else {
            url += String.format("/v1/users/%d/shopping-lists/default/personal-recipes", mUserId);
        }
        HttpHeaders httpHeaders = getDefaultHttpHeaders();
        MultiValueMap<String, String> formData = new LinkedMultiValueMap<String, String>();
        formData.add("recipeid", String.valueOf(mRecipe.getRecipeId()));
        // Only non-personal recipes send servings, so a personal recipe posts recipeid alone.
        if (!mRecipe.isPersonalRecipe()) {
            formData.add("servings", String.valueOf(mRecipe.getServings()));
        }

        HttpEntity< ? > requestEntity = new HttpEntity<Object>(formData, httpHeaders);
        ResponseEntity<AddShoppingListRecipe> response = getRestTemplate().exchange(url, HttpMethod.POST, requestEntity, AddShoppingListRecipe.class);

        HttpStatus status = response.getStatusCode();
        // Both 200 and 201 count as success. Any other status skips the local update but still
        // returns the body.
        if (status == HttpStatus.OK || status == HttpStatus.CREATED) {
            try {
                // Stores the returned shopping-list recipe id against the local recipe.
                // RecipeDeleteShoppingListRecipeRequest later reads getShoppingListRecipeId from
                // that row to build its DELETE path. A SQLException is printed and swallowed, so
                // the caller still gets the body.
                DatabaseHelper.updateShoppingListRecipeId(mContext, null, mRecipe.getRecipeId(), response.getBody().getShoppingListRecipeId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return response.getBody();
    }

    public String createCacheKey() {
        // Servings and the personal flag are left out, so one user and one recipe always map to
        // the same key, e.g. 'RecipeAddShoppingListRecipeRequest:7:300'.
        return TAG + ":" + mUserId + ":" + mRecipe.getRecipeId();
    }
}
