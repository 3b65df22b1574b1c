/*
 * Serializable value holder for one shopping-list ingredient: its name and sort name, aisle and
 * item IDs, several ingredient IDs, and the flags selected, checked, enabled, highlight and
 * fromRecipe. Equality and hashing use only the name and six int IDs. The sort name and every
 * boolean flag are left out, so flipping a flag on an instance held in a HashSet or used as a
 * HashMap key never moves it to another bucket or changes which entries it matches.
 */
package com.norvivia.spinner.lib.bean;

import java.io.Serializable;

public class ShoppingListIngredient implements Serializable {
    /**
     * Fixed serialization ID, so stored or transferred instances stay readable across builds for
     * as long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 98712891484307595L;
    
    private String name;
    private String sortName;
    private int groceryAisleID;
    private int groceryItemID;
    
    private int shoppingListIngredientID;
    /**
     * Defaults to 1 and takes part in equals, so a fresh instance and one whose type was set to 2
     * never compare equal, even with all other fields matching.
     */
    private int ingredientTypeID = 1;
    private int ingredientID;
    
    private boolean selected;
    private boolean checked;
    /**
     * A new instance is enabled and not highlighted. Neither flag affects equals or hashCode.
     */
    private boolean enabled = true;
    private boolean highlight = false;
    /**
     * Defaults to 0 and is compared in equals, so it splits two otherwise identical ingredients
     * when only one has been given a phone-side ID.
     */
    private int phoneIngredientId = 0;
    private boolean fromRecipe = false;
    
	public int getShoppingListIngredientID() {
		return shoppingListIngredientID;
	}
	public void setShoppingListIngredientID(int shoppingListIngredientID) {
		this.shoppingListIngredientID = shoppingListIngredientID;
	}
	public int getIngredientTypeID() {
		return ingredientTypeID;
	}
	public void setIngredientTypeID(int ingredientTypeID) {
		this.ingredientTypeID = ingredientTypeID;
	}
	public int getIngredientID() {
		return ingredientID;
	}
	public void setIngredientID(int ingredientID) {
		this.ingredientID = ingredientID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSortName() {
		return sortName;
	}
	public void setSortName(String sortName) {
		this.sortName = sortName;
	}
	public int getGroceryAisleID() {
		return groceryAisleID;
	}
	public void setGroceryAisleID(int groceryAisleID) {
		this.groceryAisleID = groceryAisleID;
	}
	public int getGroceryItemID() {
		return groceryItemID;
	}
	public void setGroceryItemID(int groceryItemID) {
		this.groceryItemID = groceryItemID;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public boolean isHighlight() {
		return highlight;
	}
	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public int getPhoneIngredientId() {
		return phoneIngredientId;
	}
	public void setPhoneIngredientId(int phoneIngredientId) {
		this.phoneIngredientId = phoneIngredientId;
	}
	public boolean isFromRecipe() {
		return fromRecipe;
	}
	public void setFromRecipe(boolean fromRecipe) {
		this.fromRecipe = fromRecipe;
	}
	
	/**
	 * Prints the identity fields plus sortName, selected, checked and enabled. Highlight and
	 * fromRecipe do not appear in the output.
	 */
	@Override
    public String toString() {
		return "ShoppingListIngredient [name=" + name + ", sortName="
				+ sortName + ", groceryAisleID=" + groceryAisleID
				+ ", groceryItemID=" + groceryItemID
				+ ", shoppingListIngredientID=" + shoppingListIngredientID
				+ ", ingredientTypeID=" + ingredientTypeID + ", ingredientID="
				+ ingredientID + ", selected=" + selected + ", checked="
				+ checked + ", enabled=" + enabled
				+ ", phoneIngredientId=" + phoneIngredientId  + "]";
	}
	/**
	 * The getClass comparison means a subclass instance never equals a plain
	 * ShoppingListIngredient, even with identical fields.
	 */
	@Override
    public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ShoppingListIngredient other = (ShoppingListIngredient) obj;
		// Two null names count as equal. A null name never equals a non-null one, in either order.
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (groceryAisleID  != other.groceryAisleID )
			return false;
		if (groceryItemID != other.groceryItemID)
			return false;
		if (shoppingListIngredientID != other.shoppingListIngredientID)
			return false;
		if (ingredientTypeID != other.ingredientTypeID)
			return false;
		if (ingredientID != other.ingredientID)
			return false;
		if (phoneIngredientId != other.phoneIngredientId)
			return false;
		return true;
	}
    /**
     * Standard 31-multiplier fold, with a null string contributing 0 and int overflow simply
     * wrapping. With a null name, result is 1 → 31 → 961 before the IDs are folded in.
     */
    @Override
    public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		// This step folds in no field, so it cannot break agreement with equals. It only adds one
		// more multiply by 31 before the IDs.
		result = prime * result;
		
		result = prime * result
				+ shoppingListIngredientID;
		
		result = prime * result
				+ ingredientTypeID;
		
		result = prime * result
				+ ingredientID;
		
		result = prime * result
				+ groceryAisleID;
		
		result = prime * result
				+ groceryItemID;
		
		result = prime * result
				+ phoneIngredientId;
		
		
		
		// Every field hashed here is also compared in equals, so equal ingredients always produce
		// equal hashes.
		return result;
	}

}
