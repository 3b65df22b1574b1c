/*
 * Fetches one recipe, either a public one or the user's personal one, optionally scaled to a
 * number of servings. The result is stored through RecipeDataStore. The URL is assembled from the
 * constructor's values at call time, and the parsed Recipe is saved only on a 200 reply and then
 * returned.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.repositories.RecipeDataStore;
import com.crashlytics.android.Crashlytics;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class RecipeRequest extends AllrecipesSpiceRequest<Recipe> {
    private final static String TAG = "RecipeRequest";

    private int mRecipeId;
    /**
     * Zero or less means no servings parameter is sent.
     */
    private int mServings = 0;
    private boolean mIsPersonalRecipe = false;

    public RecipeRequest(Context context, boolean isPersonalRecipe, int recipeId, int servings) {
        super(Recipe.class, context);

        mIsPersonalRecipe = isPersonalRecipe;
        mRecipeId = recipeId;
        mServings = servings;
    }

    @Override
    public Recipe loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        StringBuilder urlBuilder = new StringBuilder("https://apps.norvivia.com");

        if (mIsPersonalRecipe) {
            urlBuilder.append("/v1/personal-recipes/");
        } else {
            urlBuilder.append("/v1/recipes/");
        }

        urlBuilder.append(mRecipeId);
        // The '?' is always appended because htmlEncodeFootnoteSymbols=false always follows;
        // servings, when positive, goes first with its own '&'. Example: personal id 42 with 4
        // servings gives /v1/personal-recipes/42?servings=4&htmlEncodeFootnoteSymbols=false, and
        // public id 42 with 0 servings gives /v1/recipes/42?htmlEncodeFootnoteSymbols=false.
        urlBuilder.append("?");

        if (mServings > 0) {
            urlBuilder.append("servings=");
            urlBuilder.append(mServings);
            urlBuilder.append("&");
        }

        urlBuilder.append("htmlEncodeFootnoteSymbols=false");

        String url = urlBuilder.toString();

        HttpHeaders headers = getDefaultHttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<>(form, headers);

        ResponseEntity<Recipe> responseEntity =
                getRestTemplate().exchange(url, HttpMethod.GET, request, Recipe.class);

        HttpStatus status = responseEntity.getStatusCode();
        Recipe recipe = null;
        if (status == HttpStatus.OK) {
            recipe = responseEntity.getBody();
            // Logs the tag as a Crashlytics breadcrumb before the local write, so crash reports
            // show that a recipe load was in progress.
            Crashlytics.log(TAG);
            new RecipeDataStore(mContext).createOrUpdate(recipe);
        }

        // Null when the status was not 200; in that case nothing is written locally.
        return recipe;
    }

    public String createCacheKey() {
        // Servings is part of the key, so recipe 42 at 4 servings and at 8 servings get different
        // keys.
        return TAG + ":" + mRecipeId + ":" + mServings;
    }
}
