/*
 * Exposes the recipe-to-share action from this dialog by delegating to the recipe-detail graph's
 * directions.
 */
package com.norvivia.spinner.free.fragments.dialogs

import androidx.navigation.NavDirections
import com.norvivia.spinner.free.NavRecipeDetailDirections

class ServingsDialogFragmentDirections private constructor() {
    companion object {
        fun recipeToShareDialog(): NavDirections = NavRecipeDetailDirections.recipeToShareDialog()
    }
}
