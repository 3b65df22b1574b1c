package com.norvivia.spinner.free.adapters;

import com.norvivia.spinner.free.models.Taste;

/**
 * Passed into the TasteRecyclerViewAdapter to be called when a Taste is added or removed from user's list of "My Tastes"
 */
public interface TasteChangeManager {

    /**
     * Called when a Taste is added to My Tastes
     * @param tasteToAdd Taste to add
     */
    void addTaste(Taste tasteToAdd);

    /**
     * Called when a Taste is removed from My Tastes
     * @param tasteToRemove Taste to remove
     */
    void removeTaste(Taste tasteToRemove);
}
