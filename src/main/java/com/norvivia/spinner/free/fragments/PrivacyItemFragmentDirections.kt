/*
 * Navigation actions offered from the privacy screen, each forwarded to the main graph's global
 * action. Search defaults to an empty query, time "any", and no ingredient or dietary filters.
 */
package com.norvivia.spinner.free.fragments

import androidx.navigation.NavDirections

import com.norvivia.spinner.free.MainNavGraphDirections
import com.norvivia.spinner.free.models.IUserBase

class PrivacyItemFragmentDirections private constructor() {
  companion object {
    fun homeToProfile(user: IUserBase? = null): NavDirections = MainNavGraphDirections.homeToProfile(user)

    fun goToSearchResults(
      query: String = "",
      time: String = "any",
      withIngredients: Array<String>? = null,
      withoutIngredients: Array<String>? = null,
      dietaryNeeds: Array<String>? = null
    ): NavDirections =
        MainNavGraphDirections.goToSearchResults(query, time, withIngredients, withoutIngredients,
        dietaryNeeds)
  }
}
