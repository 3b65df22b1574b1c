/*
 * Exposes the action that opens this share dialog by forwarding to the recipe-detail graph's own
 * direction.
 */
package com.norvivia.spinner.free.fragments.dialogs

import androidx.navigation.NavDirections

import com.norvivia.spinner.free.NavRecipeDetailDirections

class ShareRecipeFragmentDirections private constructor() {
    companion object {
        fun recipeToShareDialog(): NavDirections = NavRecipeDetailDirections.recipeToShareDialog()
    }
}
