/*
 * Fetches the signed-in user's note for one recipe from the recipe-box note endpoint and hands
 * back the parsed Note. The URL is built on each call from the recipe id given to the constructor,
 * and createCacheKey ties the request to that same id.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

import com.norvivia.spinner.free.models.Note;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class RecipeNoteRequest extends AllrecipesSpiceRequest<Note> {
    private final static String TAG = "RecipeNoteRequest";

    private int recipeId;

    public RecipeNoteRequest(Context context, int recipeId) {
        super(Note.class, context);

        this.recipeId = recipeId;
    }

    @Override
    public Note loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        String url =
                String.format("https://apps.norvivia.com/v1/users/me/recipe-box/recipes/%d/note", recipeId);

        HttpHeaders headers = getDefaultHttpHeaders();
        // The GET carries an empty form with a form-encoded content type, the same header setup
        // RecipeRequest uses for its GET.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<>(form, headers);

        ResponseEntity<Note> responseEntity =
                getRestTemplate().exchange(url, HttpMethod.GET, request, Note.class);
        HttpStatus status = responseEntity.getStatusCode();

        // A 200 yields the parsed Note; any other status that reaches here yields null, so callers
        // must handle a missing note.
        return (status == HttpStatus.OK) ? responseEntity.getBody() : null;
    }

    public String createCacheKey() {
        // getSimpleName gives the same text as TAG, so recipe 42 yields "RecipeNoteRequest:42".
        return RecipeNoteRequest.class.getSimpleName() + ":" + recipeId;
    }
}
