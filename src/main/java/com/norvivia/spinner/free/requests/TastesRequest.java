package com.norvivia.spinner.free.requests;

import android.content.Context;

import com.norvivia.spinner.free.models.FollowedTastes;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;

/**
 * Every taste and the ones the user follows (GET /v2/tastes, the list FollowedTastesRequest
 * changes under /v2/tastes/my).
 */
public class TastesRequest extends AllrecipesSpiceRequest<FollowedTastes> {

    public TastesRequest(Context context) {
        super(FollowedTastes.class, context);
    }

    @Override
    public FollowedTastes loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        HttpEntity<Void> request = new HttpEntity<>(getDefaultHttpHeaders());
        ResponseEntity<FollowedTastes> responseEntity =
                getRestTemplate().exchange("https://api.cookbook.example/v2/tastes", HttpMethod.GET, request, FollowedTastes.class);

        return (responseEntity.getStatusCode() == HttpStatus.OK) ? responseEntity.getBody() : null;
    }

    public static String defaultCacheKey() {
        return TastesRequest.class.getSimpleName();
    }

    public String createCacheKey() {
        return defaultCacheKey();
    }
}
