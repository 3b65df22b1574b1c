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
 * A cook's collection (folder) of recipes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Collection implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonProperty("collectionID")
    @DatabaseField(id = true, columnName = "collectionId")
    private int collectionId;

    @JsonProperty("name")
    @DatabaseField
    private String name;

    @JsonProperty("nestedName")
    @DatabaseField
    private String nestedName;

    @JsonProperty("description")
    @DatabaseField
    private String description;

    @JsonProperty("recipeCount")
    @DatabaseField
    private int recipeCount;

    @JsonProperty("creator")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Submitter creator;

    @JsonProperty("photos")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<Photo> photos = new ArrayList<>();

    public int getCollectionId() { return collectionId; }
    public void setCollectionId(int collectionId) { this.collectionId = collectionId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getNestedName() { return nestedName; }
    public void setNestedName(String nestedName) { this.nestedName = nestedName; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public int getRecipeCount() { return recipeCount; }
    public void setRecipeCount(int recipeCount) { this.recipeCount = recipeCount; }

    public Submitter getCreator() { return creator; }
    public void setCreator(Submitter creator) { this.creator = creator; }

    public List<Photo> getPhotos() { return photos; }
    public void setPhotos(List<Photo> photos) { this.photos = photos != null ? new ArrayList<>(photos) : null; }
}
