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

/**
 * Signs in with email (or name) and password: the OAuth 2 password grant on the token endpoint
 * RefreshTokenRequest uses, with the same client credentials. On success the tokens are stored
 * the way RefreshTokenRequest stores them and the user's profile is loaded.
 */
public class UserTokenRequest extends AllrecipesSpiceRequest<UserToken> {

    static final String TOKEN_URL = "https://apps.norvivia.com/v1/oauth2/access-token";

    private String username;
    private String password;

    public UserTokenRequest(Context context, String username, String password) {
        super(UserToken.class, context);
        this.username = username;
        this.password = password;
    }

    @Override
    public UserToken loadDataFromNetwork() throws RestClientException {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("grant_type", "password");
        form.add("username", username);
        form.add("password", password);
        return postTokenForm(form);
    }

    protected UserToken postTokenForm(MultiValueMap<String, String> form) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        requestHeaders.setUserAgent(DeviceInfo.getUserAgent(mContext));
        try {
            byte[] basic = Base64.encode(("YOUR_CLIENT_ID" + ":" + "YOUR_CLIENT_SECRET").getBytes("UTF-8"), Base64.NO_WRAP);
            requestHeaders.set("Authorization", "Basic " + new String(basic, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }

        ResponseEntity<UserToken> responseEntity =
                getRestTemplate().exchange(TOKEN_URL, HttpMethod.POST, new HttpEntity<>(form, requestHeaders), UserToken.class);
        UserToken userTokenData = responseEntity.getBody();

        if (responseEntity.getStatusCode() == HttpStatus.OK) {
            SharedPrefsManager sharedPrefsManager = SharedPrefsManager.get(mContext);
            sharedPrefsManager.setRefreshToken(userTokenData.getRefreshToken());
            sharedPrefsManager.setUserToken(userTokenData.getAccessToken());
            sharedPrefsManager.setUserTokenExpiresIn(userTokenData.getExpiresIn());
            // the cook is signed in from here on (the profile load then fills in the rest of the account)
            sharedPrefsManager.setUserId(userTokenData.getUserId());
            sharedPrefsManager.setUserLoggedIn(true);
        }
        return userTokenData;
    }

    public String createCacheKey() {
        return UserTokenRequest.class.getSimpleName() + ":" + username;
    }
}
