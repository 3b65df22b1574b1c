/*
 * Adds a free-text ingredient to the signed-in user's default shopping list by posting its aisle
 * id and display name. It then records an analytics event when the server answers 200. The user id
 * is read from SharedPrefsManager at call time, so the URL follows whichever user is stored there
 * at that moment.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.EventTracking;
import com.norvivia.spinner.free.models.ShoppingListAddItemResponse;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * Shopping List Add Item Request will add an item to user shopping list.
 */
public class ShoppingListAddItemRequest extends AllrecipesSpiceRequest<ShoppingListAddItemResponse> {

    private final static String TAG = "ShoppingListAddItemRequest";

    /**
     * This class's own field hides the inherited mContext, so this class reads the value set in
     * its own constructor.
     */
    private Context mContext;

    private String mAsileId;
    private String mIngredientName;

    public ShoppingListAddItemRequest(Context context, String asileId, String ingredientName) {
        super(ShoppingListAddItemResponse.class, context);
        mContext = context;
        this.mAsileId = asileId;
        this.mIngredientName = ingredientName;
    }

    @Override
    public ShoppingListAddItemResponse loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        int userId = SharedPrefsManager.get(mContext).getUserId();

        String url = "https://apps.norvivia.com" + String.format("/v1/users/%d/shopping-lists/default/write-ins", userId);

        HttpHeaders headers = getDefaultHttpHeaders();

        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // The aisle id goes in aisleid and the ingredient text in displayvalue; both are sent as
        // given.
        form.add("aisleid", mAsileId);
        form.add("displayvalue", mIngredientName);
        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(form, headers);

        ResponseEntity<ShoppingListAddItemResponse> responseEntity = getRestTemplate()
                .exchange(url, HttpMethod.POST, request, ShoppingListAddItemResponse.class);

        HttpStatus status = responseEntity.getStatusCode();
        if (status == HttpStatus.OK) {
            // Tracking shopping list add event
            EventTracking eventTracking = new EventTracking();
            eventTracking.setCategory("Private Profile");
            eventTracking.setContentType("Shopping List");
            eventTracking.setLabel("Add Ingredient");
            // The event is sent only on a 200, but the body is returned whatever the status.
            eventTracking.track(mContext, "Shopping List Add");
        }

        return responseEntity.getBody();
    }

    public String createCacheKey() {
        // The key is fixed, so every add-item request shares it regardless of aisle or ingredient.
        return "shoppingListAddItem.1";
    }
}
