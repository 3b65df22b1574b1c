/*
 * Removes one recipe from the users/me recipe box by sending DELETE to a path that holds the
 * recipe id. It has two entry points that build the same URL and empty form. loadDataFromNetwork
 * goes through getRestTemplate() and returns the body as a String. delete sends through its own
 * RestTemplate and returns the whole ResponseEntity, so a caller can read the status.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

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

public class RecipeBoxDeleteRequest extends AllrecipesSpiceRequest<String> {
    private static final String TAG = RecipeBoxDeleteRequest.class.getSimpleName();
    int mRecipeId;
    Context mContext;

    public RecipeBoxDeleteRequest(Context context, int recipeId) {
        super(String.class, context);

        mContext = context;
        mRecipeId = recipeId;
    }

    @Override
    public String loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        // The path uses singular 'recipe' plus the id: recipe 300 gives
        // /v1/users/me/recipe-box/recipe/300.
        String url = "https://api.cookbook.example" + String.format("/v1/users/me/recipe-box/recipe/%d", mRecipeId);
        HttpHeaders httpHeaders = getDefaultHttpHeaders();
        // The empty form still goes into the entity so that the default headers are sent with the
        // DELETE.
        MultiValueMap<String, String> formData = new LinkedMultiValueMap<String, String>();

        HttpEntity< ? > requestEntity = new HttpEntity<Object>(formData, httpHeaders);
        ResponseEntity<String> response = getRestTemplate().exchange(url, HttpMethod.DELETE, requestEntity, String.class);
        response.getStatusCode();
        return response.getBody();
    }

    /**
     * Callable directly. It repeats the superclass step and returns the full ResponseEntity rather
     * than only the body.
     */
    public ResponseEntity<String> delete() throws RestClientException {
        super.loadDataFromNetwork();

        String url = "https://api.cookbook.example" + String.format("/v1/users/me/recipe-box/recipe/%d", mRecipeId);
        HttpHeaders httpHeaders = getDefaultHttpHeaders();
        MultiValueMap<String, String> formData = new LinkedMultiValueMap<String, String>();

        HttpEntity< ? > requestEntity = new HttpEntity<Object>(formData, httpHeaders);

        // Own template with form, string and JSON converters instead of the shared one
        RestTemplate restTemplate = new RestTemplate();
        List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
        messageConverters.add(new FormHttpMessageConverter());
        messageConverters.add(new StringHttpMessageConverter());
        messageConverters.add(new MappingJackson2HttpMessageConverter());
        restTemplate.setMessageConverters(messageConverters);

        // With a null response type no converter reads the reply, so the returned entity carries
        // the status and headers but no body.
        ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.DELETE, requestEntity, null);
        return response;
    }

    public String createCacheKey() {
        // Same format as RecipeBoxAddRequest, but TAG differs, so an add and a delete for recipe
        // 300 give 'RecipeBoxAddRequest.300' and 'RecipeBoxDeleteRequest.300'.
        return TAG + "." + mRecipeId;
    }
}
