/*
 * Holds the profile screen's navigation arguments, an optional user and user id, and converts them
 * to and from a Bundle or SavedStateHandle. The keys are "user" and "user_id", and a missing key
 * reads back as null. The user is written as Parcelable when IUserBase extends Parcelable, and
 * otherwise as Serializable. When IUserBase extends neither, writing omits the user, but reading
 * throws only when a "user" key is present.
 */
package com.norvivia.spinner.free.fragments

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import com.norvivia.spinner.free.models.IUserBase

import java.io.Serializable

import kotlin.jvm.JvmStatic

data class ProfileFragmentArgs(
  val user: IUserBase? = null,
  val userId: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // The test looks at the declared interface, not the runtime object, and as? stores null for an
    // object that does not implement it.
    if (Parcelable::class.java.isAssignableFrom(IUserBase::class.java)) {
      result.putParcelable("user", this.user as? Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(IUserBase::class.java)) {
      result.putSerializable("user", this.user as? Serializable)
    }
    result.putString("user_id", this.userId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(IUserBase::class.java)) {
      result.set("user", this.user as? Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(IUserBase::class.java)) {
      result.set("user", this.user as? Serializable)
    }
    result.set("user_id", this.userId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ProfileFragmentArgs {
      // The class's own loader is set before get so that the app's Parcelable classes can be
      // unmarshalled.
      bundle.classLoader = ProfileFragmentArgs::class.java.classLoader
      val __user : IUserBase?
      if (bundle.containsKey("user")) {
        if (Parcelable::class.java.isAssignableFrom(IUserBase::class.java) ||
            Serializable::class.java.isAssignableFrom(IUserBase::class.java)) {
          // Unchecked cast: any other type stored under "user" throws ClassCastException.
          __user = bundle.get("user") as IUserBase?
        } else {
          throw UnsupportedOperationException(IUserBase::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __user = null
      }
      val __userId : String?
      if (bundle.containsKey("user_id")) {
        // A present key holding null also yields null.
        __userId = bundle.getString("user_id")
      } else {
        __userId = null
      }
      return ProfileFragmentArgs(__user, __userId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ProfileFragmentArgs {
      val __user : IUserBase?
      if (savedStateHandle.contains("user")) {
        if (Parcelable::class.java.isAssignableFrom(IUserBase::class.java) ||
            Serializable::class.java.isAssignableFrom(IUserBase::class.java)) {
          __user = savedStateHandle.get<IUserBase?>("user")
        } else {
          throw UnsupportedOperationException(IUserBase::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __user = null
      }
      val __userId : String?
      if (savedStateHandle.contains("user_id")) {
        // Mirrors fromBundle, but no class loader is needed because the handle holds objects
        // directly.
        __userId = savedStateHandle.get<String?>("user_id")
      } else {
        __userId = null
      }
      return ProfileFragmentArgs(__user, __userId)
    }
  }
}
