/*
 * Holds three integer ids, tying a recipe's type id and type-specific id to a saved-item id. All
 * default to zero, and the class has no logic beyond getters, setters and toString.
 */
package com.norvivia.spinner.lib.bean;

public class SavedItemIDs {

	private int recipeTypeID;
	private int recipeTypeSpecificID;
	private int savedItemID;
	
	
	public int getRecipeTypeID() {
		return recipeTypeID;
	}
	public void setRecipeTypeID(int recipeTypeID) {
		this.recipeTypeID = recipeTypeID;
	}
	
	
	public int getRecipeTypeSpecificID() {
		return recipeTypeSpecificID;
	}
	public void setRecipeTypeSpecificID(int recipeTypeSpecificID) {
		this.recipeTypeSpecificID = recipeTypeSpecificID;
	}
	
	
	public int getSavedItemID() {
		return savedItemID;
	}
	public void setSavedItemID(int savedItemID) {
		this.savedItemID = savedItemID;
	}
	@Override
	public String toString() {
		return "SavedItemIDs [recipeTypeID=" + recipeTypeID
				+ ", recipeTypeSpecificID=" + recipeTypeSpecificID
				+ ", savedItemID=" + savedItemID + "]";
	}
	
}
