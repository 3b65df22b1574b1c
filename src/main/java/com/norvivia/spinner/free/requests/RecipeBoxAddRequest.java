/*
 * Saves a recipe to the recipe box at the users/me path by posting its id and type as a form, and
 * returns the server's Item. The constructor turns an empty type into 'unknown'.
 * loadDataFromNetwork runs the superclass step, then sends the form through a RestTemplate it
 * builds itself instead of getRestTemplate().
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;
import android.text.TextUtils;

import com.norvivia.spinner.free.models.Item;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class RecipeBoxAddRequest extends AllrecipesSpiceRequest<Item> {
    private static final String TAG = RecipeBoxAddRequest.class.getSimpleName();

    private int mRecipeId;
    private String mRecipeType;

    private Context mContext;

    public RecipeBoxAddRequest(Context context, int recipeId, String recipeType) {
        super(Item.class, context);

        mContext = context;
        mRecipeId = recipeId;
        // TextUtils.isEmpty treats null and "" alike, so both become 'unknown' and the type field
        // is never empty.
        if (TextUtils.isEmpty(recipeType)) {
            mRecipeType = "unknown";
        } else {
            mRecipeType = recipeType;
        }
    }

    @Override
    public Item loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        HttpHeaders httpHeaders = getDefaultHttpHeaders();

        MultiValueMap<String, String> formData = new LinkedMultiValueMap<String, String>();
        // The field name here is recipeID in mixed case, unlike the lowercase recipeid used by the
        // shopping-list requests.
        formData.add("recipeID", String.valueOf(mRecipeId));
        formData.add("type", String.valueOf(mRecipeType));

        HttpEntity< ? > requestEntity = new HttpEntity<Object>(formData, httpHeaders);

        // Own template with form, string and JSON converters instead of the shared one
        RestTemplate restTemplate = new RestTemplate();
        // RestTemplate picks the first converter that can handle a type, so
        // FormHttpMessageConverter writes the form map and the Jackson converter reads the JSON
        // Item. StringHttpMessageConverter only handles String.
        List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
        messageConverters.add(new FormHttpMessageConverter());
        messageConverters.add(new StringHttpMessageConverter());
        messageConverters.add(new MappingJackson2HttpMessageConverter());
        restTemplate.setMessageConverters(messageConverters);

        // A RestTemplate created with new uses Spring's default error handler, so a 4xx or 5xx
        // reply throws instead of returning.
        ResponseEntity<Item> response = restTemplate.exchange("https://api.cookbook.example/v1/users/me/recipe-box/recipes", HttpMethod.POST, requestEntity, Item.class);

        response.getStatusCode();
        return response.getBody();
    }

    /**
     * Keyed by recipe id only, so adding the same recipe with a different type gives the same key,
     * e.g. 'RecipeBoxAddRequest.300'.
     */
    public String createCacheKey() {
        return TAG + "." + mRecipeId;
    }
}
