/*
 * Groups a batch of recipe box data: the recipes present, the integer ids of deleted recipes, a
 * server timestamp and a total item count. The lists and the date start null and the count starts
 * at zero, so callers must check for null before iterating or reading the time.
 */
package com.norvivia.spinner.lib.bean;

import java.util.Date;
import java.util.List;

public class RecipeBoxItems {
	
	private List<RecipeBoxRecipe> recipes;
    /**
     * Holds only integer ids, not RecipeBoxRecipe objects, so deleted entries carry no recipe
     * details.
     */
    private List<Integer> deletedRecipes;
	private Date serverTime;
	private int totalItems;
	
	
	public List<RecipeBoxRecipe> getRecipes() {
		return recipes;
	}
	public void setRecipes(List<RecipeBoxRecipe> recipes) {
		this.recipes = recipes;
	}
	
	
	public List<Integer> getDeletedRecipes() {
		return deletedRecipes;
	}
	public void setDeletedRecipes(List<Integer> deletedRecipes) {
		this.deletedRecipes = deletedRecipes;
	}
	
	
	public Date getServerTime() {
		return serverTime;
	}
	public void setServerTime(Date serverTime) {
		this.serverTime = serverTime;
	}
	
	
	public int getTotalItems() {
		return totalItems;
	}
	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}
	@Override
	public String toString() {
		return "RecipeBoxItems [recipes=" + recipes + ", deletedRecipes="
				+ deletedRecipes + ", serverTime=" + serverTime
				+ ", totalItems=" + totalItems + "]";
	}
	

}
