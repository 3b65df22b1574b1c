/*
 * Gives the shopping list screen two actions from the main navigation graph by forwarding to
 * MainNavGraphDirections. The private constructor leaves only the companion functions usable.
 */
package com.norvivia.spinner.free.fragments

import androidx.navigation.NavDirections
import com.norvivia.spinner.free.MainNavGraphDirections
import com.norvivia.spinner.free.models.IUserBase

class ShoppingListFragmentDirections private constructor() {
    companion object {
        fun homeToProfile(user: IUserBase? = null):
                NavDirections = MainNavGraphDirections.homeToProfile(user)

        /**
         * Defaults give an unfiltered search: empty query, time "any" and no ingredient or dietary
         * filters.
         */
        fun goToSearchResults(
            query: String = "", time: String = "any",
            withIngredients: Array<String>? = null, withoutIngredients: Array<String>? = null,
            dietaryNeeds: Array<String>? = null
        ): NavDirections =
            MainNavGraphDirections.goToSearchResults(
                query,
                time,
                withIngredients,
                withoutIngredients,
                dietaryNeeds
            )
    }
}
