/*
 * Loads one page of a recipe's photos from a caller-supplied URL and mirrors it into the local
 * database. On the first page the recipe's stored photos are cleared before the new ones are
 * written, so local data starts again from that page; later pages are written without clearing. An
 * empty page is turned into an exception, and database errors are only printed, so the network
 * result still comes back.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;

import com.norvivia.spinner.free.database.DatabaseHelper;
import com.norvivia.spinner.free.models.Photos;

import java.sql.SQLException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

public class RecipePhotosRequest extends AllrecipesSpiceRequest<Photos> {
    private final static String TAG = "RecipePhotosRequest";

    /**
     * Full page URL from the caller; the class adds no paging of its own.
     */
    private String url;
    private int recipeId;


    public RecipePhotosRequest(Context context, int recipeId, String url) {
        super(Photos.class, context);

        this.recipeId = recipeId;
        this.url = url;
    }

    @Override
    public Photos loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        HttpHeaders headers = getDefaultHttpHeaders();

        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<>(form, headers);
        ResponseEntity<Photos> responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, request, Photos.class);
        HttpStatus status = responseEntity.getStatusCode();

        if (status == HttpStatus.OK) {
            if (responseEntity.getBody().getMetaData().getPage() == 1) {
                try {
                    DatabaseHelper.deleteOldPhotos(mContext, recipeId);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            // If page 1 comes back with no photos, the old photos were already deleted above
            // before this throws, leaving none stored for the recipe.
            if (responseEntity.getBody().getPhotos().size() > 0) {
                try {
                    DatabaseHelper.updateRecipePhotos(mContext, responseEntity.getBody(), recipeId);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty photo list surfaces as an HttpClientErrorException carrying status 500
                // instead of an empty result.
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR);
            }
        }

        return responseEntity.getBody();
    }

    public String createCacheKey() {
        // The key uses only the recipe id, so different page URLs for one recipe map to the same
        // key.
        return TAG + ":" + recipeId;
    }
}
