/*
 * Holds one shopping list as plain mutable state: two integer IDs, a default flag, a name, added
 * and updated timestamps, and lists of recipes and ingredients, each read and written through a
 * getter and setter pair with no checks.
 */
package com.norvivia.spinner.lib.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShoppingList {

	private Date dateAdded;
	private Date dateUpdated;
	private int shoppingListID;
	private int phoneShoppingListID;
	private boolean isDefault;
	private String name;
	/**
	 * Starts as an empty list, so getRecipes returns a non-null list unless setRecipes is passed
	 * null; the ingredients list below works the same way.
	 */
	private List<ShoppingListRecipe> recipes = new ArrayList<ShoppingListRecipe>();
	private List<ShoppingListIngredient> ingredients = new ArrayList<ShoppingListIngredient>();

	public Date getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(Date dateAdded) {
		this.dateAdded = dateAdded;
	}

	public Date getDateUpdated() {
		return dateUpdated;
	}

	public void setDateUpdated(Date dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

	public int getShoppingListID() {
		return shoppingListID;
	}

	public void setShoppingListID(int shoppingListID) {
		this.shoppingListID = shoppingListID;
	}

	public int getPhoneShoppingListID() {
		return phoneShoppingListID;
	}

	public void setPhoneShoppingListID(int phoneShoppingListID) {
		this.phoneShoppingListID = phoneShoppingListID;
	}

	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries through it changes this
	 * object.
	 */
	public List<ShoppingListRecipe> getRecipes() {
		return recipes;
	}

	/**
	 * Keeps the given reference without copying it, so later changes to the caller's list show up
	 * here.
	 */
	public void setRecipes(List<ShoppingListRecipe> recipes) {
		this.recipes = recipes;
	}

	public List<ShoppingListIngredient> getIngredients() {
		return ingredients;
	}

	public void setIngredients(List<ShoppingListIngredient> ingredients) {
		this.ingredients = ingredients;
	}

}
