/*
 * Sends a GET to a tracking URL and reports the outcome as a Boolean. The constructor swaps every
 * [RANDOM] token, in any letter case, for one random number and parses the result into a URI once.
 * loadDataFromNetwork sends that URI with empty headers and returns true only for status 200.
 */
package com.norvivia.spinner.free.requests;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;
import java.util.Random;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class PixelTrackingRequest extends SpringAndroidSpiceRequest<Boolean> {
    private static final String TAG = PixelTrackingRequest.class.getSimpleName();

    private URI uri;

    /**
     * url must be non-null, because toUpperCase runs on it before anything else.
     */
    public PixelTrackingRequest(String url) {
        super(Boolean.class);

        // check if [RANDOM] is in the tracking url
        if (url.toUpperCase().contains("[RANDOM]")) {
            Random random = new Random();
            // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, so the substituted number is
            // never negative.
            int random_no = random.nextInt(Integer.MAX_VALUE);
            url = url.trim();
            // (?i) makes the match case-insensitive like the check above, and replaceAll puts the
            // same number at every token: 'a?cb=[random]&r=[RANDOM]' with 42 becomes
            // 'a?cb=42&r=42'.
            url = url.replaceAll("(?i)\\[RANDOM\\]", Integer.toString(random_no));
        }

        try {
            // If URI.create rejects the string, uri stays null and loadDataFromNetwork returns
            // false without any network call.
            uri = URI.create(url);
        } catch (Exception ex) {

        }
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        if (uri == null) {
            return false;
        }

        HttpHeaders requestHeaders = new HttpHeaders();
        HttpEntity<?> requestEntity = new HttpEntity<Object>(null, requestHeaders);
        ResponseEntity<String> response = getRestTemplate().exchange(uri, HttpMethod.GET, requestEntity, String.class);
        HttpStatus status = response.getStatusCode();
        String body = response.getBody();
        // Any other status that comes back, such as 204, yields false.
        return (status == HttpStatus.OK) ? true : false;
    }
}
