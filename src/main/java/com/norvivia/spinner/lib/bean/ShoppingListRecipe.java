/*
 * Serializable record of a recipe placed on a shopping list. It holds the date added, servings,
 * list ID, saved item ID, a list of ingredient IDs and the RecipeItem itself, plus selected and
 * checked flags. Equals and hashCode cover the date, ingredient list, servings, list ID, saved
 * item ID and recipe item, and ignore the two flags. The setters store the given Date and List by
 * reference, so changing either one afterwards changes this object's hash while it sits in a
 * hash-based collection.
 */
package com.norvivia.spinner.lib.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ShoppingListRecipe implements Serializable {

    /**
     * Fixed serialization ID, so serialized instances stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 48412891484307595L;
    private Date dateAdded;
    private int servings;
    private int shoppingListID;
    /**
     * Starts at 0 and is part of equality, so an unsaved copy and a saved copy of the same recipe
     * are not equal.
     */
    private int savedItemId = 0;
    
    /**
     * May stay null. Equals treats null as its own value, and hashCode gives it 0. List equality
     * is order-sensitive, so [3, 7] and [7, 3] make two recipes unequal.
     */
    private List<Integer> ingredientIDs;
    private RecipeItem recipeListItem;
	private boolean selected;
    private boolean checked;
    
    public Date getDateAdded() {
		return dateAdded;
	}
	public void setDateAdded(Date dateAdded) {
		this.dateAdded = dateAdded;
	}
	public int getServings() {
		return servings;
	}
	public void setServings(int servings) {
		this.servings = servings;
	}
	public int getShoppingListID() {
		return shoppingListID;
	}
	public void setShoppingListID(int shoppingListID) {
		this.shoppingListID = shoppingListID;
	}
	public List<Integer> getIngredientIDs() {
		return ingredientIDs;
	}
	public void setIngredientIDs(List<Integer> ingredientIDs) {
		this.ingredientIDs = ingredientIDs;
	}
	public RecipeItem getRecipeListItem() {
		return recipeListItem;
	}
	public void setRecipeListItem(RecipeItem recipeListItem) {
		this.recipeListItem = recipeListItem;
	}

	public int getSavedItemId() {
		return savedItemId;
	}
	public void setSavedItemId(int savedItemId) {
		this.savedItemId = savedItemId;
	}

	public boolean isChecked() {
		return checked;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	/**
	 * Hashes exactly the fields that equals compares, so equal recipes always hash alike. A null
	 * date, list or recipe item contributes 0.
	 */
	@Override
    public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((dateAdded == null) ? 0 : dateAdded.hashCode());
		result = prime * result
				+ ((ingredientIDs == null) ? 0 : ingredientIDs.hashCode());
		result = prime * result + servings;
		result = prime * result + shoppingListID;
		result = prime * result + savedItemId;
		result = prime * result
				+ ((recipeListItem == null) ? 0 : recipeListItem.hashCode());
		return result;
	}
	
	@Override
    public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ShoppingListRecipe other = (ShoppingListRecipe) obj;
		if (dateAdded == null) {
			if (other.dateAdded != null)
				return false;
		} else if (!dateAdded.equals(other.dateAdded))
			return false;
		if (ingredientIDs == null) {
			if (other.ingredientIDs != null)
				return false;
		} else if (!ingredientIDs.equals(other.ingredientIDs))
			return false;
		if (servings != other.servings)
			return false;
		if (shoppingListID != other.shoppingListID)
			return false;
		if (savedItemId != other.savedItemId)
			return false;
		// The recipe item is compared through RecipeItem's own equals, so this check is only as
		// strict as that method.
		if (recipeListItem == null) {
			if (other.recipeListItem != null)
				return false;
		} else if (!recipeListItem.equals(other.recipeListItem))
			return false;
		return true;
	}

    /**
     * Selected and checked are not included in the output.
     */
    @Override
    public String toString() {
        return "ShoppingListRecipe [dateAdded=" + dateAdded + ", servings="
                + servings + ", shoppingListID=" + shoppingListID + ", savedItemId=" + savedItemId
                + ", ingredientIDs=" + ingredientIDs + ", recipeListItem="
                + recipeListItem + "]";
    }
}
