package com.norvivia.spinner.lib.bean;

import java.util.ArrayList;
import java.util.List;

public class PutResponseWrapper {

	//Contains ids for the user's shopping lists
	private List<SavedListInfo> listIds = new ArrayList<SavedListInfo>();
	
	//Contains ids for the ingredients of the user's shopping lists
	private List<IngredientInfo> ingredientsIds = new ArrayList<IngredientInfo>();


	public List<SavedListInfo> getListIds() {
		return listIds;
	}
	/**
	 * The setters store the caller's list itself, so later changes to it show here. Passing null
	 * replaces the empty starting list, and the getter then returns null.
	 */
	public void setListIds(List<SavedListInfo> listIds) {
		this.listIds = listIds;
	}
	public List<IngredientInfo> getIngredientsIds() {
		return ingredientsIds;
	}
	public void setIngredientsIds(List<IngredientInfo> ingredientsIds) {
		this.ingredientsIds = ingredientsIds;
	}
	@Override
	public String toString() {
		return "PutResponseWrapper [listIds=" + listIds + ", ingredientsIds="
				+ ingredientsIds + "]";
	}
	
		
}
