package com.norvivia.spinner.free.requests;

import android.content.Context;

import com.norvivia.spinner.free.helpers.DeviceInfo;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.Token;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * The app's own (client) token: the client-credentials grant with the client secret the caller
 * gives. On success the token and its expiry are stored for the requests of signed-out users.
 */
public class ClientTokenRequest extends AllrecipesSpiceRequest<Token> {

    private String clientSecret;

    public ClientTokenRequest(Context context, String clientSecret) {
        super(Token.class, context);
        this.clientSecret = clientSecret;
    }

    @Override
    public Token loadDataFromNetwork() throws RestClientException {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        requestHeaders.setUserAgent(DeviceInfo.getUserAgent(mContext));

        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("grant_type", "client_credentials");
        form.add("client_secret", clientSecret);

        ResponseEntity<Token> responseEntity = getRestTemplate().exchange(UserTokenRequest.TOKEN_URL, HttpMethod.POST,
                new HttpEntity<>(form, requestHeaders), Token.class);
        Token token = responseEntity.getBody();
        if (responseEntity.getStatusCode() == HttpStatus.OK) {
            SharedPrefsManager prefs = SharedPrefsManager.get(mContext);
            prefs.setClientToken(token.getAccessToken());
            prefs.setClientTokenExpiresIn(token.getExpiresIn());
        }
        return token;
    }

    public String createCacheKey() {
        return ClientTokenRequest.class.getSimpleName();
    }
}
