package com.norvivia.spinner.free.models

import androidx.annotation.Keep

/**
 * Represents the request body needed to add an item of a given type to the Recipe Box.
 */
@Keep
data class RecipeBoxAddRequestType(
        val recipeID: Int,
        val type: String)
