package com.norvivia.spinner.free.requests;

import android.content.Context;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;

/**
 * Removes the note on a recipe of the recipe box (the note SaveRecipeNoteRequest writes); true
 * when the server took it.
 */
public class DeleteRecipeNoteRequest extends AllrecipesSpiceRequest<Boolean> {

    private int recipeId;

    public DeleteRecipeNoteRequest(Context context, int recipeId) {
        super(Boolean.class, context);
        this.recipeId = recipeId;
    }

    @Override
    public Boolean loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        String url = String.format("https://apps.norvivia.com/v1/users/me/recipe-box/recipes/%d/note", recipeId);
        HttpEntity<Void> request = new HttpEntity<>(getDefaultHttpHeaders());
        ResponseEntity<String> responseEntity = getRestTemplate().exchange(url, HttpMethod.DELETE, request, String.class);

        return responseEntity.getStatusCode().series() == HttpStatus.Series.SUCCESSFUL;
    }

    public String createCacheKey() {
        return DeleteRecipeNoteRequest.class.getSimpleName() + ":" + recipeId;
    }
}
