/*
 * Exchanges a stored refresh token for a new access token using the OAuth 2 refresh-token grant.
 * It then saves the new tokens and expiry in SharedPrefsManager and loads the user named in the
 * reply. Unlike the other requests, it builds its own headers with HTTP Basic client credentials
 * instead of using the default headers. The UserRequest it starts reuses this request's
 * RestTemplate and runs inline, so a failure there propagates out of this method.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;
import android.util.Base64;

import com.norvivia.spinner.free.helpers.DeviceInfo;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.UserToken;

import java.io.UnsupportedEncodingException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class RefreshTokenRequest extends AllrecipesSpiceRequest<UserToken> {
    private final static String TAG = "RefreshTokenRequest";

    private String refreshToken;

    public RefreshTokenRequest(Context context, String refreshToken) {
        super(UserToken.class, context);
        this.refreshToken = refreshToken;
    }

    @Override
    public UserToken loadDataFromNetwork() throws RestClientException {

        SharedPrefsManager sharedPrefsManager = SharedPrefsManager.get(mContext);
        // Puts the stored client token into the inherited mToken field before any network call.
        mToken = sharedPrefsManager.getClientToken();

        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        requestHeaders.setUserAgent(DeviceInfo.getUserAgent(mContext));

        // Client credentials for basic authentication
        String requestBasicAuthDecodedValue = "YOUR_CLIENT_ID" + ":" + "YOUR_CLIENT_SECRET";
        try {
            // NO_WRAP keeps the Base64 output on one line, since a header value must not contain
            // line breaks; UTF-8 is always supported by Java, so the catch below is not expected
            // to run.
            byte[] requestBasicAuthEncodedBytes = Base64.encode(requestBasicAuthDecodedValue.getBytes("UTF-8"), Base64.NO_WRAP);
            final String basicAuthHeaderValue = "Basic " + new String(requestBasicAuthEncodedBytes, "UTF-8");
            requestHeaders.set("Authorization", basicAuthHeaderValue);
        } catch (UnsupportedEncodingException e) {
        }

        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();

        form.add("grant_type", "refresh_token");
        // The form-encoded body follows the refresh-token grant: grant_type plus the token passed
        // to the constructor.
        form.add("refresh_token", refreshToken);

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(form, requestHeaders);

        RestTemplate restTemplate = getRestTemplate();

        String url = "https://apps.norvivia.com/v1/oauth2/access-token";
        ResponseEntity<UserToken> responseEntity = restTemplate.exchange(url, HttpMethod.POST, request, UserToken.class);
        HttpStatus status = responseEntity.getStatusCode();

        // Handle the access token & refresh token data
        UserToken userTokenData = responseEntity.getBody();

        // Tokens are saved only on a 200; for any other status that reaches here the body is still
        // returned, but nothing is saved.
        if (status == HttpStatus.OK) {
            // Save the refresh token
            sharedPrefsManager.setRefreshToken(userTokenData.getRefreshToken());
            // Save the user access token
            sharedPrefsManager.setUserToken(userTokenData.getAccessToken());
            // Save the time until the user access token expires
            sharedPrefsManager.setUserTokenExpiresIn(userTokenData.getExpiresIn());
            // Load the user with the id from the token response
            UserRequest userRequest = new UserRequest(mContext, userTokenData.getUserId());
            // Sharing the template keeps the user load on the same configured client as the token
            // call.
            userRequest.setRestTemplate(restTemplate);
            userRequest.loadDataFromNetwork();
        }

        return userTokenData;
    }
}
