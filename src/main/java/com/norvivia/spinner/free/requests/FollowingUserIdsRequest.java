/*
 * Fetches the ids of the users the current user follows, as a raw List read from the JSON
 * response. The body is returned as-is with no status check, so the result can be null when the
 * response has no body.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

public class FollowingUserIdsRequest extends AllrecipesSpiceRequest<List> {
    
    private static final String TAG = "FollowingUserIdsRequest";

    public FollowingUserIdsRequest(Context context) {
        super(List.class, context);
    }

    @Override
    public List loadDataFromNetwork() {
        String url = "https://api.cookbook.example/v1/users/me/following/userids";

        HttpHeaders headers = getDefaultHttpHeaders();
        HttpEntity<?> requestHttpEntity = new HttpEntity<Object>(null, headers);
        // With raw List.class, the elements keep whatever types the message converter produces for
        // the JSON values.
        ResponseEntity<List> responseHttpEntity = getRestTemplate().exchange(url, HttpMethod.GET, requestHttpEntity, List.class);
        return responseHttpEntity.getBody();
    }
}
