/*
 * Exposes the recipe-detail graph's share-dialog action to the nutrition screen, through a
 * static-only holder.
 */
package com.norvivia.spinner.free.fragments

import androidx.navigation.NavDirections

import com.norvivia.spinner.free.NavRecipeDetailDirections

class NutritionFragmentDirections private constructor() {
  companion object {
    fun recipeToShareDialog(): NavDirections = NavRecipeDetailDirections.recipeToShareDialog()
  }
}
