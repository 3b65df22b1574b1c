/*
 * Builds the navigation actions available from the reviews screen. moreReviewsToProfile wraps an
 * optional user in a NavDirections whose bundle is built on each read, and recipeToShareDialog
 * passes through to the recipe-detail graph's own action.
 */
package com.norvivia.spinner.free.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.norvivia.spinner.free.NavRecipeDetailDirections
import com.norvivia.spinner.free.models.IUserBase
import java.io.Serializable

class MoreReviewsFragmentDirections private constructor() {
  companion object {
    fun moreReviewsToProfile(user: IUserBase? = null): NavDirections =
        MoreReviewsFragmentDirections.MoreReviewsToProfile(user)

    fun recipeToShareDialog(): NavDirections =
        NavRecipeDetailDirections.recipeToShareDialog()
  }

  private data class MoreReviewsToProfile(
    public val user: IUserBase? = null
  ) : NavDirections {
    override val actionId: Int = com.norvivia.spinner.free.R.id.more_reviews_to_profile

    override val arguments: Bundle
      get() {
        val __result = Bundle()
        // The user is put under "user" as a Parcelable or as a Serializable, depending on which
        // one IUserBase extends; if it extends neither, the bundle stays empty.
        if (Parcelable::class.java.isAssignableFrom(IUserBase::class.java)) {
          __result.putParcelable("user", this.user as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(IUserBase::class.java)) {
          __result.putSerializable("user", this.user as Serializable?)
        }
        return __result
      }
  }
}
