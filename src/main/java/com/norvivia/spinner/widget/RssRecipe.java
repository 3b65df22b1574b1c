package com.norvivia.spinner.widget;

/**
 * A recipe of a widget RSS feed; recipeCategory is the feed (0-4).
 */
public class RssRecipe {

	private int recipeTypeId;
	private int recipeSourceId;
	private int recipeCategory;
	private String title;
	private String description;
	private String imageUrl = "";

	public int getRecipeTypeId() {
		return recipeTypeId;
	}

	public void setRecipeTypeId(int recipeTypeId) {
		this.recipeTypeId = recipeTypeId;
	}

	public int getRecipeSourceId() {
		return recipeSourceId;
	}

	public void setRecipeSourceId(int recipeSourceId) {
		this.recipeSourceId = recipeSourceId;
	}

	public int getRecipeCategory() {
		return recipeCategory;
	}

	public void setRecipeCategory(int recipeCategory) {
		this.recipeCategory = recipeCategory;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
