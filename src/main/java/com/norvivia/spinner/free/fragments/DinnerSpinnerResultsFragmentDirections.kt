/*
 * Builds the navigation actions that start from the dinner spinner results screen. The two local
 * actions are private data classes that pack their fields into a new Bundle each time arguments is
 * read. The companion returns them as plain NavDirections and passes the search and profile
 * actions on to MainNavGraphDirections.
 */
package com.norvivia.spinner.free.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.norvivia.spinner.free.MainNavGraphDirections
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.models.IUserBase
import java.io.Serializable

class DinnerSpinnerResultsFragmentDirections private constructor() {
    private data class DinnerSpinnerResultsToProfile(
        val user: IUserBase? = null,
    ) : NavDirections {
        override val actionId = R.id.dinner_spinner_results_to_profile

        override val arguments get() = Bundle().apply {
            // The check tests the declared IUserBase type, not the object. user is stored as
            // Parcelable if the interface extends Parcelable, otherwise as Serializable, and it is
            // left out of the bundle if the interface extends neither.
            if (Parcelable::class.java.isAssignableFrom(IUserBase::class.java)) {
                putParcelable("user", user as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(IUserBase::class.java)) {
                putSerializable("user", user as Serializable?)
            }
        }
    }

    private data class DinnerSpinnerItemToRecipe(
        val recipeId: Int = 0,
        val isFromVideoIcon: Boolean = false,
    ) : NavDirections {
        override val actionId = R.id.dinner_spinner_item_to_recipe

        /**
         * When the caller gives no values, 0 and false are sent, so the bundle always holds both
         * keys.
         */
        override val arguments get() = Bundle().apply {
            putInt("recipe_id", recipeId)
            putBoolean("is_from_video_icon", isFromVideoIcon)
        }
    }

    /**
     * Callers see only NavDirections, so the private classes stay hidden while their data-class
     * equality still applies.
     */
    companion object {
         fun dinnerSpinnerResultsToProfile(
            user: IUserBase? = null,
        ): NavDirections = DinnerSpinnerResultsToProfile(user)

         fun dinnerSpinnerItemToRecipe(
            recipeId: Int = 0,
            isFromVideoIcon: Boolean = false,
        ): NavDirections = DinnerSpinnerItemToRecipe(recipeId, isFromVideoIcon)

        fun goToSearchResults(
            query: String = "",
            time: String = "any",
            withIngredients: Array<String>? = null,
            withoutIngredients: Array<String>? = null,
            dietaryNeeds: Array<String>? = null,
        ) = MainNavGraphDirections.goToSearchResults(query, time, withIngredients, withoutIngredients, dietaryNeeds)

        fun homeToProfile(
            user: IUserBase? = null,
        ) = MainNavGraphDirections.homeToProfile(user)
    }
}
