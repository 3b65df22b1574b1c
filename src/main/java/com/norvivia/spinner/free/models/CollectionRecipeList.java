/*
 * Jackson model for one collection's contents, read from JSON whose keys differ from the field
 * names: "breadcrumbName" fills nestedName, "allIds" fills allSavedItemIds, and "recipes" holds a
 * CollectionRecipeItems object that itself wraps the array, so the list sits at recipes.recipes.
 * Unknown keys are skipped on read and null fields omitted on write.
 */
package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents the recipes held within a collection/folder
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CollectionRecipeList implements Serializable {

	private final static long serialVersionUID = 0L;
	private MetaData metaData;
	@JsonProperty("breadcrumbName")
	private String nestedName;
	@JsonProperty("links")
	private Links links;
	/**
	 * Null when the JSON lacks "allIds"; an empty array gives an empty list instead.
	 */
	@JsonProperty("allIds")
	private List<Integer> allSavedItemIds = null;
	@JsonProperty("recipes")
	private CollectionRecipeItems recipes;

	@JsonProperty("allIds")
	public List<Integer> getAllSavedItemIds() {
		return allSavedItemIds;
	}

	@JsonProperty("allIds")
	public void setAllSavedItemIds(List<Integer> allSavedItemIds) {
		this.allSavedItemIds = allSavedItemIds;
	}

	@JsonProperty("links")
	public Links getLinks() {
		return links;
	}

	@JsonProperty("links")
	public void setLinks(Links links) {
		this.links = links;
	}

	public MetaData getMetaData() {
		return metaData;
	}

	public void setMetaData(MetaData metaData) {
		this.metaData = metaData;
	}

	/**
	 * @return
	 * The recipes
	 */
	@JsonProperty("recipes")
	public CollectionRecipeItems getRecipes() {
		return recipes;
	}

	/**
	 * @param recipes The recipes
	 */
	@JsonProperty("recipes")
	public void setRecipes(CollectionRecipeItems recipes) {
		this.recipes = recipes;
	}

	@JsonProperty("breadcrumbName")
	public String getNestedName() {
		return nestedName;
	}

	@JsonProperty("breadcrumbName")
	public void setNestedName(String nestedName) {
		this.nestedName = nestedName;
	}
}
