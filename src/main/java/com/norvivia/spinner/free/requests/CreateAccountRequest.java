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
 * Registers an account (form displayName, email, password); the answer is the server's text.
 */
public class CreateAccountRequest extends AllrecipesSpiceRequest<String> {

    private String displayName;
    private String email;
    private String password;

    public CreateAccountRequest(Context context, String displayName, String email, String password) {
        super(String.class, context);
        this.displayName = displayName;
        this.email = email;
        this.password = password;
    }

    @Override
    public String loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        HttpHeaders headers = getDefaultHttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("displayName", displayName);
        form.add("email", email);
        form.add("password", password);

        ResponseEntity<String> responseEntity = getRestTemplate().exchange("https://apps.norvivia.com/v1/users",
                HttpMethod.POST, new HttpEntity<>(form, headers), String.class);
        return responseEntity.getBody();
    }

    public String createCacheKey() {
        return CreateAccountRequest.class.getSimpleName() + ":" + email;
    }
}
