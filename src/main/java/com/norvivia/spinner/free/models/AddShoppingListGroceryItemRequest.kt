package com.norvivia.spinner.free.models

import androidx.annotation.Keep

/**
 * Request to add a grocery item to the shopping list.
 **/
@Keep
data class AddShoppingListGroceryItemRequest(
        val ingredientId: String,
        val recipeId: String,
        val servings: String)
