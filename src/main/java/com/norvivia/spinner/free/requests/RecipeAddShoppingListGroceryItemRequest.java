/*
 * Posts one ingredient, with its recipe id and serving count, to a user's default shopping list
 * and returns the response body as a plain String. The constructor only stores the ids.
 * loadDataFromNetwork runs the superclass step first and then builds the URL and form.
 * createCacheKey joins the same four values.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class RecipeAddShoppingListGroceryItemRequest extends AllrecipesSpiceRequest<String> {
    private static final String TAG = RecipeAddShoppingListGroceryItemRequest.class.getSimpleName();

    private int mUserId;
    private int mIngredientId;
    private int mRecipeId;
    private int mServings;

    private Context mContext;

    public RecipeAddShoppingListGroceryItemRequest(Context context, int userId, int ingredientId, int recipeId, int servings) {
        super(String.class, context);

        mContext = context;

        mUserId = userId;
        mIngredientId = ingredientId;
        mRecipeId = recipeId;
        mServings = servings;
    }

    @Override
    public String loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        // Only mUserId goes into the path, so user 7 posts to
        // /v1/users/7/shopping-lists/default/ingredients. The other three values travel in the
        // form body.
        String url = "https://api.cookbook.example" + String.format("/v1/users/%d/shopping-lists/default/ingredients", mUserId);
        HttpHeaders httpHeaders = getDefaultHttpHeaders();

        // LinkedMultiValueMap keeps insertion order, so the fields go out as ingredientid,
        // recipeid, servings, each int as its decimal string.
        MultiValueMap<String, String> formData = new LinkedMultiValueMap<String, String>();
        formData.add("ingredientid", String.valueOf(mIngredientId));
        formData.add("recipeid", String.valueOf(mRecipeId));
        formData.add("servings", String.valueOf(mServings));

        HttpEntity< ? > requestEntity = new HttpEntity<Object>(formData, httpHeaders);
        ResponseEntity<String> response = getRestTemplate().exchange(url, HttpMethod.POST, requestEntity, String.class);

        response.getStatusCode();
        // The body is handed back as received, without being parsed.
        return response.getBody();
    }
    /**
     * The values are colon-joined with no class prefix: user 7, ingredient 12, recipe 300 and 4
     * servings give '7:12:300:4'.
     */
    public String createCacheKey() {
        return mUserId + ":" + mIngredientId + ":" + mRecipeId + ":" + mServings;
    }
}
