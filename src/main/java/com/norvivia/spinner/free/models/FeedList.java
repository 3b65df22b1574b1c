package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the home feed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FeedList implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonProperty("items")
    private List<FeedItem> items = new ArrayList<>();

    @JsonProperty("metaData")
    private MetaData metaData;

    @JsonProperty("links")
    private Links links;

    @JsonProperty("adUnit")
    private AdUnit adUnit;

    public List<FeedItem> getItems() { return items; }
    public void setItems(List<FeedItem> items) { this.items = items; }

    public MetaData getMetaData() { return metaData; }
    public void setMetaData(MetaData metaData) { this.metaData = metaData; }

    public Links getLinks() { return links; }
    public void setLinks(Links links) { this.links = links; }

    public AdUnit getAdUnit() { return adUnit; }
    public void setAdUnit(AdUnit adUnit) { this.adUnit = adUnit; }
}
