/*
 * Loads one page of the users that the user with the given numeric id follows, 20 per page, and
 * returns the parsed FollowList. Only a 200 response yields its body; any other status that comes
 * back without an exception gives null.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

import com.norvivia.spinner.free.models.FollowList;

import java.util.Calendar;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestClientException;

public class FollowingRequest extends AllrecipesSpiceRequest<FollowList> {

    private static final String TAG = "FollowingRequest";

    private int identifier;
    private int page;

    public FollowingRequest(Context context, int identifier, int page) {
        super(FollowList.class, context);

        this.identifier = identifier;
        this.page = page;
    }

    @Override
    public FollowList loadDataFromNetwork() throws RestClientException {
        // Identifier 42 and page 1 give .../users/42/following?page=1&pageSize=20; both values go
        // through %d.
        String url = String.format("https://api.cookbook.example/v1/users/%d/following?page=%d&pageSize=20", this.identifier, this.page);

        HttpHeaders headers = getDefaultHttpHeaders();
        // An empty map goes out as the body of the GET, next to the default headers.
        LinkedMultiValueMap<String, String> urlVariables = new LinkedMultiValueMap<String, String>();
        HttpEntity<?> requestHttpEntity = new HttpEntity<Object>(urlVariables, headers);
        ResponseEntity<FollowList> responseHttpEntity = getRestTemplate().exchange(url, HttpMethod.GET, requestHttpEntity, FollowList.class);
        HttpStatus httpStatus = responseHttpEntity.getStatusCode();
        FollowList followings = null;

        if (httpStatus == HttpStatus.OK) {
            followings = responseHttpEntity.getBody();
        }

        return followings;
    }
    
    /**
     * The key is the identifier followed directly by the current millisecond of the second (0 to
     * 999), without the page. Identifier 42 at millisecond 15 gives "FollowingRequest:4215", so
     * repeated requests usually produce different keys.
     */
    public String createCacheKey() {
        Calendar cal = Calendar.getInstance();
        return String.format("%s:%s%s", TAG, identifier, cal.get(Calendar.MILLISECOND));
    }
}
