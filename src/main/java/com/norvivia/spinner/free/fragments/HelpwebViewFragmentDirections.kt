/*
 * Gives the help web view screen two navigation actions by delegating to MainNavGraphDirections.
 * The action ids and argument keys therefore come from that shared class, not from this one.
 */
package com.norvivia.spinner.free.fragments

import androidx.navigation.NavDirections
import com.norvivia.spinner.free.MainNavGraphDirections
import com.norvivia.spinner.free.models.IUserBase

class HelpwebViewFragmentDirections private constructor() {
  companion object {
    fun homeToProfile(user: IUserBase? = null): NavDirections = MainNavGraphDirections.homeToProfile(user)

    /**
     * The arguments are passed through unchanged and in order. Omitted ones take the defaults
     * declared here, not any defaults MainNavGraphDirections declares.
     */
    fun goToSearchResults(
      query: String = "",
      time: String = "any",
      withIngredients: Array<String>? = null,
      withoutIngredients: Array<String>? = null,
      dietaryNeeds: Array<String>? = null
    ): NavDirections = MainNavGraphDirections.goToSearchResults(query, time, withIngredients,
        withoutIngredients, dietaryNeeds)
  }
}
