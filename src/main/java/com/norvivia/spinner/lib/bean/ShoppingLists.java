package com.norvivia.spinner.lib.bean;

import java.util.Date;
import java.util.List;

public class ShoppingLists {

	private List<Integer> deletedShoppingLists;
	private Date serverTime;
	private List<ShoppingList> shoppingLists;
	private int totalItems;

	public List<Integer> getDeletedShoppingLists() {
		return deletedShoppingLists;
	}

	public void setDeletedShoppingLists(List<Integer> deletedShoppingLists) {
		this.deletedShoppingLists = deletedShoppingLists;
	}

	public Date getServerTime() {
		return serverTime;
	}

	public void setServerTime(Date serverTime) {
		this.serverTime = serverTime;
	}

	public List<ShoppingList> getShoppingLists() {
		return shoppingLists;
	}

	public void setShoppingLists(List<ShoppingList> shoppingLists) {
		this.shoppingLists = shoppingLists;
	}

	public int getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}

}
