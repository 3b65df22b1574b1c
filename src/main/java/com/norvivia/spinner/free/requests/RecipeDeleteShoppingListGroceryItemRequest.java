/*
 * Deletes one grocery item from a user's default shopping list with a DELETE whose path carries
 * both ids, and returns the response body as a String. The constructor only stores the ids.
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

public class RecipeDeleteShoppingListGroceryItemRequest extends AllrecipesSpiceRequest<String> {
    private static final String TAG = RecipeDeleteShoppingListGroceryItemRequest.class.getSimpleName();

    private int mUserId;
    private int mIngredientId;

    private Context mContext;

    public RecipeDeleteShoppingListGroceryItemRequest(Context context, int userId, int ingredientId) {
        super(String.class, context);

        mContext = context;

        mUserId = userId;
        mIngredientId = ingredientId;
    }

    @Override
    public String loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        // The path says grocery-items while the add request posts to ingredients. User 7 and
        // ingredient 12 give /v1/users/7/shopping-lists/default/grocery-items/12.
        String url = "https://api.cookbook.example" + String.format("/v1/users/%d/shopping-lists/default/grocery-items/%d", mUserId, mIngredientId);
        HttpHeaders httpHeaders = getDefaultHttpHeaders();

        // The empty form only carries the default headers, since all identifying data is in the
        // path.
        MultiValueMap<String, String> formData = new LinkedMultiValueMap<String, String>();

        HttpEntity< ? > requestEntity = new HttpEntity<Object>(formData, httpHeaders);
        ResponseEntity<String> response = getRestTemplate().exchange(url, HttpMethod.DELETE, requestEntity, String.class);

        response.getStatusCode();
        return response.getBody();
    }

    public String createCacheKey() {
        // TAG and both ids are joined with colons, e.g.
        // 'RecipeDeleteShoppingListGroceryItemRequest:7:12'.
        return TAG + ":" + mUserId + ":" + mIngredientId;
    }
}
