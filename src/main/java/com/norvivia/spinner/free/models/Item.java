/*
 * Maps one saved recipe entry from JSON, with its recipe summary, folder IDs, modification date
 * and two possible IDs. Unknown JSON properties are skipped, and null fields are left out on
 * output. getItemId merges the two ID fields into a single value and prefers savedItemId.
 */
package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A saved recipe item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "recipeBoxItemID",
    "recipeSummary",
    "folderIDs",
    "dateLastModified"
})
public class Item implements Serializable{

    private static final long serialVersionUID = 0L;
    @JsonProperty("recipeBoxItemID")
    private Integer recipeBoxItemID;
    @JsonProperty("recipeSummary")
    private Recipe recipeSummary;
    @JsonProperty("folderIDs")
    private List<Object> folderIDs = new ArrayList<Object>();
    // Kept as the raw JSON string; nothing here parses it into a date.
    @JsonProperty("dateLastModified")
    private String dateLastModified;
    
    // It is not in the property order list, so Jackson writes it after the four listed properties.
    @JsonProperty("savedItemId")
    private Integer savedItemId;

    /**
     * 
     * @return
     *     The recipeBoxItemID
     */
    @JsonProperty("recipeBoxItemID")
    public Integer getRecipeBoxItemID() {
        return recipeBoxItemID;
    }

    /**
     * 
     * @param recipeBoxItemID
     *     The recipeBoxItemID
     */
    @JsonProperty("recipeBoxItemID")
    public void setRecipeBoxItemID(Integer recipeBoxItemID) {
        this.recipeBoxItemID = recipeBoxItemID;
    }

    /**
     * 
     * @return
     *     The recipeSummary
     */
    @JsonProperty("recipeSummary")
    public Recipe getRecipeSummary() {
        return recipeSummary;
    }

    /**
     * 
     * @param recipeSummary
     *     The recipeSummary
     */
    @JsonProperty("recipeSummary")
    public void setRecipeSummary(Recipe recipeSummary) {
        this.recipeSummary = recipeSummary;
    }

    /**
     * 
     * @return
     *     The folderIDs
     */
    @JsonProperty("folderIDs")
    public List<Object> getFolderIDs() {
        return folderIDs;
    }

    /**
     * 
     * @param folderIDs
     *     The folderIDs
     */
    @JsonProperty("folderIDs")
    public void setFolderIDs(List<Object> folderIDs) {
        this.folderIDs = folderIDs;
    }

    /**
     * 
     * @return
     *     The dateLastModified
     */
    @JsonProperty("dateLastModified")
    public String getDateLastModified() {
        return dateLastModified;
    }

    /**
     * 
     * @param dateLastModified
     *     The dateLastModified
     */
    @JsonProperty("dateLastModified")
    public void setDateLastModified(String dateLastModified) {
        this.dateLastModified = dateLastModified;
    }

	/**
	 * @return the savedItemId
	 */
    @JsonProperty("savedItemId")
	public Integer getSavedItemId() {
		return savedItemId;
	}

	/**
	 * @param savedItemId the savedItemId to set
	 */
    @JsonProperty("savedItemId")
	public void setSavedItemId(Integer savedItemId) {
		this.savedItemId = savedItemId;
	}
	
	// Falls back through the two IDs. With savedItemId 7 it returns 7, whatever recipeBoxItemID
	// holds. With savedItemId null and recipeBoxItemID 42 it returns 42. With both null it returns
	// 0, so callers never receive null.
	public Integer getItemId(){
		if(getSavedItemId() != null){
			return getSavedItemId();
		}else if (getRecipeBoxItemID() != null){
			return getRecipeBoxItemID();
		}else{
			return 0;
		}
	}
}
