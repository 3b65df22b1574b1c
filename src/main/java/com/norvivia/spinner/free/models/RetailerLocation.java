/*
 * Builds a retailer location from a JSON object, joining its street, city, state and zip into one
 * display address, and collects the promotions offered there. Promotions are added one at a time,
 * and a map from ingredient identifier to promotion is built lazily from them; each add drops that
 * map so the next read rebuilds it.
 */
package com.norvivia.spinner.free.models;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RetailerLocation {
    private long mIdentifier;

    private String mName;

    private boolean mIsSponsored;

    private double mDistance;

    private ArrayList<Promotion> mPromotions;

    private HashMap <Long, Promotion> mDealsByIngredientIdentifier;

    private String mAddress;

    public RetailerLocation(JSONObject jsonObject)
    {
        this.mIdentifier = jsonObject.optLong("id");
        this.mName = jsonObject.optString("name");
        this.mIsSponsored = jsonObject.optBoolean("sponsoredFlag");
        this.mDistance = jsonObject.optDouble("distance");
        this.mPromotions = new ArrayList<>();

        String streetAddress = jsonObject.optString("address");
        String city = jsonObject.optString("city");
        String state = jsonObject.optString("state");
        String postalCode= jsonObject.optString("zip");

        // Only non-empty parts are joined: street on its own line, then "city, state zip". With
        // street S, city C, state T and zip Z the result is "S\nC, T Z"; with only C and Z it is
        // "C Z"; with the street alone there is no trailing newline.
        StringBuilder addressBuilder = new StringBuilder();
        if (!streetAddress.isEmpty())
        {
            addressBuilder.append(streetAddress);

            if (!city.isEmpty() || !state.isEmpty() || !postalCode.isEmpty())
            {
                addressBuilder.append("\n");
            }
        }

        if (!city.isEmpty())
        {
            addressBuilder.append(city);
        }

        if (!state.isEmpty())
        {
            if (!city.isEmpty())
            {
                addressBuilder.append(", ");
            }
            addressBuilder.append(state);
        }

        if (!postalCode.isEmpty())
        {
            if (!city.isEmpty() || !state.isEmpty())
            {
                addressBuilder.append(" ");
            }
            addressBuilder.append(postalCode);
        }

        this.mAddress = addressBuilder.toString();
    }

    public void addPromotion(Promotion promotion)
    {
        mPromotions.add(promotion);
        // Clears the cached map so getDealsByIngredientIdentifier includes the new promotion on
        // its next call.
        mDealsByIngredientIdentifier = null;
    }

    /**
     * When two promotions share an ingredient identifier the later one in the list wins, and
     * promotions whose identifier was never set all share key 0.
     */
    public HashMap<Long, Promotion> getDealsByIngredientIdentifier() {
        if (mDealsByIngredientIdentifier == null) {
            HashMap<Long, Promotion> dealsByIngredientIdentifier = new HashMap<>();
            for (Promotion deal : mPromotions) {
                dealsByIngredientIdentifier.put(deal.getIngredientIdentifier(), deal);
            }
            mDealsByIngredientIdentifier = dealsByIngredientIdentifier;
        }

        return mDealsByIngredientIdentifier;
    }

    public String getAddress() {
        return mAddress;
    }

    public long getIdentifier() {
        return mIdentifier;
    }

    public String getName() {
        return mName;
    }

    public double getDistance() {
        return mDistance;
    }

    public ArrayList<Promotion> getPromotions() {
        return mPromotions;
    }

    public boolean isSponsored() {
        return mIsSponsored;
    }
}
