package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a recipe's reviews.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReviewList implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonProperty("reviews")
    private List<Review> reviews = new ArrayList<>();

    @JsonProperty("metaData")
    private MetaData metaData;

    @JsonProperty("links")
    private Links links;

    public List<Review> getReviews() { return reviews; }
    public void setReviews(List<Review> reviews) { this.reviews = reviews; }

    public MetaData getMetaData() { return metaData; }
    public void setMetaData(MetaData metaData) { this.metaData = metaData; }

    public Links getLinks() { return links; }
    public void setLinks(Links links) { this.links = links; }
}
