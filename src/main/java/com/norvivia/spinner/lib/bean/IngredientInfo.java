/*
 * Pairs two integer ingredient ids, one held as the phone's and one as the list's, both zero until
 * set; PutResponseWrapper keeps a list of these alongside its list ids.
 */
package com.norvivia.spinner.lib.bean;

public class IngredientInfo {

	private int phoneListIngredientId;
	
	private int listIngredientId;
	
	
	public int getPhoneListIngredientId() {
		return phoneListIngredientId;
	}
	public void setPhoneListIngredientId(int phoneListIngredientId) {
		this.phoneListIngredientId = phoneListIngredientId;
	}
	public int getListIngredientId() {
		return listIngredientId;
	}
	public void setListIngredientId(int listIngredientId) {
		this.listIngredientId = listIngredientId;
	}
	@Override
	public String toString() {
		return "IngredientInfo [phoneListIngredientId="
				+ phoneListIngredientId + ", listIngredientId="
				+ listIngredientId + "]";
	}
	
}
