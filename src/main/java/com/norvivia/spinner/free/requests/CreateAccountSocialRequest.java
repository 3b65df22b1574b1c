package com.norvivia.spinner.free.requests;

import android.content.Context;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * Registers an account from a Facebook or Google sign-in (form type, token, authCode).
 */
public class CreateAccountSocialRequest extends AllrecipesSpiceRequest<String> {

    private String type;
    private String token;
    private String authCode;
    private String emailAddress;

    public CreateAccountSocialRequest(Context context, String type, String token, String authCode) {
        super(String.class, context);
        this.type = type;
        this.token = token;
        this.authCode = authCode;
    }

    @Override
    public String loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        HttpHeaders headers = getDefaultHttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("type", type);
        form.add("token", token);
        if (authCode != null) {
            form.add("authCode", authCode);
        }
        if (emailAddress != null) {
            form.add("email", emailAddress);
        }

        ResponseEntity<String> responseEntity = getRestTemplate().exchange("https://apps.norvivia.com/v1/users/social",
                HttpMethod.POST, new HttpEntity<>(form, headers), String.class);
        return responseEntity.getBody();
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String createCacheKey() {
        return CreateAccountSocialRequest.class.getSimpleName() + ":" + type;
    }
}
