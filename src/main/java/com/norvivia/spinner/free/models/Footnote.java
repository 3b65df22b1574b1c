package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A footnote line under a recipe, shown in italics when the server says so.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Footnote implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonIgnore
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @JsonProperty("text")
    @DatabaseField
    private String text;

    @JsonProperty("italicize")
    @DatabaseField
    private boolean italicize;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    public boolean shouldItalicize() { return italicize; }
    public void setItalicize(boolean italicize) { this.italicize = italicize; }
}
