package com.norvivia.spinner.free.requests;

import android.content.Context;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * Posts a review of a recipe (form text, rating); the answer is the server's JSON of the review.
 */
public class WriteReviewRequest extends AllrecipesSpiceRequest<String> {

    private Integer recipeId;
    private String text;
    private String rating;

    public WriteReviewRequest(Context context, Integer recipeId, String text, String rating) {
        super(String.class, context);
        this.recipeId = recipeId;
        this.text = text;
        this.rating = rating;
    }

    @Override
    public String loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        String url = String.format("https://apps.norvivia.com/v1/recipes/%d/reviews", recipeId);
        HttpHeaders headers = getDefaultHttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("text", text);
        form.add("rating", rating);

        ResponseEntity<String> responseEntity =
                getRestTemplate().exchange(url, HttpMethod.POST, new HttpEntity<>(form, headers), String.class);
        return responseEntity.getBody();
    }

    public String createCacheKey() {
        return WriteReviewRequest.class.getSimpleName() + ":" + recipeId;
    }
}
