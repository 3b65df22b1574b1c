/*
 * Links one GroceryItem to the GroceryAisle it belongs to, as an ORMLite row with a generated ID.
 * Both foreign references auto-refresh, so loading this row also loads the item and the aisle.
 */
package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroceryAisleItem implements Serializable {

	private static final long serialVersionUID = 0L;
	@JsonIgnore
	@DatabaseField(columnName="id", generatedId=true)
	private int id;

	/**
	 * GroceryItem.getShoppingListGroceryItemID reads this value back through its groceryAisleItem
	 * link.
	 */
	@DatabaseField
	private int shoppingListGroceryItemID;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private GroceryItem groceryItem;

	/**
	 * Left out of JSON, so serializing an aisle's items does not loop back into the aisle.
	 */
	@JsonIgnore
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private GroceryAisle groceryAisle;

	@JsonIgnore
	public int getId() {
		return id;
	}

	@JsonIgnore
	public void setId(int id) {
		this.id = id;
	}

	public int getShoppingListGroceryItemID() {
		return shoppingListGroceryItemID;
	}

	public void setShoppingListGroceryItemID(int id) {
		this.shoppingListGroceryItemID = id;
	}

	public GroceryItem getGroceryItem() {
		return groceryItem;
	}

	public void setGroceryItem(GroceryItem item) {
		this.groceryItem = item;
	}

	@JsonIgnore
	public GroceryAisle getGroceryAisle() {
		return groceryAisle;
	}

	@JsonIgnore
	public void setGroceryAisle(GroceryAisle groceryAisle) {
		this.groceryAisle = groceryAisle;
	}

}
