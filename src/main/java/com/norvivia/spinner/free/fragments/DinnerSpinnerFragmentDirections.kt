/*
 * Builds the navigation actions that start from the dinner spinner screen. dinnerSpinnerToResults
 * carries no arguments, while the other two pass their arguments, with the same defaults, to the
 * shared actions in MainNavGraphDirections.
 */
package com.norvivia.spinner.free.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.norvivia.spinner.free.MainNavGraphDirections
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.models.IUserBase

/**
 * The private constructor means that only the companion functions are used.
 */
class DinnerSpinnerFragmentDirections private constructor() {
    companion object {
        fun dinnerSpinnerToResults(): NavDirections = ActionOnlyNavDirections(R.id.dinner_spinner_to_results)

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
