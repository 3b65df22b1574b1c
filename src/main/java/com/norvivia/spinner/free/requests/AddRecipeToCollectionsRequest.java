/*
 * Sends a JSON POST that adds one recipe to a list of collections and returns the Boolean from the
 * response body. The base class supplies the user-agent and bearer headers and a RestTemplate;
 * this class only builds the body and the call.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

public class AddRecipeToCollectionsRequest extends AllrecipesSpiceRequest<Boolean> {
    private static final String TAG = AddRecipeToCollectionsRequest.class.getSimpleName();

    int recipeId;
    List<Integer> collectionIdList;

    public AddRecipeToCollectionsRequest(Context context, int recipeId,
                                         List<Integer> collectionIdList) {
        super(Boolean.class, context);
        this.recipeId = recipeId;
        this.collectionIdList = collectionIdList;
    }

    @Override
    public Boolean loadDataFromNetwork() {
        HttpHeaders headers = getDefaultHttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("recipeId", recipeId);
            jsonParams.put("recipeType", "Recipe");

            JSONArray array = new JSONArray();

            // For recipe 12 and collections [3, 7], the body carries recipeId 12, recipeType
            // "Recipe" and collectionList [{"folderID":3},{"folderID":7}]. An empty list sends an
            // empty array, and a null list throws a NullPointerException that the JSONException
            // catch does not handle.
            for (Integer collectionId : collectionIdList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("folderID", collectionId);
                array.put(jsonObject);
            }

            jsonParams.put("collectionList", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON is sent as a String, so the base template's StringHttpMessageConverter writes
        // it, with the content type set to JSON above.
        HttpEntity<String> entity = new HttpEntity<String>(jsonParams.toString(), headers);

        ResponseEntity<Boolean> responseEntity =
                getRestTemplate().exchange("https://api.cookbook.example/v1/collections/recipes",
                        HttpMethod.POST, entity, Boolean.class);

        // This is null if the response has no body.
        return responseEntity.getBody();
    }

}
