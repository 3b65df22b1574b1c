package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One review of a recipe; stored per recipe (recipe_id) in list order (sortId).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Review implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonProperty("reviewID")
    @DatabaseField(id = true)
    private int reviewId;

    @JsonIgnore
    @DatabaseField(foreign = true)
    private Recipe recipe;

    @JsonIgnore
    @DatabaseField
    private int sortId;

    @JsonProperty("submitter")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Submitter submitter;

    @JsonProperty("rating")
    @DatabaseField
    private double rating;

    @JsonProperty("text")
    @DatabaseField
    private String text;

    @JsonProperty("helpfulCount")
    @DatabaseField
    private int helpfulCount;

    public int getReviewId() { return reviewId; }
    public void setReviewId(int reviewId) { this.reviewId = reviewId; }

    @JsonIgnore
    public Recipe getRecipe() { return recipe; }
    @JsonIgnore
    public void setRecipe(Recipe recipe) { this.recipe = recipe; }

    @JsonIgnore
    public int getSortId() { return sortId; }
    @JsonIgnore
    public void setSortId(int sortId) { this.sortId = sortId; }

    public Submitter getSubmitter() { return submitter; }
    public void setSubmitter(Submitter submitter) { this.submitter = submitter; }

    public double getRating() { return rating; }
    public void setRating(double rating) { this.rating = rating; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    public int getHelpfulCount() { return helpfulCount; }
    public void setHelpfulCount(int helpfulCount) { this.helpfulCount = helpfulCount; }

    /** One review is the same review in each list that holds it (the recipe's first reviews, the pages). */
    @Override
    public boolean equals(Object o) {
        return o instanceof Review && ((Review) o).reviewId == reviewId;
    }

    @Override
    public int hashCode() { return reviewId; }
}
