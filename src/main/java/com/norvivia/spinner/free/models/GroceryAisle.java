/*
 * Models a grocery aisle that ORMLite stores and Jackson reads from JSON. Database fields hold the
 * aisle's ID, name, state and owning ShoppingList. The JSON "items" array goes into a plain list
 * that is not a database column, and the aisle's stored GroceryAisleItem rows are reached through
 * the ORMLite foreign collection instead. The two highlight flags are neither stored nor
 * serialized. isCategory reports true, which sets aisles apart from GroceryItem entries in a mixed
 * CategorizedListItem list.
 */
package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroceryAisle implements CategorizedListItem, Serializable {

	private static final long serialVersionUID = 0L;
	/**
	 * ORMLite generates this on insert, and Jackson ignores it, so it is neither read from nor
	 * written to JSON.
	 */
	@JsonIgnore
	@DatabaseField(columnName="id", generatedId=true)
	private int id;

	/**
	 * ORMLite fills this with the GroceryAisleItem rows whose foreign groceryAisle field points at
	 * this aisle.
	 */
	@SuppressWarnings("unused")
	@JsonIgnore
	@ForeignCollectionField
	ForeignCollection<GroceryAisleItem> groceryAisleItemsForeignCollection;

	@DatabaseField
	private int groceryAisleID;

	@DatabaseField
	private String name;

	/**
	 * Only JSON or the setter fills this; ORMLite does not store the list, so it stays null on a
	 * loaded aisle until it is set.
	 */
	@JsonProperty("items")
	private List<GroceryAisleItem> items;

	@JsonIgnore
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private ShoppingList shoppingList;

	@JsonIgnore
	@DatabaseField(defaultValue = "normal")
	private String state;

	@JsonIgnore
	private boolean highlightBottomSection;

	@JsonIgnore
	private boolean highlightTopSection;

	public int getGroceryAisleID() {
		return groceryAisleID;
	}

	public void setGroceryAisleID(int id) {
		this.groceryAisleID = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<GroceryAisleItem> getItems() {
		return items;
	}

	public void setItems(List<GroceryAisleItem> items) {
		this.items = items;
	}

	@JsonIgnore
	public int getId() {
		return id;
	}

	@JsonIgnore
	public void setId(int id) {
		this.id = id;
	}

	@JsonIgnore
	public ForeignCollection<GroceryAisleItem> getGroceryAisleItemsForeignCollection() {
		return groceryAisleItemsForeignCollection;
	}

	@JsonIgnore
	public void setGroceryAisleItemsForeignCollection(ForeignCollection<GroceryAisleItem> foreignCollection) {
		// NO-OP
	}

	public ShoppingList getShoppingList() {
		return shoppingList;
	}

	public void setShoppingList(ShoppingList shoppingList) {
		this.shoppingList = shoppingList;
	}

	public boolean isHighlightTopSection() {
		return highlightTopSection;
	}

	public void setHighlightTopSection(boolean highlightTopSection) {
		this.highlightTopSection = highlightTopSection;
	}

	public boolean isHighlightBottomSection() {
		return highlightBottomSection;
	}

	public void setHighlightBottomSection(boolean highlightBottomSection) {
		this.highlightBottomSection = highlightBottomSection;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Override
	public boolean isCategory() {
		return true;
	}

}
