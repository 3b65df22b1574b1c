/*
 * Builds the navigation requests that the home screen's feed and search actions pass to a
 * NavController. Profile and search requests are forwarded to the graph-wide directions, so every
 * screen using them sends the same action. Feed item requests are private NavDirections types that
 * pair a fixed action id with a Bundle rebuilt on each read of arguments. Every parameter has a
 * default, so a request with omitted values still fills its Bundle.
 */
package com.norvivia.spinner.free.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.norvivia.spinner.free.MainNavGraphDirections
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.models.IUserBase
import java.io.Serializable

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class HomeFragmentDirections private constructor() {
  companion object {
    fun homeToProfile(user: IUserBase? = null): NavDirections =
        MainNavGraphDirections.homeToProfile(user)

    fun goToSearchResults(
        query: String = "",
        time: String = "any",
        withIngredients: Array<String>? = null,
        withoutIngredients: Array<String>? = null,
        dietaryNeeds: Array<String>? = null
    ): NavDirections = MainNavGraphDirections.goToSearchResults(
            query, time, withIngredients,
            withoutIngredients, dietaryNeeds)

    fun feedItemToProfile(user: IUserBase? = null): NavDirections =
        FeedItemToProfile(user)

    /**
     * With the defaults, the request carries recipe id 0 and a false video icon flag.
     */
    fun feedItemToRecipe(recipeId: Int = 0, isFromVideoIcon: Boolean = false):
        NavDirections = FeedItemToRecipe(recipeId, isFromVideoIcon)
  }

  private data class FeedItemToProfile(
    val user: IUserBase? = null
  ) : NavDirections {
    override val actionId: Int = R.id.feed_item_to_profile

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check runs on IUserBase's declared type, not on the runtime object, so it picks the
        // same put call every time; if IUserBase extends neither interface, the Bundle has no
        // "user" key at all.
        if (Parcelable::class.java.isAssignableFrom(IUserBase::class.java)) {
          // A null user is still stored, as a null value under "user".
          result.putParcelable("user", this.user as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(IUserBase::class.java)) {
          result.putSerializable("user", this.user as Serializable?)
        }
        return result
      }
  }

  private data class FeedItemToRecipe(
    val recipeId: Int = 0,
    val isFromVideoIcon: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.feed_item_to_recipe

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // These keys must match the ones the target screen reads, or it will see missing
        // arguments.
        result.putInt("recipe_id", this.recipeId)
        result.putBoolean("is_from_video_icon", this.isFromVideoIcon)
        return result
      }
  }
}
