/*
 * Gives the video playback screen the recipe-detail graph's share-dialog action by forwarding to
 * NavRecipeDetailDirections.
 */
package com.norvivia.spinner.free.fragments

import androidx.navigation.NavDirections
import com.norvivia.spinner.free.NavRecipeDetailDirections

class VideoPlaybackFragmentDirections private constructor() {
    companion object {
        fun recipeToShareDialog():
                NavDirections = NavRecipeDetailDirections.recipeToShareDialog()
    }
}
