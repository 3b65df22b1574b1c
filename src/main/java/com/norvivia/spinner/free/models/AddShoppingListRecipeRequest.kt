/*
 * Request body pairing a recipe id with an optional servings string.
 */
package com.norvivia.spinner.free.models

import androidx.annotation.Keep

@Keep
data class AddShoppingListRecipeRequest(
        val recipeId: String,
        val servings: String?
)
