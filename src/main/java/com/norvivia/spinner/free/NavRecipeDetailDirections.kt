/*
 * Provides one argument-free navigation action from recipe detail, holding only its action id.
 */
package com.norvivia.spinner.free

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class NavRecipeDetailDirections private constructor() {
  companion object {
    fun recipeToShareDialog(): NavDirections =
        ActionOnlyNavDirections(R.id.recipe_to_share_dialog)
  }
}
