package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A cook's collections, as the collection summaries request returns them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectionSummaryList implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonProperty("collections")
    private List<Collection> collections = new ArrayList<>();

    public List<Collection> getCollections() { return collections; }
    public void setCollections(List<Collection> collections) { this.collections = collections; }
}
