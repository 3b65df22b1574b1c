/*
 * Creates a recipe collection, or updates one when an identifier is given, by posting a form to
 * the collections endpoint. It then records the collection in the local database and returns its
 * id. NO_IDENTIFIER (-1) means "no id given" on input and "no id known" on output. Failures after
 * the call, such as a non-2xx status or unreadable JSON, come back as -1, while a database error
 * is printed and the id is still returned.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;
import android.text.TextUtils;

import com.norvivia.spinner.free.database.DatabaseHelper;
import com.norvivia.spinner.free.models.Collection;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class SaveCollectionRequest extends AllrecipesSpiceRequest<Integer> {
    private final static String TAG = "SaveCollectionRequest";

    private String mName;
    private String mDescription;
    private int mIdentifier;

    /**
     * Passing -1 to the identifier constructor therefore behaves like the create constructor.
     */
    public final static Integer NO_IDENTIFIER = -1;

    public SaveCollectionRequest(Context context, String name, String description) {
        super(Integer.class, context);

        // Setting to -1 means no identifier was given.
        mIdentifier = NO_IDENTIFIER;
        mName = name;
        mDescription = description;
    }

    public SaveCollectionRequest(Context context,
                                 int identifier, String name, String description) {
        super(Integer.class, context);

        mIdentifier = identifier;

        mName = name;
        mDescription = description;
    }

    @Override
    public Integer loadDataFromNetwork() throws RestClientException {

        HttpHeaders headers = getDefaultHttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();

        form.add("name", mName);

        // TextUtils.isEmpty covers both null and "", so a missing description leaves the field out
        // of the form.
        if (!TextUtils.isEmpty(mDescription)){
            form.add("description", mDescription);
        }

        // Example: identifier 7 sends name, the optional description and collectionId=7; the
        // default -1 sends no collectionId.
        if (mIdentifier != NO_IDENTIFIER){
            form.add("collectionId", Integer.toString(mIdentifier));
        }

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(form, headers);

        ResponseEntity<String> responseEntity = getRestTemplate().exchange(
                "https://apps.norvivia.com/v1/collections", HttpMethod.POST,
                request, String.class);

        HttpStatus status = responseEntity.getStatusCode();
        String responseString = responseEntity.getBody();

        // Any 2xx status counts as success, not only 200.
        if (status.value() >= 200 &&
                status.value() <= 299){
            try{
                JSONObject response = new JSONObject(responseString);
                Collection collection = new Collection();
                collection.setName(mName);
                collection.setNestedName(mName);
                collection.setDescription(mDescription);
                // The id comes from the reply; a reply without collectionId stores and returns -1.
                // Example: {"collectionId":12} returns 12.
                collection.setCollectionId(response.optInt("collectionId", NO_IDENTIFIER));

                try {
                    // A database failure is printed and skipped, so the server-side save still
                    // reports its id.
                    DatabaseHelper.createOrUpdateCollection(mContext, null, collection);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                return collection.getCollectionId();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return NO_IDENTIFIER;
    }
}
