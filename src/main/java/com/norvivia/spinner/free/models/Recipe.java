package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A recipe as the recipe API returns it (JSON key "recipeID" for the id), and its row in the
 * local database. Directions and reviews read back from the database come through the
 * foreign collections; the JSON lists are not columns.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Recipe implements Serializable {

    private static final long serialVersionUID = 0L;

    /** Value of type for a cook's own (personal) recipe, as in the "/personal-recipes/" paths. */
    public static final String TYPE_PERSONAL = "personal-recipes";

    @JsonProperty("recipeID")
    @DatabaseField(id = true, columnName = "recipeId")
    private Integer recipeId;

    @JsonProperty("title")
    @DatabaseField
    private String title;

    @JsonProperty("description")
    @DatabaseField
    private String description;

    @JsonProperty("servings")
    @DatabaseField
    private Integer servings;

    @JsonProperty("prepMinutes")
    @DatabaseField
    private Integer prepMinutes;

    @JsonProperty("cookMinutes")
    @DatabaseField
    private Integer cookMinutes;

    @JsonProperty("readyInMinutes")
    @DatabaseField
    private Integer readyInMinutes;

    @JsonProperty("ratingAverage")
    @DatabaseField
    private Double ratingAverage;

    @JsonProperty("reviewCount")
    @DatabaseField
    private Integer reviewCount;

    @JsonProperty("type")
    @DatabaseField
    private String type;

    @JsonProperty("recipeUrl")
    @DatabaseField
    private String recipeUrl;

    @JsonProperty("links")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Links links;

    @JsonProperty("photo")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Photo photo;

    @JsonProperty("submitter")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Submitter submitter;

    @JsonProperty("video")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Video video;

    @JsonProperty("nutrition")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Nutrition nutrition;

    @JsonProperty("adUnit")
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    private AdUnit adUnit;

    @JsonProperty("similarRecipes")
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    private SimilarRecipes similarRecipes;

    @JsonProperty("ingredients")
    private List<Ingredient> ingredients = new ArrayList<>();

    @JsonProperty("directions")
    private List<Direction> directions = new ArrayList<>();

    @JsonProperty("reviews")
    private List<Review> reviews = new ArrayList<>();

    @JsonIgnore
    @ForeignCollectionField
    private transient ForeignCollection<Direction> directionsFromDB;

    @JsonIgnore
    @ForeignCollectionField
    private transient ForeignCollection<Review> reviewsFromDB;

    @JsonIgnore
    @DatabaseField
    private String reviewsNextUrl;

    @JsonIgnore
    @DatabaseField
    private int internalType;

    @JsonIgnore
    @DatabaseField
    private int shoppingListRecipeId;

    @JsonIgnore
    @DatabaseField
    private String videoKeyFrameUrl;

    // Back reference for ShoppingListRecipe's foreign collection of recipes.
    @JsonIgnore
    @DatabaseField(foreign = true)
    private ShoppingListRecipe shoppingListRecipe;

    public Recipe() {
    }

    public Integer getRecipeId() { return recipeId; }
    public void setRecipeId(Integer recipeId) { this.recipeId = recipeId; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public Integer getServings() { return servings; }
    public void setServings(Integer servings) { this.servings = servings; }

    public Integer getPrepMinutes() { return prepMinutes; }
    public void setPrepMinutes(Integer prepMinutes) { this.prepMinutes = prepMinutes; }

    public Integer getCookMinutes() { return cookMinutes; }
    public void setCookMinutes(Integer cookMinutes) { this.cookMinutes = cookMinutes; }

    public Integer getReadyInMinutes() { return readyInMinutes; }
    public void setReadyInMinutes(Integer readyInMinutes) { this.readyInMinutes = readyInMinutes; }

    public Double getRatingAverage() { return ratingAverage; }
    public void setRatingAverage(Double ratingAverage) { this.ratingAverage = ratingAverage; }

    public Integer getReviewCount() { return reviewCount; }
    public void setReviewCount(Integer reviewCount) { this.reviewCount = reviewCount; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    @JsonIgnore
    public boolean isPersonalRecipe() {
        return TYPE_PERSONAL.equals(type);
    }

    @JsonIgnore
    public boolean hasVideo() {
        return video != null && video.getVideoId() > 0;
    }

    @JsonIgnore
    public boolean hasNutrition() {
        return nutrition != null && nutrition.getProperties() != null && !nutrition.getProperties().isEmpty();
    }

    @JsonIgnore
    public Integer getVideoId() {
        return video != null ? video.getVideoId() : 0;
    }

    public String getRecipeUrl() { return recipeUrl; }
    public void setRecipeUrl(String recipeUrl) { this.recipeUrl = recipeUrl; }

    public Links getLinks() { return links; }
    public void setLinks(Links links) { this.links = links; }

    public Photo getPhoto() { return photo; }
    public void setPhoto(Photo photo) { this.photo = photo; }

    public Submitter getSubmitter() { return submitter; }
    public void setSubmitter(Submitter submitter) { this.submitter = submitter; }

    public Video getVideo() { return video; }
    public void setVideo(Video video) { this.video = video; }

    public Nutrition getNutrition() { return nutrition; }
    public void setNutrition(Nutrition nutrition) { this.nutrition = nutrition; }

    public AdUnit getAdUnit() { return adUnit; }
    public void setAdUnit(AdUnit adUnit) { this.adUnit = adUnit; }

    public SimilarRecipes getSimilarRecipes() { return similarRecipes; }
    public void setSimilarRecipes(SimilarRecipes similarRecipes) { this.similarRecipes = similarRecipes; }

    public List<Ingredient> getIngredients() { return ingredients; }
    public void setIngredients(List<Ingredient> ingredients) { this.ingredients = ingredients; }

    public List<Direction> getDirections() { return directions; }
    public void setDirections(List<Direction> directions) { this.directions = directions; }

    public List<Review> getReviews() { return reviews; }
    public void setReviews(List<Review> reviews) { this.reviews = reviews; }

    @JsonIgnore
    public Collection<Direction> getDirectionsFromDB() {
        return directionsFromDB != null ? directionsFromDB : new ArrayList<Direction>();
    }

    @JsonIgnore
    public Collection<Review> getReviewsFromDB() {
        return reviewsFromDB != null ? reviewsFromDB : new ArrayList<Review>();
    }

    public String getReviewsNextUrl() { return reviewsNextUrl; }
    public void setReviewsNextUrl(String reviewsNextUrl) { this.reviewsNextUrl = reviewsNextUrl; }

    public int getInternalType() { return internalType; }
    public void setInternalType(int internalType) { this.internalType = internalType; }

    public int getShoppingListRecipeId() { return shoppingListRecipeId; }
    public void setShoppingListRecipeId(int shoppingListRecipeId) { this.shoppingListRecipeId = shoppingListRecipeId; }

    public String getVideoKeyFrameUrl() { return videoKeyFrameUrl; }
    public void setVideoKeyFrameUrl(String videoKeyFrameUrl) { this.videoKeyFrameUrl = videoKeyFrameUrl; }
}
