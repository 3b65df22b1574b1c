package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a recipe box: items (each with its recipeSummary), paging data and links.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RecipeBoxRecipes implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonProperty("items")
    private List<Item> items = new ArrayList<>();

    @JsonProperty("metaData")
    private MetaData metaData;

    @JsonProperty("links")
    private Links links;

    public List<Item> getItems() { return items; }
    public void setItems(List<Item> items) { this.items = items; }

    public MetaData getMetaData() { return metaData; }
    public void setMetaData(MetaData metaData) { this.metaData = metaData; }

    public Links getLinks() { return links; }
    public void setLinks(Links links) { this.links = links; }
}
