/*
 * Defines navigation actions from the search filter screen to a recipe screen and a profile
 * screen. Each action is a private NavDirections whose argument Bundle is rebuilt every time
 * arguments is read. Callers can create them only through the companion factories, which return
 * the NavDirections interface type.
 */
package com.norvivia.spinner.free.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.models.IUserBase
import java.io.Serializable

class GlobalSearchResultsFilterFragmentDirections private constructor() {
  private data class GlobalSearchToRecipe(
    val recipeId: Int = 0,
    val isFromVideoIcon: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.global_search_to_recipe

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Both values are always written, so the target receives recipe_id 0 and
        // is_from_video_icon false when the caller passes nothing.
        result.putInt("recipe_id", this.recipeId)
        result.putBoolean("is_from_video_icon", this.isFromVideoIcon)
        return result
      }
  }

  private data class GlobalSearchToProfile(
    val user: IUserBase? = null
  ) : NavDirections {
    override val actionId: Int = R.id.global_search_to_profile

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check looks at the IUserBase interface, not the runtime object, so the branch is
        // fixed for every call. If the interface extends neither Parcelable nor Serializable, no
        // "user" key is written at all. A null user is stored as null under whichever branch
        // applies.
        if (Parcelable::class.java.isAssignableFrom(IUserBase::class.java)) {
          result.putParcelable("user", this.user as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(IUserBase::class.java)) {
          result.putSerializable("user", this.user as Serializable?)
        }
        return result
      }
  }

  companion object {
    fun globalSearchToRecipe(recipeId: Int = 0, isFromVideoIcon: Boolean = false): NavDirections
        = GlobalSearchToRecipe(recipeId, isFromVideoIcon)

    fun globalSearchToProfile(user: IUserBase? = null): NavDirections = GlobalSearchToProfile(user)
  }
}
