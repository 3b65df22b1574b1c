/*
 * Maps a JSON object holding two Taste lists, under the keys all and my, to allTastes and
 * myTastes.
 */
package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A null list is omitted when written, and unknown keys are ignored when read. A key absent from
 * the input leaves its list null rather than empty.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowedTastes implements Serializable
{

    private static final long serialVersionUID = 0L;

    @JsonProperty("all")
    private List<Taste> allTastes;

    @JsonProperty("my")
    private List<Taste> myTastes;

    @JsonProperty("all")
    public List<Taste> getAllTastes()
    {
        return allTastes;
    }

    @JsonProperty("all")
    public void setAllTastes(List<Taste> allTastes)
    {
        this.allTastes = allTastes;
    }

    @JsonProperty("my")
    public List<Taste> getMyTastes()
    {
        return myTastes;
    }

    @JsonProperty("my")
    public void setMyTastes(List<Taste> myTastes)
    {
        this.myTastes = myTastes;
    }

}
