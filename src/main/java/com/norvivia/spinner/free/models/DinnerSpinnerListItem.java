/*
 * Pairs an int image value with a title and can be passed in a Parcel. getList builds one item per
 * array index from two parallel arrays.
 */
package com.norvivia.spinner.free.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DinnerSpinnerListItem implements Parcelable {

    /**
     * Not written by writeToParcel, so an item recreated from a Parcel always starts with selected
     * false.
     */
    public boolean selected = false;

    public int image;

    public String title;

    public DinnerSpinnerListItem() {
    }

    public DinnerSpinnerListItem(int image, String title) {
        this.image = image;
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.image);
        dest.writeString(this.title);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them, image first and then title.
     * Changing one order without the other mixes up the values.
     */
    private DinnerSpinnerListItem(Parcel in) {
        this.image = in.readInt();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<DinnerSpinnerListItem> CREATOR = new Parcelable.Creator<DinnerSpinnerListItem>() {
        public DinnerSpinnerListItem createFromParcel(Parcel source) {
            return new DinnerSpinnerListItem(source);
        }

        public DinnerSpinnerListItem[] newArray(int size) {
            return new DinnerSpinnerListItem[size];
        }
    };

    public static List<DinnerSpinnerListItem> getList(int[] image, String[] titles) {
        List<DinnerSpinnerListItem> list = new ArrayList<>();

        // Loops over image's length. If titles is shorter than image, this throws
        // ArrayIndexOutOfBoundsException; extra titles are ignored.
        for (int i = 0; i < image.length; i++) {

            DinnerSpinnerListItem item = new DinnerSpinnerListItem(image[i], titles[i]);

            list.add(item);

        }

        return list;
    }
}
