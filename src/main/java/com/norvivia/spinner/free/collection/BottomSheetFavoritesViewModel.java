/*
 * Wraps a favorite recipe Item with UI state for the bottom sheet: whether it is selected for the
 * collection, whether a sync is under way, and a position. It is Serializable so the presenter can
 * put lists of it in a Bundle, which also requires Item to be serializable.
 */
package com.norvivia.spinner.free.collection;

import com.norvivia.spinner.free.models.Item;

import java.io.Serializable;

public class BottomSheetFavoritesViewModel implements Serializable {

    private final Item item;
    private boolean isSelected;
    private boolean isSynching;
    private int position;

    public BottomSheetFavoritesViewModel(Item item, boolean isSelected) {
        this.item = item;
        this.isSelected = isSelected;
    }

    public Item getItem() {
        return item;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSynching() {
        return isSynching;
    }

    public void setSynching(boolean synching) {
        isSynching = synching;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
