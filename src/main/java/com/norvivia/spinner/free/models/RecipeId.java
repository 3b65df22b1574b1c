package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One entry of the recipe-box id list: a recipe id and its favourite type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecipeId implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonProperty("id")
    private int id;

    @JsonProperty("type")
    private int type;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
