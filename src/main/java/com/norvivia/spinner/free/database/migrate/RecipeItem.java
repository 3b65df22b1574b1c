/*
 * Serializable recipe record. FavoritesDao fills it from table rows through the no-argument
 * constructor and setters, and it can also be copied from a DSRecipe. equals and hashCode use the
 * same 13 fields, leaving out relevance, backgroundResource, boxed, favorite and
 * dateSavedFavorite. Because of this, two items that differ only in those fields compare equal and
 * hash the same.
 */
package com.norvivia.spinner.free.database.migrate;

import java.io.Serializable;

public class RecipeItem implements Serializable {
	
	/**
	 * A fixed value keeps serialized instances readable as long as it stays unchanged, even if the
	 * class changes.
	 */
	private static final long serialVersionUID = 4891718114484307595L;

	private int id;
	private int recipeSourceId;
	private int recipeTypeId;
	/**
	 * Stays 0 unless set; the DSRecipe constructor sets it to the type-specific id.
	 */
	private int recipeId = 0;
	private int recipeTypeSpecificId;
	private int servings;		
	private int relevance;
	private int backgroundResource;
	private String title;
	/**
	 * description and dateSavedFavorite start as empty strings while the other strings start null;
	 * equals and hashCode handle both.
	 */
	private String description = "";
	private String dateSavedFavorite = "";
	private String readyInTime = null;
	private String imageUrl = null;
	private String detailUrl = null;
	private String dateSaved = null;
	private boolean isShared;
	private boolean boxed;
	private boolean favorite;
	
	public RecipeItem() {
		
	}
	
	/**
	 * Copies the DSRecipe's ids, text, URLs, shared flag and servings; id, relevance and
	 * backgroundResource are reset to 0, favorite and boxed to false, and recipeId is set to the
	 * type-specific id.
	 */
	public RecipeItem(DSRecipe recipe) {
		setId(0);
		setRecipeSourceId(recipe.getRecipeSourceId());
		setRecipeTypeId(recipe.getRecipeTypeId());
		setRecipeTypeSpecificId(recipe.getRecipeTypeSpecificId());
		setTitle(recipe.getTitle());
		setDescription(recipe.getDescription());
		setImageUrl(recipe.getImageUrl());
		setReadyInTime(recipe.getReadyInTime());
		setDetailUrl(recipe.getDetailUrl());
		setIsShared(recipe.getIsShared());
		setRelevance(0);
		setServings(recipe.getServings());
		setFavorite(false);
		setBoxed(false);
		setBackgroundResource(0);
		setDateSavedFavorite("");
		setRecipeId(recipe.getRecipeTypeSpecificId());	
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRecipeSourceId() {
		return recipeSourceId;
	}

	public void setRecipeSourceId(int recipeSourceId) {
		this.recipeSourceId = recipeSourceId;
	}
	
	public int getRecipeTypeId() {
		return recipeTypeId;
	}
	
	public void setRecipeTypeId(int recipeTypeId) {
		this.recipeTypeId = recipeTypeId;
	}
	
	public int getRecipeId() {
		return recipeId;
	}
	
	public void setRecipeId(int recipeId) {
		this.recipeId = recipeId;
	}
	
	public int getRecipeTypeSpecificId() {
		return recipeTypeSpecificId;
	}
	
	public void setRecipeTypeSpecificId(int recipeTypeSpecificId) {
		this.recipeTypeSpecificId = recipeTypeSpecificId;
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

	public String getReadyInTime() {
		return readyInTime;
	}

	public void setReadyInTime(String readyInTime) {
		this.readyInTime = readyInTime;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public boolean getIsShared() {
		return isShared;
	}

	public void setIsShared(boolean isShared) {
		this.isShared = isShared;
	}

	public String getDateSaved() {
		return dateSaved;
	}

	public void setDateSaved(String dateSaved) {
		this.dateSaved = dateSaved;
	}
	
	public int getServings() {
		return servings;
	}
	
	public void setServings(int numServings) {
		this.servings = numServings;
	}
	
	public void setFavorite(boolean isFavorite) {
		favorite = isFavorite;
	}
	
	public boolean isFavorite() {
		return favorite;
	}
	
	public void setDateSavedFavorite(String dateSaved) {
		dateSavedFavorite = dateSaved;
	}
	
	public String getDateSavedFavorite() {
		return dateSavedFavorite;
	}
	
	/**
	 * Starts at 1 and, for each field in turn, multiplies by 31 and adds that field's hash; a null
	 * string adds 0 and isShared adds 1231 or 1237, and the int arithmetic wraps on overflow.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((dateSaved == null) ? 0 : dateSaved.hashCode());
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime * result
				+ ((detailUrl == null) ? 0 : detailUrl.hashCode());
		result = prime * result + id;
		result = prime * result
				+ ((imageUrl == null) ? 0 : imageUrl.hashCode());
		result = prime * result + (isShared ? 1231 : 1237);
		result = prime * result
				+ ((readyInTime == null) ? 0 : readyInTime.hashCode());
		result = prime * result + recipeSourceId;
		result = prime * result + recipeTypeId;
		result = prime * result + recipeId;
		result = prime * result + recipeTypeSpecificId;
		result = prime * result + servings;
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RecipeItem other = (RecipeItem) obj;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (dateSaved == null) {
			if (other.dateSaved != null)
				return false;
		} else if (!dateSaved.equals(other.dateSaved))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (detailUrl == null) {
			if (other.detailUrl != null)
				return false;
		} else if (!detailUrl.equals(other.detailUrl))
			return false;
		if (imageUrl == null) {
			if (other.imageUrl != null)
				return false;
		} else if (!imageUrl.equals(other.imageUrl))
			return false;
		if (readyInTime == null) {
			if (other.readyInTime != null)
				return false;
		} else if (!readyInTime.equals(other.readyInTime))
			return false;
		if (isShared != other.isShared)
			return false;
		if (id != other.id)
			return false;
		if (recipeSourceId != other.recipeSourceId)
			return false;
		if (recipeId != other.recipeId)
			return false;
		if (recipeTypeId != other.recipeTypeId)
			return false;
		if (recipeTypeSpecificId != other.recipeTypeSpecificId)
			return false;
		if (servings != other.servings)
			return false;
		return true;
	}
	
	public int getBackgroundResource() {
		return backgroundResource;
	}
	
	public void setBackgroundResource(int backgroundResource) {
		this.backgroundResource = backgroundResource;
	}
	
	public int getRelevance() {
		return relevance;
	}
	
	public void setRelevance(int relevance) {
		this.relevance = relevance;
	}
	
	/**
	 * boxed is set only through these accessors and the DSRecipe constructor, and it does not
	 * affect equality.
	 */
	public boolean isBoxed() {
		return boxed;
	}
	
	public void setBoxed(boolean boxed) {
		this.boxed = boxed;
	}

}
