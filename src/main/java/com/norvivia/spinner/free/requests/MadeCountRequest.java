/*
 * Fetches the current user's made counts as an array from a fixed endpoint, returning the body for
 * a 200 status and null otherwise. The identifier passed in does not change the URL; it is used
 * only to build the cache key.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

import com.norvivia.spinner.free.models.MadeCount;

import java.util.Calendar;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestClientException;

public class MadeCountRequest extends AllrecipesSpiceRequest<MadeCount[]> {
    
    private static final String TAG = "MadeCountRequest";
    
    /**
     * Read only by createCacheKey.
     */
    private int mIdentifier;
    
    public MadeCountRequest(Context context, int identifier) {
        super(MadeCount[].class, context);
        
        mIdentifier = identifier;
    }
    
    @Override
    public MadeCount[] loadDataFromNetwork() throws RestClientException {
        HttpHeaders headers = getDefaultHttpHeaders();
        // The form content type is set even though the GET carries only an empty map as its body.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        
        LinkedMultiValueMap<String, Integer> map = new LinkedMultiValueMap<String, Integer>();
        
        HttpEntity<?> requestHttpEntity = new HttpEntity<Object>(map, headers);
        
        String url = "https://api.cookbook.example/v1/users/me/made-counts";
        ResponseEntity<MadeCount[]> responseHttpEntity = getRestTemplate().exchange(url, HttpMethod.GET,
            requestHttpEntity, MadeCount[].class);
        
        HttpStatus httpStatus = responseHttpEntity.getStatusCode();
        
        MadeCount[] results = null;
        
        if (httpStatus == HttpStatus.OK) {
            results = responseHttpEntity.getBody();
        }
        
        return results;
    }
    
    /**
     * Joins the identifier and the current millisecond of the second (0 to 999) with no separator.
     * Identifier 5 at millisecond 120 gives "MadeCountRequest:5120", so keys for the same
     * identifier usually differ between calls.
     */
    public String createCacheKey() {
        Calendar cal = Calendar.getInstance();
        return String.format("%s:%s%s", TAG, mIdentifier, cal.get(Calendar.MILLISECOND));
    }
}
