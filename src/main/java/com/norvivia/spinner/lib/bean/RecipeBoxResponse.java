/*
 * Bundles a list of RecipeBoxRecipe entries with a list of RecipeBoxFolder entries; both lists
 * stay null until set, and toString prints folders before recipes.
 */
package com.norvivia.spinner.lib.bean;

import java.util.List;

public class RecipeBoxResponse {

	
	private List<RecipeBoxRecipe> recipes;
	private List<RecipeBoxFolder> folders;
	public List<RecipeBoxRecipe> getRecipes() {
		return recipes;
	}
	public void setRecipes(List<RecipeBoxRecipe> recipes) {
		this.recipes = recipes;
	}
	public List<RecipeBoxFolder> getFolders() {
		return folders;
	}
	public void setFolders(List<RecipeBoxFolder> folders) {
		this.folders = folders;
	}
	@Override
	public String toString() {
		return "RecipeBoxResponse [folders=" + folders + ", recipes=" + recipes + "]";
	}
	
	
	
}
