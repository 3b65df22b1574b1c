/*
 * Builds NavDirections for two navigation actions. Each private data class pairs a fixed action id
 * with a Bundle that is rebuilt every time arguments is read. The outer constructor is private, so
 * the companion functions are the only way to create these directions.
 */
package com.norvivia.spinner.free

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.norvivia.spinner.free.models.IUserBase
import java.io.Serializable

class MainNavGraphDirections private constructor() {
  private data class HomeToProfile(
    val user: IUserBase? = null
  ) : NavDirections {
    override val actionId: Int = R.id.home_to_profile

    override val arguments: Bundle get() {
      val result = Bundle()
      // The user is stored as Parcelable when IUserBase extends Parcelable, and as Serializable
      // otherwise. If it extends neither, the Bundle comes back empty and no user is passed. A
      // null user is stored as a null entry.
      if (Parcelable::class.java.isAssignableFrom(IUserBase::class.java)) {
        result.putParcelable("user", this.user as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(IUserBase::class.java)) {
        result.putSerializable("user", this.user as Serializable?)
      }
      return result
    }
  }

  private data class GoToSearchResults(
    val query: String = "",
    val time: String = "any",
    val withIngredients: Array<String>? = null,
    val withoutIngredients: Array<String>? = null,
    val dietaryNeeds: Array<String>? = null
  ) : NavDirections {
    override val actionId: Int = R.id.go_to_search_results

    override val arguments: Bundle get() {
      val result = Bundle()
      // Default values such as time "any" are written as real values, so the receiver sees them
      // even when the caller left them out. Null arrays go in as null entries.
      result.putString("query", this.query)
      result.putString("time", this.time)
      result.putStringArray("with_ingredients", this.withIngredients)
      result.putStringArray("without_ingredients", this.withoutIngredients)
      result.putStringArray("dietary_needs", this.dietaryNeeds)
      return result
    }
  }

  companion object {
    fun homeToProfile(user: IUserBase? = null): NavDirections = HomeToProfile(user)

    fun goToSearchResults(
      query: String = "",
      time: String = "any",
      withIngredients: Array<String>? = null,
      withoutIngredients: Array<String>? = null,
      dietaryNeeds: Array<String>? = null
    ): NavDirections = GoToSearchResults(query, time, withIngredients, withoutIngredients,
        dietaryNeeds)
  }
}
