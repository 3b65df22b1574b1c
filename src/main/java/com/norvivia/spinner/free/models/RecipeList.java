package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of recipes (search, spinner, made-it lists); recipe-box pages fill items instead.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RecipeList implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonProperty("recipes")
    private List<Recipe> recipes = new ArrayList<>();

    @JsonProperty("items")
    private List<Item> items;

    @JsonProperty("metaData")
    private MetaData metaData;

    @JsonProperty("links")
    private Links links;

    @JsonProperty("adUnit")
    private AdUnit adUnit;

    public RecipeList() {
    }

    public List<Recipe> getRecipes() { return recipes; }
    public void setRecipes(List<Recipe> recipes) { this.recipes = recipes; }

    public List<Item> getItems() { return items; }
    public void setItems(List<Item> items) { this.items = items; }

    public MetaData getMetaData() { return metaData; }
    public void setMetaData(MetaData metaData) { this.metaData = metaData; }

    public Links getLinks() { return links; }
    public void setLinks(Links links) { this.links = links; }

    public AdUnit getAdUnit() { return adUnit; }
    public void setAdUnit(AdUnit adUnit) { this.adUnit = adUnit; }
}
