/*
 * Stores one grocery item ID against a ShoppingListRecipe as its own ORMLite row. Jackson ignores
 * every field, so this type carries nothing to or from JSON.
 */
package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroceryItemId {

	@JsonIgnore
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	@JsonIgnore
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private ShoppingListRecipe shoppingListRecipe;

	/**
	 * Boxed, so the column can hold null when no ID was given.
	 */
	@JsonIgnore
	@DatabaseField
	private Integer groceryItemId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getGroceryItemId() {
		return groceryItemId;
	}

	public void setGroceryItemId(Integer groceryItemId) {
		this.groceryItemId = groceryItemId;
	}

	public ShoppingListRecipe getShoppingListRecipe() {
		return shoppingListRecipe;
	}

	public void setShoppingListRecipe(ShoppingListRecipe shoppingListRecipe) {
		this.shoppingListRecipe = shoppingListRecipe;
	}
}
