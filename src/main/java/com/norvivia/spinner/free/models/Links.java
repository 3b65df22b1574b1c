/*
 * Holds seven optional Link objects, each bound to the JSON property of the same name. Jackson
 * fills them by name, skips unknown names and leaves null links out on output. getSelfQueryString
 * parses the self link's href with java.net.URL and returns only its query part. It returns null
 * at each point where no query can be found.
 */
package com.norvivia.spinner.free.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "self",
    "parent",
    "next",
    "previous",
    "incrementHelpfulCount",
    "recipeUrl",
    "appStoreUri"
})
public class Links implements Serializable{

    private static final long serialVersionUID = 0L;
    @JsonProperty("self")
    private Link self;
    @JsonProperty("parent")
    private Link parent;
    @JsonProperty("next")
    private Link next;
    @JsonProperty("previous")
    private Link previous;
    @JsonProperty("incrementHelpfulCount")
    private Link incrementHelpfulCount;
    @JsonProperty("recipeUrl")
    private Link recipeUrl;
    // Like the other links, this appears in JSON output only when set, because of the class-level
    // NON_NULL rule.
    @JsonProperty("appStoreUri")
    private Link appStoreUri;

    /**
     * 
     * @return
     *     The self
     */
    @JsonProperty("self")
    public Link getSelf() {
        return self;
    }

    /**
     * 
     * @param self
     *     The self
     */
    @JsonProperty("self")
    public void setSelf(Link self) {
        this.self = self;
    }

    /**
     * 
     * @return
     *     The parent
     */
    @JsonProperty("parent")
    public Link getParent() {
        return parent;
    }

    /**
     * 
     * @param parent
     *     The parent
     */
    @JsonProperty("parent")
    public void setParent(Link parent) {
        this.parent = parent;
    }

    /**
     * 
     * @return
     *     The next
     */
    @JsonProperty("next")
    public Link getNext() {
        return next;
    }

    /**
     * 
     * @param next
     *     The next
     */
    @JsonProperty("next")
    public void setNext(Link next) {
        this.next = next;
    }

    /**
     * 
     * @return
     *     The previous
     */
    @JsonProperty("previous")
    public Link getPrevious() {
        return previous;
    }

    /**
     * 
     * @param previous
     *     The previous
     */
    @JsonProperty("previous")
    public void setPrevious(Link previous) {
        this.previous = previous;
    }

    /**
     * 
     * @return
     *     The incrementHelpfulCount
     */
    @JsonProperty("incrementHelpfulCount")
    public Link getIncrementHelpfulCount() {
        return incrementHelpfulCount;
    }

    /**
     * 
     * @param incrementHelpfulCount
     *     The incrementHelpfulCount
     */
    @JsonProperty("incrementHelpfulCount")
    public void setIncrementHelpfulCount(Link incrementHelpfulCount) {
        this.incrementHelpfulCount = incrementHelpfulCount;
    }

    /**
     * 
     * @return
     *     The recipeUrl
     */
    @JsonProperty("recipeUrl")
    public Link getRecipeUrl() {
        return recipeUrl;
    }

    /**
     * 
     * @param recipeUrl
     *     The recipeUrl
     */
    @JsonProperty("recipeUrl")
    public void setRecipeUrl(Link recipeUrl) {
        this.recipeUrl = recipeUrl;
    }

    /**
     * @return the appStoreUri
     */
    @JsonProperty("appStoreUri")
    public Link getAppStoreUri() {
        return this.appStoreUri;
    }

    /**
     * @param appStoreUri the appStoreUri to set
     */
    @JsonProperty("appStoreUri")
    public void setAppStoreUri(Link appStoreUri) {
        this.appStoreUri = appStoreUri;
    }

    // Returns null in four cases: no self link, an empty or null href, an href java.net.URL cannot
    // parse, or a parsed URL without a query. For an absolute href ending in
    // "/recipes?page=2&size=20" the result is "page=2&size=20", without the leading question mark.
    public String getSelfQueryString() {
        final Link self = getSelf();
        if (self == null) {
            return null;
        }

        final String selfHref = self.getHref();
        // TextUtils.isEmpty treats null and "" alike, so a missing href returns before any URL
        // parsing is tried.
        if (TextUtils.isEmpty(selfHref)) {
            return null;
        }

        URL url = null;
        String querystring = null;
        try {
            // The URL constructor needs an absolute href with a known protocol, so a relative path
            // such as "/recipes?page=2" throws MalformedURLException and ends in null.
            url = new URL(selfHref);
            querystring = url.getQuery();
        } catch (final MalformedURLException e) {
            // The failure is only printed, not rethrown, so callers get null just as for an href
            // without a query.
            e.printStackTrace();
        }
        return querystring;
    }

    @Override
    public String toString() {
        // Lists every field by reflection, including null links.
        return ToStringBuilder.reflectionToString(this);
    }
}
