/*
 * Marks or unmarks a recipe as made by calling one endpoint with either POST or DELETE. It sends
 * no request body and does not parse the reply. The constructor fixes the URL from the recipe id,
 * and loadDataFromNetwork returns that same id so the caller knows which recipe the call
 * concerned.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;

public class RecipeMarkMadeRequest extends AllrecipesSpiceRequest<Integer> {
    private final static String TAG = "RecipeMarkMadeRequest";

    private String mEndpointUrl;
    private int mRecipeId;
    private boolean mMarkRecipeMade;

    public RecipeMarkMadeRequest(Context context, int recipeId, boolean markRecipeMade) {
        super(Integer.class, context);

        mRecipeId = recipeId;
        mMarkRecipeMade = markRecipeMade;

        mEndpointUrl =  "https://apps.norvivia.com" + String.format("/v1/recipes/%d/made", recipeId);
    }

    @Override
    public Integer loadDataFromNetwork() throws RestClientException {

        HttpHeaders headers = getDefaultHttpHeaders();

        HttpEntity<String> request = new HttpEntity<String>(null, headers);
        // True selects POST to mark the recipe and false selects DELETE to unmark it; both go to
        // the same URL, e.g. /v1/recipes/42/made.
        HttpMethod httpMethod = mMarkRecipeMade ? HttpMethod.POST : HttpMethod.DELETE;
        ResponseEntity<String> responseEntity = getRestTemplate().exchange(mEndpointUrl,
                httpMethod, request, String.class);

        HttpStatus status = responseEntity.getStatusCode();
        System.out.println("request status code: " + status.toString());

        // The id is returned whatever status reached this point; the reply body is read as a
        // String but not used.
        return mRecipeId;
    }

    public String createCacheKey() {
        // The key leaves out the made flag, so marking and unmarking recipe 42 both yield
        // "RecipeMarkMadeRequest:42".
        return TAG + ":" + mRecipeId;
    }
}
