package com.norvivia.spinner.free.requests;

import android.content.Context;

import com.norvivia.spinner.free.models.User;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * Asks for a password-reset email for the address (form email).
 */
public class UserForgotPasswordRequest extends AllrecipesSpiceRequest<User> {

    private String email;

    public UserForgotPasswordRequest(Context context, String email) {
        super(User.class, context);
        this.email = email;
    }

    @Override
    public User loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        HttpHeaders headers = getDefaultHttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("email", email);

        ResponseEntity<User> responseEntity = getRestTemplate().exchange("https://apps.norvivia.com/v1/users/forgot-password",
                HttpMethod.POST, new HttpEntity<>(form, headers), User.class);
        return responseEntity.getBody();
    }

    public String createCacheKey() {
        return UserForgotPasswordRequest.class.getSimpleName() + ":" + email;
    }
}
