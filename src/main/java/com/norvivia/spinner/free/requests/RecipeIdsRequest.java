/*
 * Fetches every recipe id in the users/me recipe box as a RecipeId array. loadDataFromNetwork
 * sends a GET with an empty form and a form content type through its own RestTemplate. It returns
 * the parsed array on 200 and null otherwise. It skips the super.loadDataFromNetwork call that the
 * other recipe requests make first.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

import com.norvivia.spinner.free.models.RecipeId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class RecipeIdsRequest extends AllrecipesSpiceRequest<RecipeId[]> {
    private static final String TAG = RecipeIdsRequest.class.getSimpleName();

    public RecipeIdsRequest(Context context) {
        super(RecipeId[].class, context);
    }

    @Override
    public RecipeId[] loadDataFromNetwork() throws RestClientException {
        HttpHeaders httpHeaders = getDefaultHttpHeaders();
        // Replaces whatever content type the default headers carry with
        // application/x-www-form-urlencoded, to match the empty form map.
        httpHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        MultiValueMap<String, String> formData = new LinkedMultiValueMap<String, String>();

        HttpEntity< ? > requestEntity = new HttpEntity<Object>(formData, httpHeaders);
        // Own template with form, string and JSON converters instead of the shared one
        RestTemplate restTemplate = new RestTemplate();
        List<HttpMessageConverter< ? >> messageConverters = new ArrayList<HttpMessageConverter< ? >>();
        messageConverters.add(new FormHttpMessageConverter());
        messageConverters.add(new StringHttpMessageConverter());
        // The form converter writes the empty map and Jackson reads the JSON array into
        // RecipeId[].
        messageConverters.add(new MappingJackson2HttpMessageConverter());
        restTemplate.setMessageConverters(messageConverters);

        // A RestTemplate created with new throws on a 4xx or 5xx reply, so the null branch below
        // only sees other non-error statuses.
        ResponseEntity<RecipeId[]> response = restTemplate.exchange("https://api.cookbook.example/v1/users/me/recipe-box/recipeids", HttpMethod.GET, requestEntity, RecipeId[].class);

        HttpStatus status = response.getStatusCode();
        // Callers must handle null for any status other than 200, including 204.
        return status == HttpStatus.OK ? response.getBody() : null;
    }

    public String createCacheKey() {
        // Calendar.MILLISECOND is the millisecond within the current second, 0 to 999, so the key
        // is TAG plus that number, e.g. 'RecipeIdsRequest:417'. The same key recurs in later
        // seconds.
        return TAG + ":" + Calendar.getInstance().get(Calendar.MILLISECOND);
    }
}
