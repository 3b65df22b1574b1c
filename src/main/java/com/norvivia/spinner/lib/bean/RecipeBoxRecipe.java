/*
 * Wraps one saved recipe with its saved-item id, the date it was updated and the integer ids of
 * the folders it belongs to, with the recipe itself held as a nested RecipeItem. The folder list
 * and the RecipeItem are created eagerly, so their getters return non-null on a new instance,
 * while dateUpdated starts null.
 */
package com.norvivia.spinner.lib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bean that encapsulates a recipe stored inside the recipe box
 *
 */
public class RecipeBoxRecipe implements Serializable{

	private static final long serialVersionUID = 4897891484307560L;
	
	private Date dateUpdated;
	private int savedItemID;
	/**
	 * getFolderIDs returns this same list, so a caller that adds to it changes this object
	 * directly.
	 */
	private List<Integer> folderIDs = new ArrayList<Integer>();
	private RecipeItem recipeListItem = new RecipeItem();

	
	public Date getDateUpdated() {
		return dateUpdated;
	}

	public void setDateUpdated(Date dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

	public int getSavedItemID() {
		return savedItemID;
	}

	public void setSavedItemID(int savedItemID) {
		this.savedItemID = savedItemID;
	}

	public List<Integer> getFolderIDs() {
		return folderIDs;
	}

	public void setFolderIDs(List<Integer> folderIDs) {
		this.folderIDs = folderIDs;
	}

	
	public RecipeItem getRecipeListItem() {
		return recipeListItem;
	}

	public void setRecipeListItem(RecipeItem recipeListItem) {
		this.recipeListItem = recipeListItem;
	}

	@Override
	public String toString() {
		return "RecipeBoxRecipe [dateUpdated=" + dateUpdated + ", savedItemID="
				+ savedItemID + ", folderIDs=" + folderIDs
				+ ", recipeListItem=" + recipeListItem + "]";
	}

	
	
	
}
