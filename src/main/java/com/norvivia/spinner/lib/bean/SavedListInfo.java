/*
 * Maps a phone-side list id to a shopping list id, both integers defaulting to zero;
 * PutResponseWrapper keeps a list of these.
 */
package com.norvivia.spinner.lib.bean;

    public class SavedListInfo {

        private int phoneListId = 0;
        private int shoppingListId = 0;


        public SavedListInfo() {

        }

        /**
         * Sets both ids at once, while the no-argument constructor leaves both at zero for
         * population through setters.
         */
        public SavedListInfo(int phoneListId, int shoppingListId) {
            this.phoneListId = phoneListId;
            this.shoppingListId = shoppingListId;
        }

        public int getPhoneListId() {
		return phoneListId;
	}

	public void setPhoneListId(int phoneListId) {
		this.phoneListId = phoneListId;
	}

	public int getShoppingListId() {
		return shoppingListId;
	}

	public void setShoppingListId(int shoppingListId) {
		this.shoppingListId = shoppingListId;
	}

	@Override
		public String toString() {
			return "SavedListInfo [phoneListId=" + phoneListId
					+ ", shoppingListId=" + shoppingListId + "]";
		}	

        
}
