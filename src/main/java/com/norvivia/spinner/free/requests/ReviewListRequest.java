/*
 * Loads one page of reviews for a recipe from a caller-supplied URL and saves them under the
 * recipe id through RecipeDataStore. It sends the request through its own RestTemplate instead of
 * the one getRestTemplate returns, with form, string and Jackson JSON converters set explicitly.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

import com.norvivia.spinner.free.models.ReviewList;
import com.norvivia.spinner.free.repositories.RecipeDataStore;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class ReviewListRequest extends AllrecipesSpiceRequest<ReviewList> {
    private final static String TAG = "ReviewListRequest";

    private int mRecipeId;
    /**
     * Full reviews URL from the caller; it is used both for the call and for the cache key.
     */
    private String mUrl;

    public ReviewListRequest(Context context, int recipeId, String url) {
        super(ReviewList.class, context);

        mRecipeId = recipeId;
        mUrl = url;
    }

    @Override
    public ReviewList loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        HttpHeaders headers = getDefaultHttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<>(form, headers);

        // A plain RestTemplate keeps Spring's default error handler, so 4xx and 5xx replies throw
        // before the status check below.
        RestTemplate restTemplate = new RestTemplate();

        // Set the message converters, including Jackson for JSON
        List<HttpMessageConverter<?>> messageConverters = new ArrayList<>();
        messageConverters.add(new FormHttpMessageConverter());
        messageConverters.add(new StringHttpMessageConverter());
        messageConverters.add(new MappingJackson2HttpMessageConverter());
        // The form converter writes the empty form body and Jackson reads the JSON reply into
        // ReviewList; setMessageConverters replaces the template's defaults with just these three.
        restTemplate.setMessageConverters(messageConverters);

        ResponseEntity<ReviewList> responseEntity = restTemplate.exchange(mUrl,
                HttpMethod.GET, request, ReviewList.class);

        HttpStatus status = responseEntity.getStatusCode();
        ReviewList reviewList = null;
        if (status == HttpStatus.OK) {
            reviewList = responseEntity.getBody();
            // Reviews are stored only on a 200; any other status that gets through returns null
            // and writes nothing.
            new RecipeDataStore(mContext).addRecipeReviews(mRecipeId, reviewList);
        }

        return reviewList;
    }

    public String createCacheKey() {
        // Keyed by URL, so each page URL gets its own key, e.g. "ReviewListRequest." followed by
        // the URL.
        return TAG + "." + mUrl;
    }
}
