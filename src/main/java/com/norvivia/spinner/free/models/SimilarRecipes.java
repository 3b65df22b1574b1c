package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The recipes shown as similar to one recipe; one row per recipe, the list kept as one blob.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SimilarRecipes implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonIgnore
    @DatabaseField(generatedId = true, columnName = "id")
    private Integer id;

    @JsonIgnore
    @DatabaseField(foreign = true)
    private Recipe recipe;

    @JsonProperty("recipes")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<Recipe> recipes = new ArrayList<>();

    @JsonIgnore
    public Integer getId() { return id; }
    @JsonIgnore
    public void setId(Integer id) { this.id = id; }

    @JsonIgnore
    public Recipe getRecipe() { return recipe; }
    @JsonIgnore
    public void setRecipe(Recipe recipe) { this.recipe = recipe; }

    public List<Recipe> getRecipes() { return recipes; }
    public void setRecipes(List<Recipe> recipes) { this.recipes = recipes != null ? new ArrayList<>(recipes) : null; }

    /** The same list under the name the similar-recipes tab uses. */
    @JsonIgnore
    public List<Recipe> getSimilarRecipeList() { return recipes; }
}
