/*
 * Posts an increment of one review's helpful count for a recipe and, when the call returns,
 * reports the review id as the result. The response body is read as a String and then ignored.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestClientException;

public class MarkReviewAsHelpfulRequest extends AllrecipesSpiceRequest<Integer> {

    private static final String TAG = "MarkReviewAsHelpfulRequest";

    private int mRecipeId;
    private int mReviewId;

    public MarkReviewAsHelpfulRequest(Context context, int recipeId, int reviewId) {
        super(Integer.class, context);

        mRecipeId = recipeId;
        mReviewId = reviewId;
    }

    @Override
    public Integer loadDataFromNetwork() throws RestClientException {
        // Runs the base class's loadDataFromNetwork first and discards its return value.
        super.loadDataFromNetwork();

        // Recipe 12 and review 34 give /v1/recipes/12/reviews/34/increment-helpful-count.
        String url = "https://api.cookbook.example" + String.format("/v1/recipes/%d/reviews/%d/increment-helpful-count", mRecipeId, mReviewId);

        HttpHeaders headers = getDefaultHttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        HttpEntity<?> requestHttpEntity = new HttpEntity<Object>(null, headers);
        getRestTemplate().exchange(url, HttpMethod.POST, requestHttpEntity, String.class);

        // Returned whenever exchange returns normally; the status code is not checked.
        return mReviewId;
    }

    /**
     * Gives a fixed key such as "MarkReviewAsHelpfulRequest:12:34", one for each recipe and review
     * pair.
     */
    public String createCacheKey() {
        return String.format("%s:%s:%s", TAG, mRecipeId, mReviewId);
    }
}
