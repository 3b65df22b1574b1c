/*
 * Collects nutrition facts from JSON into a map keyed by property name, reading each value as a
 * NutritionItem. Jackson passes every incoming property through add and writes the map back out
 * through getProperties. The property order annotation names the expected keys, but no matching
 * fields exist.
 */
package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "calories",
    "fat",
    "cholesterol",
    "sodium",
    "carbohydrates",
    "protein",
    "folate",
    "magnesium",
    "vitaminB6",
    "niacin",
    "thiamin",
    "iron",
    "calcium",
    "vitaminC",
    "vitaminA",
    "sugars",
    "potassium",
    "saturatedFat",
    "caloriesFromFat",
    "fiber"
})
public class Nutrition implements Serializable{

    private static final long serialVersionUID = 0L;
    @JsonIgnore
    private HashMap<String, NutritionItem> additionalProperties = new HashMap<String, NutritionItem>();

    /**
     * 
     * @return
     *     The additionalProperties
     */
    @JsonAnyGetter
    public HashMap<String, NutritionItem> getProperties() {
        // Returns the live map, so changes a caller makes to it show up in this object.
        return this.additionalProperties;
    }

    /**
     * @param name
     * 			String representing the name of the property.
     * @param item
     * 			NutritionItem to set for the property.
     */
    @JsonAnySetter
    public void add(String name, NutritionItem item) {
        // A repeated name replaces the earlier item.
        this.additionalProperties.put(name, item);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

	@Override
	public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Nutrition that = (Nutrition) o;

        // Equality looks only at the set of names: two objects that both hold calories and fat are
        // equal even when their NutritionItem values differ.
        return this.additionalProperties.keySet().equals(that.additionalProperties.keySet());
	}

	@Override
	public int hashCode() {
		// Hashes the same key set, so equal objects get equal hash codes.
		return this.additionalProperties.keySet().hashCode();
	}
}
