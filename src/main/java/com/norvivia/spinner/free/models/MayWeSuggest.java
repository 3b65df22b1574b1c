/*
 * Collects promotions into two groups: a list of those that apply to every retailer and a map
 * keyed by retailer name. Callers add through the two add methods and read back through getters
 * that hand out the live collections, so changes made through the returned list or map show up
 * here.
 */
package com.norvivia.spinner.free.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class MayWeSuggest implements Parcelable {

    private ArrayList<Promotion> mPromotionsForAllRetailers = new ArrayList<>();
    private HashMap<String, Promotion> mPromotionsByRetailer = new HashMap<>();

    public MayWeSuggest()
    {
    }

    protected MayWeSuggest(Parcel in) {
    }

    public static final Creator<MayWeSuggest> CREATOR = new Creator<MayWeSuggest>() {
        @Override
        public MayWeSuggest createFromParcel(Parcel in) {
            return new MayWeSuggest(in);
        }

        @Override
        public MayWeSuggest[] newArray(int size) {
            return new MayWeSuggest[size];
        }
    };

    public void addPromotionForAllRetailers(Promotion deal)
    {
        this.mPromotionsForAllRetailers.add(deal);
    }

    public void addPromotionForRetailer(Promotion deal, String retailerName)
    {
        // A second promotion for the same retailer name replaces the first, since the map holds
        // one promotion per name.
        this.mPromotionsByRetailer.put(retailerName, deal);
    }

    public ArrayList<Promotion> getPromotionsForAllRetailers() {
        return mPromotionsForAllRetailers;
    }

    public HashMap<String, Promotion> getPromotionsByRetailer() {
        return mPromotionsByRetailer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
