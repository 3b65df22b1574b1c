/*
 * Pairs a shopping list's phone id and list id with an ingredient's phone id and ingredient id,
 * each held as strings in one of two inner classes. Both outer fields start null and must be set
 * with instances of those inner classes.
 */
package com.norvivia.spinner.lib.bean;

public class SavedShoppingListIDs {

	private ShoppingListIDs shoppingListIDs;
	private ShoppingListIngredientIDs shoppingListIngredientIDs;

		
	public ShoppingListIDs getShoppingListIDs() {
		return shoppingListIDs;
	}

	public void setShoppingListIDs(ShoppingListIDs shoppingListIDs) {
		this.shoppingListIDs = shoppingListIDs;
	}

	public ShoppingListIngredientIDs getShoppingListIngredientIDs() {
		return shoppingListIngredientIDs;
	}

	public void setShoppingListIngredientIDs(ShoppingListIngredientIDs shoppingListIngredientIDs) {
		this.shoppingListIngredientIDs = shoppingListIngredientIDs;
	}

	/**
	 * Non-static inner class, so an instance can only be created through an enclosing
	 * SavedShoppingListIDs, as in outer.new ShoppingListIDs(); both string fields start null.
	 */
	public class ShoppingListIDs {
		
		private String phoneShoppingListID;
		private String shoppingListID;
		
		
		public String getPhoneShoppingListID() {
			return phoneShoppingListID;
		}
		public void setPhoneShoppingListID(String phoneShoppingListID) {
			this.phoneShoppingListID = phoneShoppingListID;
		}
		
		
		public String getShoppingListID() {
			return shoppingListID;
		}
		public void setShoppingListID(String shoppingListID) {
			this.shoppingListID = shoppingListID;
		}
		
		
	}
	
	
	/**
	 * Same shape as ShoppingListIDs but for an ingredient, and also non-static, so it likewise
	 * needs an enclosing instance to be constructed.
	 */
	public class ShoppingListIngredientIDs {
		
		private String phoneShoppingListIngredientID;
		private String shoppingListIngredientID;
		
		
		public String getPhoneShoppingListIngredientID() {
			return phoneShoppingListIngredientID;
		}
		public void setPhoneShoppingListIngredientID(
				String phoneShoppingListIngredientID) {
			this.phoneShoppingListIngredientID = phoneShoppingListIngredientID;
		}
		
		
		public String getShoppingListIngredientID() {
			return shoppingListIngredientID;
		}
		public void setShoppingListIngredientID(String shoppingListIngredientID) {
			this.shoppingListIngredientID = shoppingListIngredientID;
		}		
	}
	
	
}
