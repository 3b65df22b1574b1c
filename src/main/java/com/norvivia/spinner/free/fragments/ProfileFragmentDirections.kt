/*
 * Builds navigation requests that leave the profile screen. Each companion factory returns a
 * NavDirections that pairs an action id from R.id with an argument Bundle, which the navigation
 * controller reads when navigate is called. Actions without arguments use ActionOnlyNavDirections,
 * while the two private data classes turn their fields into Bundle entries on demand.
 */
package com.norvivia.spinner.free.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.models.IUserBase
import java.io.Serializable

/**
 * The private constructor leaves the companion factories as the only way to get these directions.
 */
class ProfileFragmentDirections private constructor() {
  private data class RecipeboxToRecipebox(
    val user: IUserBase? = null
  ) : NavDirections {
    override val actionId: Int = R.id.recipebox_to_recipebox

    /**
     * A new Bundle is built on every read of this property.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      // The test checks the declared IUserBase interface, not the runtime object. If IUserBase
      // extends neither Parcelable nor Serializable, the Bundle comes back without a "user" entry.
      // A null user is stored as a null value under that key.
      if (Parcelable::class.java.isAssignableFrom(IUserBase::class.java)) {
        result.putParcelable("user", this.user as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(IUserBase::class.java)) {
        result.putSerializable("user", this.user as Serializable?)
      }
      return result
    }
  }

  private data class FavoriteItemToRecipe(
    val recipeId: Int = 0,
    val isFromVideoIcon: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.favorite_item_to_recipe

    override val arguments: Bundle get() {
      val result = Bundle()
      // These keys must match RecipeFragmentArgs.fromBundle, which falls back to 0 and false for
      // any key it cannot find.
      result.putInt("recipe_id", this.recipeId)
      result.putBoolean("is_from_video_icon", this.isFromVideoIcon)
      return result
    }
  }

  companion object {
    public fun recipeboxToEditProfile(): NavDirections =
        ActionOnlyNavDirections(R.id.recipebox_to_edit_profile)

    public fun recipeboxToRecipebox(user: IUserBase? = null): NavDirections =
        RecipeboxToRecipebox(user)

    public fun favoriteItemToRecipe(recipeId: Int = 0, isFromVideoIcon: Boolean = false):
        NavDirections = FavoriteItemToRecipe(recipeId, isFromVideoIcon)
  }
}
