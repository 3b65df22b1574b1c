package com.norvivia.spinner.free.requests;

import android.content.Context;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * Uploads a photo of a made recipe (multipart part "image", the same upload as the current
 * app's recipe photo).
 */
public class UploadImageRequest extends AllrecipesSpiceRequest<String> {

    private Integer recipeId;
    private FileSystemResource image;

    public UploadImageRequest(Context context, Integer recipeId, FileSystemResource image) {
        super(String.class, context);
        this.recipeId = recipeId;
        this.image = image;
    }

    @Override
    public String loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        String url = String.format("https://api.cookbook.example/v1/recipes/%d/photos", recipeId);
        HttpHeaders headers = getDefaultHttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);

        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("image", image);

        ResponseEntity<String> responseEntity =
                getRestTemplate().exchange(url, HttpMethod.POST, new HttpEntity<>(form, headers), String.class);
        return responseEntity.getBody();
    }

    public String createCacheKey() {
        return UploadImageRequest.class.getSimpleName() + ":" + recipeId;
    }
}
