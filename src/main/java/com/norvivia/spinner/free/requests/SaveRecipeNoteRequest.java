/*
 * Saves the user's note text for a recipe by posting it as the form field recipeNote. It uses the
 * same note URL that RecipeNoteRequest reads with GET, and reports whether the server answered
 * 200.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class SaveRecipeNoteRequest extends AllrecipesSpiceRequest<Boolean> {
    private final static String TAG = "SaveRecipeNoteRequest";

    private int recipeId;
    private String text;

    public SaveRecipeNoteRequest(Context context, int recipeId, String text) {
        super(Boolean.class, context);

        this.recipeId = recipeId;
        this.text = text;
    }

    @Override
    public Boolean loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        String url =
                String.format("https://apps.norvivia.com/v1/users/me/recipe-box/recipes/%d/note", recipeId);

        HttpHeaders headers = getDefaultHttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("recipeNote", text);
        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<>(form, headers);

        // The reply is converted as a Boolean, but its value is not used; only the status matters.
        ResponseEntity<Boolean> responseEntity =
                getRestTemplate().exchange(url, HttpMethod.POST, request, Boolean.class);
        HttpStatus status = responseEntity.getStatusCode();

        // Only an exact 200 gives true, so a 201 or 204 that reaches here gives false.
        return (status == HttpStatus.OK);
    }
}
