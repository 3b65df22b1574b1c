/*
 * Carries a single shoppingListRecipeId value that Jackson maps to and from JSON.
 */
package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * A null id is left out when written, and unknown properties in incoming JSON are skipped instead
 * of failing the read.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "shoppingListRecipeId"
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddShoppingListRecipe {

    @JsonProperty("shoppingListRecipeId")
    private Integer shoppingListRecipeId;

    @JsonProperty("shoppingListRecipeId")
    public Integer getShoppingListRecipeId() {
        return shoppingListRecipeId;
    }

    @JsonProperty("shoppingListRecipeId")
    public void setShoppingListRecipeId(Integer shoppingListRecipeId) {
        this.shoppingListRecipeId = shoppingListRecipeId;
    }

}
