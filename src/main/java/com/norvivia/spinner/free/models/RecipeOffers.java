/*
 * Wraps one list of retailer locations and reorders it in place, either by how many promotions
 * each location holds or by distance. Both orderings sort the same list the getter returns, so
 * whichever sort ran last decides the order every caller sees.
 */
package com.norvivia.spinner.free.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecipeOffers implements Parcelable {

    private ArrayList<RetailerLocation> mRetailerLocationsByLocation;

    public RecipeOffers(ArrayList<RetailerLocation> retailerLocations)
    {
        this.mRetailerLocationsByLocation = retailerLocations;
    }

    protected RecipeOffers(Parcel in) {
    }

    public static final Creator<RecipeOffers> CREATOR = new Creator<RecipeOffers>() {
        @Override
        public RecipeOffers createFromParcel(Parcel in) {
            return new RecipeOffers(in);
        }

        @Override
        public RecipeOffers[] newArray(int size) {
            return new RecipeOffers[size];
        }
    };

    public ArrayList<RetailerLocation> getRetailerLocationsByLocation() {
        return mRetailerLocationsByLocation;
    }

    /**
     * Sorts descending by promotion count, so a location with 5 promotions comes before one with
     * 2; equal counts keep their prior order because Collections.sort is stable. Returns the same
     * list object rather than a copy, and null when there is no list.
     */
    public ArrayList<RetailerLocation> getRetailerLocationsByPromotionCount()
    {
        if (this.mRetailerLocationsByLocation == null)
        {
            return null;
        }

        Collections.sort(this.mRetailerLocationsByLocation, new Comparator<RetailerLocation>() {
            @Override
            public int compare(RetailerLocation lhs, RetailerLocation rhs) {
                int lhsCount = lhs.getPromotions().size();
                int rhsCount = rhs.getPromotions().size();
                if (lhsCount ==  rhsCount) {
                    return 0;
                } else if (lhsCount < rhsCount) {
                    return 1;//this one is less important
                } else {
                    return -1;//this one is more important
                }
            }
        });

        return this.mRetailerLocationsByLocation;
    }

    /**
     * Sorts the location array by distance
     */
    public void sortByLocation()
    {
        // Expects a non-null list. Orders nearest first; Double.compare places NaN after every
        // number, so a location whose JSON had no usable distance, where optDouble gives NaN, ends
        // up last.
        Collections.sort(mRetailerLocationsByLocation, new Comparator<RetailerLocation>() {
            @Override
            public int compare(RetailerLocation lhs, RetailerLocation rhs) {
                double lhsDistance = lhs.getDistance();
                double rhsDistance = rhs.getDistance();
                if (Double.compare(lhsDistance, rhsDistance) == 0) {
                    return 0;
                } else if (Double.compare(lhsDistance, rhsDistance) < 0) {
                    return -1;//this one is more important
                } else {
                    return 1;//this one is less important
                }
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
