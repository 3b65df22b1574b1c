package com.norvivia.spinner.lib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A recipe as the server sends it (list item or full details).
 */
public class Recipe implements Serializable {

	private static final long serialVersionUID = 1L;

	private int recipeSourceId;
	private int recipeTypeId;
	private int recipeTypeSpecificId;
	private String title;
	private String description;
	private String prepTime;
	private String cookTime;
	private String readyInTime;
	private String imageUrl;
	private String webLinkUrl;
	private String detailUrl;
	private String referenceSource;
	private int servings;
	private List<String> directions = new ArrayList<String>();
	private List<String> ingredients = new ArrayList<String>();
	private List<Nutrient> nutrients = new ArrayList<Nutrient>();
	private ReviewSummary review = new ReviewSummary();
	private User reviewer = new User();
	private List<RateReview> topReviews = new ArrayList<RateReview>();
	private boolean isShared;
	private List<Integer> attributes = new ArrayList<Integer>();
	private List<Integer> photos = new ArrayList<Integer>();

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

	public String getPrepTime() {
		return prepTime;
	}

	public void setPrepTime(String prepTime) {
		this.prepTime = prepTime;
	}

	public String getCookTime() {
		return cookTime;
	}

	public void setCookTime(String cookTime) {
		this.cookTime = cookTime;
	}

	public String getReadyInTime() {
		return readyInTime;
	}

	public void setReadyInTime(String readyInTime) {
		this.readyInTime = readyInTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getWebLinkUrl() {
		return webLinkUrl;
	}

	public void setWebLinkUrl(String webLinkUrl) {
		this.webLinkUrl = webLinkUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getReferenceSource() {
		return referenceSource;
	}

	public void setReferenceSource(String referenceSource) {
		this.referenceSource = referenceSource;
	}

	public int getServings() {
		return servings;
	}

	public void setServings(int servings) {
		this.servings = servings;
	}

	public List<String> getDirections() {
		return directions;
	}

	public void setDirections(List<String> directions) {
		this.directions = directions;
	}

	public List<String> getIngredients() {
		return ingredients;
	}

	public void setIngredients(List<String> ingredients) {
		this.ingredients = ingredients;
	}

	public List<Nutrient> getNutrients() {
		return nutrients;
	}

	public void setNutrients(List<Nutrient> nutrients) {
		this.nutrients = nutrients;
	}

	public ReviewSummary getReview() {
		return review;
	}

	public void setReview(ReviewSummary review) {
		this.review = review;
	}

	public User getReviewer() {
		return reviewer;
	}

	public void setReviewer(User reviewer) {
		this.reviewer = reviewer;
	}

	public List<RateReview> getTopReviews() {
		return topReviews;
	}

	public void setTopReviews(List<RateReview> topReviews) {
		this.topReviews = topReviews;
	}

	public boolean getIsShared() {
		return isShared;
	}

	public void setIsShared(boolean isShared) {
		this.isShared = isShared;
	}

	public List<Integer> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Integer> attributes) {
		this.attributes = attributes;
	}

	public List<Integer> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Integer> photos) {
		this.photos = photos;
	}

}
