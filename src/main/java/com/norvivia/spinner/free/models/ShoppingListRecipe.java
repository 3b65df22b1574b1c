/*
 * Shopping-list recipe entry used both as a Jackson JSON model and an ORMLite table row. JSON
 * supplies shoppingListRecipeID, recipe and groceryItemIDs, and unknown properties are skipped.
 * The table stores the server id, the recipe as a serialized blob, a link to the parent list, a
 * generated local key and a state column. highlight and mode belong to neither, so they start as
 * false and DEFAULT on every freshly built instance.
 */
package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingListRecipe implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * Server-side id from JSON, separate from the generated local id.
     */
    @DatabaseField
    private int shoppingListRecipeID;

    /**
     * DataType.SERIALIZABLE writes Java-serialized bytes, so Recipe and everything it references
     * must be Serializable for the write to succeed.
     */
    @JsonProperty("recipe")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Recipe recipe;

    /**
     * foreignAutoRefresh makes ORMLite load the full ShoppingList when this row is read; objects
     * built from JSON leave it null.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    @JsonIgnore
    private ShoppingList shoppingList;

    /**
     * Not a database column, so this list is null after a database load unless something sets it.
     */
    private List<Integer> groceryItemIDs;

    /**
     * Local key that ORMLite assigns on insert; JSON ignores it.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    @JsonIgnore
    private int id;

    /**
     * Not stored in this row; ORMLite fills these collections from the child tables, lazily by
     * default.
     */
    @ForeignCollectionField
    @JsonIgnore
    ForeignCollection<Recipe> recipeForeignCollection;

    @ForeignCollectionField
    @JsonIgnore
    ForeignCollection<GroceryItemId> groceryItemIdForeignCollection;

    @JsonIgnore
    private boolean highlight = false; // Indicates whether the recipe should be highlighted.

    @JsonIgnore
    private Mode mode = Mode.DEFAULT; // Kind of highlighting to apply.

    /**
     * The column's declared default is normal; JSON never reads or writes this field.
     */
    @DatabaseField(defaultValue = "normal")
    @JsonIgnore
    private String state;

    public static enum Mode {
        DEFAULT, DELETE, HIGHLIGHT
    }

    public ShoppingListRecipe() {

    }

    public int getShoppingListRecipeID() {
        return shoppingListRecipeID;
    }

    public void setShoppingListRecipeID(int shoppingListRecipeId) {
        this.shoppingListRecipeID = shoppingListRecipeId;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    public List<Integer> getGroceryItemIDs() {
        return groceryItemIDs;
    }

    public void setGroceryItemIDs(List<Integer> groceryItemIDs) {
        this.groceryItemIDs = groceryItemIDs;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ForeignCollection<Recipe> getRecipeForeignCollection() {
        return recipeForeignCollection;
    }

    public void setRecipeForeignCollection(ForeignCollection<Recipe> recipeForeignCollection) {
        this.recipeForeignCollection = recipeForeignCollection;
    }

    public ForeignCollection<GroceryItemId> getGroceryItemIdForeignCollection() {
        return groceryItemIdForeignCollection;
    }

    public void setGroceryItemIdForeignCollection(ForeignCollection<GroceryItemId> groceryItemIdForeignCollection) {
        this.groceryItemIdForeignCollection = groceryItemIdForeignCollection;
    }

    public ShoppingList getShoppingList() {
        return shoppingList;
    }

    public void setShoppingList(ShoppingList shoppingList) {
        this.shoppingList = shoppingList;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
