package com.norvivia.spinner.free.models;

/**
 * Response to adding an item to the Shopping List, carrying the new item's Id.
 */
public class ShoppingListAddItemResponse {


    /**
     * Id of the newly added grocery item. It stays 0 unless set.
     */
    private int shoppingListGroceryItemId;

    public int getShoppingListGroceryItemId() {
        return shoppingListGroceryItemId;
    }

    public void setShoppingListGroceryItemId(int shoppingListGroceryItemId) {
        this.shoppingListGroceryItemId = shoppingListGroceryItemId;
    }
}
