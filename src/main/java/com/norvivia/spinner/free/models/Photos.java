package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a recipe's photos.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Photos implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonProperty("photos")
    private List<Photo> photos = new ArrayList<>();

    @JsonProperty("metaData")
    private MetaData metaData;

    @JsonProperty("links")
    private Links links;

    public Photos() {
    }

    public List<Photo> getPhotos() { return photos; }
    public void setPhotos(List<Photo> photos) { this.photos = photos; }

    public MetaData getMetaData() { return metaData; }
    public void setMetaData(MetaData metaData) { this.metaData = metaData; }

    public Links getLinks() { return links; }
    public void setLinks(Links links) { this.links = links; }
}
