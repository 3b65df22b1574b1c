package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One ingredient line of a recipe; stored per recipe (recipe_id).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Ingredient implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonIgnore
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @JsonIgnore
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Recipe recipe;

    @JsonProperty("ingredientID")
    @DatabaseField
    private int ingredientId;

    @JsonProperty("displayValue")
    @DatabaseField
    private String displayValue = "";

    @JsonProperty("displayType")
    @DatabaseField
    private String displayType;

    @JsonIgnore
    public Recipe getRecipe() { return recipe; }
    @JsonIgnore
    public void setRecipe(Recipe recipe) { this.recipe = recipe; }

    public int getIngredientId() { return ingredientId; }
    public void setIngredientId(int ingredientId) { this.ingredientId = ingredientId; }

    public String getDisplayValue() { return displayValue; }
    public void setDisplayValue(String displayValue) { this.displayValue = displayValue; }

    public String getDisplayType() { return displayType; }
    public void setDisplayType(String displayType) { this.displayType = displayType; }
}
