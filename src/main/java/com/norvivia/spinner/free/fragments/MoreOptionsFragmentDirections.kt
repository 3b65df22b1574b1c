/*
 * Builds the navigation requests for the more-options screen. Help and privacy are action-only
 * directions with an empty argument Bundle; profile and search requests forward to the graph-wide
 * directions. MoreOptionsFragment itself passes the same help and privacy action ids straight to
 * navigateSafe.
 */
package com.norvivia.spinner.free.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.norvivia.spinner.free.MainNavGraphDirections
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.models.IUserBase

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class MoreOptionsFragmentDirections private constructor() {
  companion object {
    fun actionMoreOptionsToPrivacyItem(): NavDirections =
        ActionOnlyNavDirections(R.id.action_more_options_to_privacy_item)

    fun actionMoreOptionsToFaq(): NavDirections =
        ActionOnlyNavDirections(R.id.action_more_options_to_faq)

    fun homeToProfile(user: IUserBase? = null): NavDirections =
        MainNavGraphDirections.homeToProfile(user)

    /**
     * With the defaults, the search request has an empty query, time "any" and no ingredient or
     * dietary filters.
     */
    fun goToSearchResults(
        query: String = "",
        time: String = "any",
        withIngredients: Array<String>? = null,
        withoutIngredients: Array<String>? = null,
        dietaryNeeds: Array<String>? = null
    ): NavDirections = MainNavGraphDirections.goToSearchResults(
            query, time, withIngredients,
            withoutIngredients, dietaryNeeds)
  }
}
