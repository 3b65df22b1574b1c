/*
 * Holds one featured recipe as a serializable pair of integer type ids plus a URL. The ids default
 * to zero and the URL to an empty string, so a new instance's getters return null only after a
 * setter is given null.
 */
package com.norvivia.spinner.lib.bean;

import java.io.Serializable;

public class FeaturedRecipeItem implements Serializable {

	/**
	 * Fixed id for Java serialization; changing it makes earlier serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 4441718114484307588L;
	
	
	private int recipeTypeId = 0;
	private int recipeSpecificTypeId = 0;
	private String url = "";
	
	
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
	public int getRecipeTypeId() {
		return recipeTypeId;
	}
	public void setRecipeTypeId(int recipeTypeId) {
		this.recipeTypeId = recipeTypeId;
	}
	
	
	public int getRecipeSpecificTypeId() {
		return recipeSpecificTypeId;
	}
	public void setRecipeSpecificTypeId(int recipeSpecificTypeId) {
		this.recipeSpecificTypeId = recipeSpecificTypeId;
	}
	@Override
	public String toString() {
		return "FeaturedRecipeItem [recipeTypeId=" + recipeTypeId
				+ ", recipeSpecificTypeId=" + recipeSpecificTypeId + ", url="
				+ url + "]";
	}
	
	
	
}
