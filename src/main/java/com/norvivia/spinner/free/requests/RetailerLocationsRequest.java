/*
 * Looks up retailer locations near a zip code or a latitude/longitude pair. It posts a JSON
 * request to a local-offers service and pulls the retailers array out of the JSON reply. Unlike
 * the other requests here, it extends SpringAndroidSpiceRequest directly, takes no Context and
 * sends headers with nothing set. Each constructor fills only its own fields, and the others stay
 * at their defaults.
 */
package com.norvivia.spinner.free.requests;

import com.norvivia.spinner.free.utils.LocalOffersManager;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class RetailerLocationsRequest extends SpringAndroidSpiceRequest<JSONArray> {

    private static final String TAG = RetailerLocationsRequest.class.toString();

    private double mLatitude;
    private double mLongitude;
    private String mZipCode;

    public RetailerLocationsRequest(final String zipCode) {
        super(JSONArray.class);
        mZipCode = zipCode;
    }

    public RetailerLocationsRequest(final double latitude, final double longitude) {
        super(JSONArray.class);
        mLatitude = latitude;
        mLongitude = longitude;
    }

    @Override
    public JSONArray loadDataFromNetwork() throws Exception {
        JSONArray retailers = null;
        String url = LocalOffersManager.requestPath("chainservice", null, "getRetailerLocation");

        HttpHeaders headers = new HttpHeaders();

        JSONObject getRetailerRequestObj = new JSONObject();
        JSONObject getRetailerRequest = new JSONObject();
        getRetailerRequest.put("radius", 20);

        // A non-empty zip code wins; otherwise the coordinates are sent, and these are 0.0 and 0.0
        // if the zip constructor was given an empty string. Example body:
        // {"GetRetailerRequest":{"radius":20,"zipCode":"12345"}}.
        if (mZipCode != null && !mZipCode.isEmpty()) {
            getRetailerRequest.put("zipCode", mZipCode);
        } else {
            getRetailerRequest.put("latitude", mLatitude);
            getRetailerRequest.put("longitude", mLongitude);
        }

        getRetailerRequestObj.put("GetRetailerRequest", getRetailerRequest);

        HttpEntity<String> requestEntity = new HttpEntity<>(getRetailerRequestObj.toString(), headers);

        ResponseEntity<String> responseEntity = getRestTemplate().exchange(url, HttpMethod.POST, requestEntity, String.class);
        HttpStatus status = responseEntity.getStatusCode();

        String responseString = responseEntity.getBody();

        // Returns null unless the status is 200 and the reply contains
        // getRetailersResponse.retailers; a body that is not valid JSON throws a JSONException out
        // of this method.
        if (status == HttpStatus.OK) {
            JSONObject responseObj = new JSONObject(responseString);

            if (responseObj.has("getRetailersResponse")) {
                JSONObject retailerResponse = responseObj.getJSONObject("getRetailersResponse");

                if (retailerResponse.has("retailers")) {
                    retailers = retailerResponse.getJSONArray("retailers");
                }
            }
        }

        return retailers;
    }
}
