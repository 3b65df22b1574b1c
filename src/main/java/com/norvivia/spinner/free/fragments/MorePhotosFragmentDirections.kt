/*
 * Builds the navigation requests for the more-photos screen. The share dialog request is delegated
 * to the recipe detail graph's directions. The profile request is a private NavDirections type
 * whose arguments Bundle is rebuilt on each read and holds the user under the "user" key.
 */
package com.norvivia.spinner.free.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.norvivia.spinner.free.NavRecipeDetailDirections
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.models.IUserBase
import java.io.Serializable

class MorePhotosFragmentDirections private constructor() {
  companion object {
    /**
     * A null or omitted user is still passed on, as a null value in the Bundle.
     */
    fun morePhotosToProfile(user: IUserBase? = null): NavDirections =
        MorePhotosToProfile(user)

    fun recipeToShareDialog(): NavDirections =
        NavRecipeDetailDirections.recipeToShareDialog()
  }

  private data class MorePhotosToProfile(
    val user: IUserBase? = null
  ) : NavDirections {
    override val actionId: Int = R.id.more_photos_to_profile

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The supertypes of IUserBase decide which put call is used, whatever the runtime object
        // is; if IUserBase extends neither interface, "user" is left out and the target screen
        // gets no user argument.
        if (Parcelable::class.java.isAssignableFrom(IUserBase::class.java)) {
          result.putParcelable("user", this.user as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(IUserBase::class.java)) {
          result.putSerializable("user", this.user as Serializable?)
        }
        return result
      }
  }
}
