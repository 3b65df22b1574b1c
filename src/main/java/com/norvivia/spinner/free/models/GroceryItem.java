/*
 * Models one grocery entry that ORMLite stores and Jackson reads. It is tied to its aisle by
 * groceryAisleID and to a join row by groceryAisleItem. Sorting uses only groceryAisleID, which
 * groups items by aisle. The four display flags are not stored as columns and never appear in
 * JSON.
 */
package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroceryItem implements CategorizedListItem, Comparable<GroceryItem>, Serializable {

	private static final long serialVersionUID = 0L;
	@JsonIgnore
	@DatabaseField(columnName="id", generatedId=true)
	private int id;

	/**
	 * Returns -1 when no join row is attached, for example before groceryAisleItem is set;
	 * otherwise it returns the join row's ID.
	 */
	@JsonIgnore
	public int getShoppingListGroceryItemID() {
		return groceryAisleItem == null? -1 : groceryAisleItem.getShoppingListGroceryItemID();
	}

	@DatabaseField
	private int groceryItemID;

	@DatabaseField
	private int groceryAisleID;

	@DatabaseField
	private int ingredientID;

	@DatabaseField
	private String displayValue;

	/**
	 * ORMLite auto-refreshes this when the item is loaded, and it is kept out of JSON.
	 */
	@JsonIgnore
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private GroceryAisleItem groceryAisleItem;

	/**
	 * Stored with "normal" as the column default.
	 */
	@JsonIgnore
	@DatabaseField(defaultValue = "normal")
	private String state;

	// View specific information
	@JsonIgnore
	private boolean lastItem = false;

	@JsonIgnore
	private boolean highlight = false;

	/**
	 * Public, so callers can change it directly, unlike the other display flags, which go through
	 * accessors.
	 */
	@JsonIgnore
	public boolean recipeSelection = false;

	@JsonIgnore
	private boolean firstItem = false;
	
	@JsonIgnore
	public int getId() {
		return id;
	}

	@JsonIgnore
	public void setId(int id) {
		this.id = id;
	}

	public int getGroceryItemID() {
		return this.groceryItemID;
	}

	public void setGroceryItemID(int id) {
		this.groceryItemID = id;
	}

	public int getGroceryAisleID() {
		return this.groceryAisleID;
	}

	public void setGroceryAisleID(int id) {
		this.groceryAisleID = id;
	}

	public int getIngredientID() {
		return this.ingredientID;
	}

	public void setIngredientID(int id) {
		this.ingredientID = id;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public GroceryAisleItem getGroceryAisleItem() {
		return groceryAisleItem;
	}

	public void setGroceryAisleItem(GroceryAisleItem groceryAisleItem) {
		this.groceryAisleItem = groceryAisleItem;
	}

	@Override
	public boolean isCategory() {
		return false;
	}

	/**
	 * Orders ascending by groceryAisleID alone: aisle 3 against aisle 5 gives -1, and two items in
	 * the same aisle give 0, so a stable sort keeps their existing order within each aisle.
	 */
	@Override
	public int compareTo(GroceryItem groceryItem) {
		if(this.groceryAisleID > groceryItem.getGroceryAisleID()) {
			return 1;
		} else if(this.groceryAisleID < groceryItem.getGroceryAisleID()) {
			return -1;
		} else {
			return 0;
		}
	}

	public boolean isHighlight() {
		return highlight;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	public boolean isLastItem() {
		return lastItem;
	}

	public void setLastItem(boolean lastItem) {
		this.lastItem = lastItem;
	}

	public boolean isFirstItem() {
		return firstItem;
	}

	public void setFirstItem(boolean firstItem) {
		this.firstItem = firstItem;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
