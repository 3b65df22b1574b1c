/*
 * Looks up a recipe's ingredient promotions from the local-offers recipe service and groups them
 * by the caller's retailer locations. The retailer JSON objects become RetailerLocation instances,
 * and their ids, the recipe id and a ZIP code or coordinates are posted as one JSON request. From
 * the first recipe in the response, ingredients that have promotions are collected, expired
 * promotions are dropped, and each kept promotion is tagged with its ingredient id. Each retailer
 * then gets the promotions that name its id, once each. At most ten retailers that have any
 * promotion are returned in RecipeOffers. Missing input, a non-200 status or a JSON error gives
 * null.
 */
package com.norvivia.spinner.free.requests;

import com.norvivia.spinner.free.models.Promotion;
import com.norvivia.spinner.free.models.RecipeOffers;
import com.norvivia.spinner.free.models.RetailerLocation;
import com.norvivia.spinner.free.utils.LocalOffersManager;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class LocalOffersRecipeRequest extends SpringAndroidSpiceRequest<RecipeOffers> {
    private final static String TAG = LocalOffersRecipeRequest.class.toString();
    /**
     * Caps the number of retailers returned; retailers without promotions don't count toward it.
     */
    private final static int MAX_RETAILERS_COUNT = 10;

    private String mRecipeIdentifier;
    private JSONArray mRetailerLocations;
    /**
     * Used instead of the coordinates when non-empty; with the ZIP constructor, mLatitude and
     * mLongitude stay 0.0.
     */
    private String mZipCode;
    private double mLatitude;
    private double mLongitude;

    public LocalOffersRecipeRequest(String recipeIdentifier, JSONArray retailerLocations, String zipCode) {
        super(RecipeOffers.class);

        mRecipeIdentifier = recipeIdentifier;
        mRetailerLocations = retailerLocations;
        mZipCode = zipCode;
    }

    public LocalOffersRecipeRequest(String recipeIdentifier, JSONArray retailerLocations, double latitude, double longitude) {
        super(RecipeOffers.class);

        mRecipeIdentifier = recipeIdentifier;
        mRetailerLocations = retailerLocations;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    @Override
    public RecipeOffers loadDataFromNetwork() {
        // Needs a recipe id and at least one retailer location; otherwise no request is sent.
        if (mRecipeIdentifier == null || mRecipeIdentifier.isEmpty() || mRetailerLocations == null || mRetailerLocations.length() == 0) {
            return null;
        }

        // Recipe detail API call endpoint
        JSONArray retailersIds = new JSONArray();
        // Holds a RetailerLocation for every readable entry, with or without an "id". These
        // objects collect promotions below, and they are the ones returned.
        ArrayList<RetailerLocation> retailersList = new ArrayList<>();

        for (int i=0; i < mRetailerLocations.length(); i++) {
            try {
                JSONObject retailerLocation = mRetailerLocations.getJSONObject(i);
                if (retailerLocation.has("id")) {
                    // The id is added before the RetailerLocation is built, so an entry whose
                    // construction throws still has its id sent but is missing from retailersList.
                    retailersIds.put(retailerLocation.getLong("id"));
                }
                retailersList.add(new RetailerLocation(retailerLocation));
            } catch (JSONException e) {
                // Skip retailer locations that cannot be read
            }
        }

        String url = LocalOffersManager.requestPath("recipe",null,"getRecipeInformationByExternalId");
        HttpHeaders headers = new HttpHeaders();
        JSONObject request = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // API request params
            JSONArray externalIds = new JSONArray();
            // The recipe id goes out as a one-element "externalIds" array.
            externalIds.put(mRecipeIdentifier);
            params.put("externalIds", externalIds);
            params.put("retailerLocationIds", retailersIds);
            params.put("radius", 20);
            params.put("maxResult", 100);

            // Prefer ZIP code over geolocation coordinates to find nearby retailers
            if (mZipCode != null && !mZipCode.isEmpty()) {
                params.put("zipCode", mZipCode);
            } else {
                params.put("latitude", mLatitude);
                params.put("longitude", mLongitude);
            }

            // All parameters are nested under a single "request" key, and the JSON text is posted
            // with empty headers.
            request.put("request", params);

            HttpEntity<?> requestEntity = new HttpEntity<>(request.toString(), headers);
            ResponseEntity<String> response = getRestTemplate().exchange(url, HttpMethod.POST, requestEntity,
                    String.class);

            HttpStatus respCode = response.getStatusCode();
            String respData = response.getBody();

            // Parse API response
            if (respCode == HttpStatus.OK) {
                JSONObject obj = new JSONObject(respData);

                JSONArray lineItems = new JSONArray();
                JSONObject detailsResponseObj = obj.optJSONObject("getRecipeDetailsResponse");
                if(detailsResponseObj != null){
                    JSONArray recipes = detailsResponseObj.optJSONArray("recipes");
                    if(recipes != null && recipes.length()>0){
                        // Only the first recipe is read; any others in the response are ignored.
                        JSONObject recipe = recipes.getJSONObject(0);
                        if(recipe != null){
                            JSONArray array = recipe.optJSONArray("recipeIngredients");
                            if (array != null) {
                                // Filter ingredients and only fetch those with promotions
                                for (int i = 0; i < array.length(); i++) {
                                    // getJSONObject, here and in the later lookups, throws when an
                                    // entry is not an object. That aborts the whole parse and
                                    // returns null.
                                    JSONObject ingredientObj = array.getJSONObject(i);
                                    if(ingredientObj.has("promotions")){
                                        lineItems.put(ingredientObj);
                                    }
                                }
                            }
                        }
                    }
                }

                // Map ingredients to their promotions
                ArrayList<Promotion> promoList = new ArrayList<>();
                for (int i = 0; i < lineItems.length(); i++) {
                    JSONObject li = lineItems.getJSONObject(i);
                    // Ingredients are identified by the external ingredient_id
                    if(li.has("externalId")){
                        // A non-numeric externalId throws the same way; ingredients without the
                        // key are skipped.
                        long ingredientIdentifier = li.getLong("externalId");

                        JSONArray promotions = li.optJSONArray("promotions");
                        if (promotions != null) {
                            for (int j=0; j < promotions.length(); j++) {
                                JSONObject obj2 = promotions.getJSONObject(j);
                                if (obj2 != null) {
                                    Promotion p = new Promotion(obj2);

                                    // Exclude promotions that have expired
                                    if (!p.isExpired()) {
                                        // Each kept promotion is tagged with the ingredient it
                                        // came from, so a promotion listed under two ingredients
                                        // becomes two objects.
                                        p.setIngredientIdentifier(ingredientIdentifier);
                                        promoList.add(p);
                                    }
                                }
                            }
                        }
                    }
                }

                // Associate promotions to retailer locations
                for (RetailerLocation retailer: retailersList) {
                    for (Promotion promo: promoList) {
                        JSONArray applicableRetailersIds = promo.getRetailerLocationIdentifiers();
                        // The scan stops at the first id equal to the retailer's. getLong throws
                        // on a non-numeric id.
                        for (int i=0; i < applicableRetailersIds.length(); i++) {
                            if (applicableRetailersIds.getLong(i) == retailer.getIdentifier()) {
                                boolean found = false;

                                // Make sure that the promotion has not been added previously
                                for (Promotion retailerPromo : retailer.getPromotions()) {
                                    if (retailerPromo.getIdentifier() == promo.getIdentifier()) {
                                        found = true;
                                        break;
                                    }
                                }

                                if (!found) {
                                    retailer.addPromotion(promo);
                                }

                                break;
                            }
                        }
                    }
                }

                // Limit the number of retailers
                ArrayList<RetailerLocation> retailersListLimited = new ArrayList<>();
                int retailerIndex = 0;
                for (RetailerLocation retailer: retailersList) {
                    // Retailers are kept in input order. If 12 retailers have promotions, the
                    // first 10 are returned and the last 2 dropped; retailers with no promotions
                    // are never kept.
                    if (retailer.getPromotions().size() > 0 && retailerIndex < MAX_RETAILERS_COUNT) {
                        retailersListLimited.add(retailer);
                        retailerIndex++;

                        if (retailerIndex == MAX_RETAILERS_COUNT) {
                            break;
                        }
                    }
                }

                // The list is empty when no retailer received a promotion.
                RecipeOffers offers = new RecipeOffers(retailersListLimited);
                return offers;
            }
        } catch (JSONException e) {
            // A JSON error is only printed, and the method then falls through to return null.
            e.printStackTrace();
        }

        return null;
    }
}
