/*
 * Jackson model for the inner "recipes" object: it wraps the JSON array of Item entries, skips
 * unknown keys when read and omits a null list when written.
 */
package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CollectionRecipeItems implements Serializable {

	private final static long serialVersionUID = 0L;
	/**
	 * Stays null, not empty, when the JSON has no "recipes" key, so check before iterating.
	 */
	@JsonProperty("recipes")
	private List<Item> recipes = null;

	/**
	 *
	 * @return
	 * The recipes
	 */
	@JsonProperty("recipes")
	public List<Item> getRecipes() {
		return recipes;
	}

	/**
	 *
	 * @param recipes
	 * The recipes
	 */
	@JsonProperty("recipes")
	public void setRecipes(List<Item> recipes) {
		this.recipes = recipes;
	}

}
