/*
 * Describes a recipe photo that Jackson reads from JSON and ORMLite stores, with the urls list and
 * the submitter saved as serialized blobs. The foreign recipe link, date, size and urlString are
 * kept only in the database, not in JSON. getUrlString chooses the URL to show, using the entry
 * Utils.getHighestResolutionUrl picks from urls. shallowCopy builds a lighter Photo from that
 * choice. Equality and hashing use photoId and urls alone.
 */
package com.norvivia.spinner.free.models;

import com.norvivia.spinner.free.utils.Utils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "photoID",
    "urls",
    "submitter",
    "dateLastModified",
})
public class Photo implements Serializable{

	private static final long serialVersionUID = 0L;

	@JsonIgnore
	@DatabaseField(columnName="id", generatedId=true)
	private int id;

	// Only the recipe's ID column is stored, and without foreignAutoRefresh a loaded Photo holds a
	// Recipe with just that ID set.
	@JsonIgnore
	@DatabaseField(foreign = true)
	private Recipe recipe;

	@JsonProperty("photoID")
	@DatabaseField
	private Integer photoId;

	// DataType.SERIALIZABLE writes the whole list into one column through Java serialization, so
	// UrlData must stay serializable.
	@JsonProperty("urls")
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<UrlData> urls;

	@JsonProperty("submitter")
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private Submitter submitter;

	@JsonProperty("dateLastModified")
	@DatabaseField
	private String dateLastModified;

	@JsonIgnore
	@DatabaseField
	private Date date;

	@JsonIgnore
	@DatabaseField
	private float height;

	@JsonIgnore
	@DatabaseField
	private String urlString;

	@JsonIgnore
	@DatabaseField
	private float width;

	@JsonIgnore
	public Recipe getRecipe() {
		return this.recipe;
	}

	@JsonIgnore
	public void setRecipe(Recipe recipe) {
		this.recipe = recipe;
	}

	@JsonProperty("photoID")
	public Integer getPhotoId() {
		return photoId;
	}

	@JsonProperty("urls")
	public ArrayList<UrlData> getUrls() {
		return urls;
	}

	@JsonProperty("photoID")
	public void setPhotoId(Integer photoId) {
		this.photoId = photoId;
	}

	@JsonProperty("urls")
	public void setUrls(ArrayList<UrlData> urls) {
		this.urls = urls;
	}

	@JsonProperty("submitter")
	public void setSubmitter(Submitter submitter) {
		this.submitter = submitter;
	}

	@JsonProperty("submitter")
	public Submitter getSubmitter() {
		return this.submitter;
	}

	@JsonProperty("dateLastModified")
	public String getDateLastModified() {
		return this.dateLastModified;
	}

	// The method is named setDateModified, but the annotation still binds it to the
	// "dateLastModified" JSON property.
	@JsonProperty("dateLastModified")
	public void setDateModified(String date) {
		this.dateLastModified = date;
	}

	public Date getDate() {
		return this.date;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}
	
	public float getHeight() {
		return this.height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getUrlString() {
		// Derived from urls via Utils.getHighestResolutionUrl, or the stored urlString when urls is
		// null. It yields "" instead of null when neither gives a url.
		String imageUrl = this.getUrls() != null? Utils.getHighestResolutionUrl(this.getUrls()).getUrl() : this.urlString;
		return imageUrl != null? imageUrl : "";
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}

	public float getWidth() {
		return this.width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

    /**
     * Creates a copy of this Photo holding only its id, size and url string.
     */
    public Photo shallowCopy() {
        // The copy's urls stays null, so the copy's own getUrlString returns the URL string copied
        // here.
        final Photo photo = new Photo();
        photo.setPhotoId(getPhotoId());
        photo.setHeight(getHeight());
        // Copies the resolved URL from getUrlString, not the raw field, so a photo known only by
        // its urls list still gives the copy a usable string, or "" when there is none.
        photo.setUrlString(getUrlString());
        photo.setWidth(getWidth());
        return photo;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof Photo)) {
            return false;
        }

        final Photo other = (Photo)o;
        // The date, size, urlString, submitter and recipe are ignored here, so two photos with the
        // same photoId and urls compare equal whatever those fields hold.
        return Objects.equals(photoId, other.photoId) && Objects.equals(urls, other.urls);
    }

    @Override
    public int hashCode() {
        return Objects.hash(photoId, urls);
    }
}
