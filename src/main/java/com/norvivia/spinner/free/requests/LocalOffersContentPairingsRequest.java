/*
 * Asks the local-offers retailer service for promotions paired with one recipe near a set of
 * retailer locations, and sorts them into a MayWeSuggest. The caller supplies the retailer
 * locations as JSON objects plus either a ZIP code or a latitude and longitude. The location ids,
 * the recipe id and the location go into one JSON POST body. The response is walked from
 * categories to search results to UPC items to promotions, and each promotion is filed under all
 * retailers or under each retailer location id it names. Missing input, a non-200 status or a JSON
 * read error yields null.
 */
package com.norvivia.spinner.free.requests;

import com.norvivia.spinner.free.models.MayWeSuggest;
import com.norvivia.spinner.free.models.Promotion;
import com.norvivia.spinner.free.utils.LocalOffersManager;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class LocalOffersContentPairingsRequest extends SpringAndroidSpiceRequest<MayWeSuggest> {
    private final static String TAG = LocalOffersContentPairingsRequest.class.toString();

    /**
     * The external recipe id, sent as "externalId"; null or empty makes loadDataFromNetwork return
     * null without a call.
     */
    private String mRecipeIdentifier;
    /**
     * Retailer location objects; only their "id" values are sent.
     */
    private JSONArray mRetailerLocations;
    private String mZipCode;
    /**
     * Latitude and longitude stay 0.0 when the ZIP constructor is used, and they are sent only
     * when mZipCode is null or empty.
     */
    private double mLatitude;
    private double mLongitude;

    public LocalOffersContentPairingsRequest(String recipeIdentifier, JSONArray retailerLocations, String zipCode) {
        super(MayWeSuggest.class);

        mRecipeIdentifier = recipeIdentifier;
        mRetailerLocations = retailerLocations;
        mZipCode = zipCode;
    }

    public LocalOffersContentPairingsRequest(String recipeIdentifier, JSONArray retailerLocations, double latitude, double longitude) {
        super(MayWeSuggest.class);

        mRecipeIdentifier = recipeIdentifier;
        mRetailerLocations = retailerLocations;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    @Override
    public MayWeSuggest loadDataFromNetwork() {
        // Needs a recipe id and at least one retailer location; otherwise no network call is made.
        if (mRecipeIdentifier == null || mRecipeIdentifier.isEmpty() || mRetailerLocations == null || mRetailerLocations.length() == 0) {
            return null;
        }

        // May We Suggest API call endpoint
        JSONArray retailersIds = new JSONArray();

        // Entries without "id" are left out. An element that is not an object, or an id that is
        // not numeric, throws JSONException, and only that entry is dropped.
        for (int i=0; i < mRetailerLocations.length(); i++) {
            try {
                JSONObject retailerLocation = mRetailerLocations.getJSONObject(i);
                if (retailerLocation.has("id")) {
                    retailersIds.put(retailerLocation.getLong("id"));
                }
            } catch (JSONException e) {
                // Skip retailer locations that cannot be read
            }
        }

        // LocalOffersManager builds the endpoint path from the service name and the method name.
        String url = LocalOffersManager.requestPath("retailerservice",null,"getContentPairings");
        HttpHeaders headers = new HttpHeaders();
        JSONObject request = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // API request params
            params.put("externalId", mRecipeIdentifier);
            params.put("retailerLocationIds", retailersIds);
            // These search values are fixed for every call; neither constructor changes them.
            params.put("radius", 20);
            params.put("maxResult", 100);
            params.put("offset", 0);

            // Prefer ZIP code over geolocation coordinates to find nearby retailers
            if (mZipCode != null && !mZipCode.isEmpty()) {
                params.put("zipCode", mZipCode);
            } else {
                params.put("latitude", mLatitude);
                params.put("longitude", mLongitude);
            }

            // The whole parameter object is nested under a single "GetContentPairingsRequest" key,
            // and that JSON text is sent as the body.
            request.put("GetContentPairingsRequest", params);

            // The headers are a new, empty HttpHeaders object, not getDefaultHttpHeaders; this
            // class extends SpringAndroidSpiceRequest directly.
            HttpEntity<?> requestEntity = new HttpEntity<>(request.toString(), headers);
            ResponseEntity<String> response = getRestTemplate().exchange(url, HttpMethod.POST, requestEntity,
                    String.class);

            HttpStatus respCode = response.getStatusCode();
            String respData = response.getBody();

            // Parse API response
            if (respCode == HttpStatus.OK) {
                // Every level below is read with opt lookups, so a missing key only skips that
                // branch, and a response with none of them still returns an empty MayWeSuggest.
                JSONObject obj = new JSONObject(respData);
                MayWeSuggest mws = new MayWeSuggest();

                JSONObject promoSearchObj = obj.optJSONObject("PromotionSearchResponse");
                if (promoSearchObj != null) {
                    JSONArray categoriesArray = promoSearchObj.optJSONArray("categories");
                    if (categoriesArray != null) {
                        for (int i = 0; i < categoriesArray.length(); i++) {
                            JSONObject item = categoriesArray.optJSONObject(i);
                            if (item != null) {
                                JSONArray results = item.optJSONArray("searchResult");
                                if (results != null) {
                                    for (int j = 0; j < results.length(); j++) {
                                        // getJSONObject throws when an entry is not an object.
                                        // That exception reaches the outer catch, and the whole
                                        // request returns null, unlike the opt lookups around it.
                                        JSONObject promoSearch = results.getJSONObject(j);
                                        if (promoSearch != null) {
                                            // Only fetch promotions and 'upcItem' for these promotions
                                            JSONObject upcItem = promoSearch.optJSONObject("upcItem");
                                            if (upcItem != null) {
                                                JSONArray promotions = upcItem.optJSONArray("promotions");
                                                if (promotions != null) {
                                                    for (int k = 0; k < promotions.length(); k++) {
                                                        JSONObject promoObj = promotions.getJSONObject(k);
                                                        if (promoObj != null) {
                                                            Promotion promotion = new Promotion(promoObj);

                                                            // Categorize promotion by associated retailers
                                                            if (promotion.appliesToAllRetailers()) {
                                                                // Promotion applies to all retailers
                                                                mws.addPromotionForAllRetailers(promotion);
                                                            } else {
                                                                // Promotion applies to a specific set of retailers. Sort them out by retailer location IDs.
                                                                JSONArray retailers = promotion.getRetailerLocationIdentifiers();
                                                                // A promotion naming ids "5" and "9" is added twice,
                                                                // once under each id. optString returns "" for null
                                                                // or missing entries, and the empty check skips
                                                                // them.
                                                                for (int l = 0; l < retailers.length(); l++) {
                                                                    String retailerLocationId = retailers.optString(l);
                                                                    if(retailerLocationId != null && !retailerLocationId.isEmpty()) {
                                                                        mws.addPromotionForRetailer(promotion, retailerLocationId);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                return mws;
            }
        } catch (JSONException e) {
            // A malformed request or response is only printed, and the method falls through to
            // return null.
            e.printStackTrace();
        }

        // Reached on a non-200 status or after a JSONException.
        return null;
    }
}
