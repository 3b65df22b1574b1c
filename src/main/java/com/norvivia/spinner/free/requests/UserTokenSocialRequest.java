package com.norvivia.spinner.free.requests;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.norvivia.spinner.free.models.UserToken;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * Signs in with a Facebook or Google token: the token endpoint's social grant (type, token and,
 * for Google, the email), stored like UserTokenRequest's.
 */
public class UserTokenSocialRequest extends UserTokenRequest {

    private String type;
    private String accessToken;
    private String email;

    public UserTokenSocialRequest(Context context, String type, String accessToken, GoogleApiClient client) {
        this(context, type, accessToken, client, null);
    }

    public UserTokenSocialRequest(Context context, String type, String accessToken, GoogleApiClient client, String email) {
        super(context, null, null);
        this.type = type;
        this.accessToken = accessToken;
        this.email = email;
    }

    @Override
    public UserToken loadDataFromNetwork() throws RestClientException {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("grant_type", "social");
        form.add("type", type);
        form.add("token", accessToken);
        if (email != null) {
            form.add("email", email);
        }
        return postTokenForm(form);
    }

    @Override
    public String createCacheKey() {
        return UserTokenSocialRequest.class.getSimpleName() + ":" + type;
    }
}
