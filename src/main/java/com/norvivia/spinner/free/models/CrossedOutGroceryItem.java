/*
 * Stores one grocery item id as an ORMLite row with its own generated key.
 */
package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;

/**
 * This is the persistent Object representing a crossout id.
 */
public class CrossedOutGroceryItem {

    /**
     * Both fields are hidden from Jackson, so this object appears only in the local database.
     */
    @JsonIgnore
    @DatabaseField(generatedId = true,
            columnName = "id")
    private int id;

    @JsonIgnore
    @DatabaseField
    private Integer shoppingListGroceryItemID;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getShoppingListGroceryItemID() {
        return shoppingListGroceryItemID;
    }

    public void setShoppingListGroceryItemID(Integer shoppingListGroceryItemID) {
        this.shoppingListGroceryItemID = shoppingListGroceryItemID;
    }
}
