package com.norvivia.spinner.free.requests;

import android.content.Context;

import com.norvivia.spinner.free.database.DatabaseHelper;
import com.norvivia.spinner.free.models.Collection;
import com.norvivia.spinner.free.models.CollectionSummaryList;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;

import java.sql.SQLException;

/**
 * A cook's collections; each is stored, so the collection picker's loader (CollectionTaskLoader)
 * lists them.
 */
public class CollectionSummariesRequest extends AllrecipesSpiceRequest<CollectionSummaryList> {

    private int userId;

    public CollectionSummariesRequest(Context context, int userId) {
        super(CollectionSummaryList.class, context);
        this.userId = userId;
    }

    @Override
    public CollectionSummaryList loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        String url = String.format("https://api.cookbook.example/v1/users/%d/collections", userId);
        HttpEntity<Void> request = new HttpEntity<>(getDefaultHttpHeaders());
        ResponseEntity<CollectionSummaryList> responseEntity =
                getRestTemplate().exchange(url, HttpMethod.GET, request, CollectionSummaryList.class);
        if (responseEntity.getStatusCode() != HttpStatus.OK) {
            return null;
        }
        CollectionSummaryList list = responseEntity.getBody();
        try {
            for (Collection collection : list.getCollections()) {
                DatabaseHelper.createOrUpdateCollection(mContext, null, collection);
            }
        } catch (SQLException e) {
            throw new RestClientException("Could not store collections", e);
        }
        return list;
    }

    public String createCacheKey() {
        return CollectionSummariesRequest.class.getSimpleName() + ":" + userId;
    }
}
