/*
 * Carries the recipe screen's two arguments, a recipe id and a video-icon flag, between navigation
 * Bundles, a SavedStateHandle and a typed value object. Both the Bundle pair and the
 * SavedStateHandle pair use the same two string keys, so a value written one way reads back
 * unchanged the same way. Absent keys fall back to the constructor defaults of 0 and false.
 */
package com.norvivia.spinner.free.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class RecipeFragmentArgs(
  public val recipeId: Int = 0,
  public val isFromVideoIcon: Boolean = false
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("recipe_id", this.recipeId)
    result.putBoolean("is_from_video_icon", this.isFromVideoIcon)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("recipe_id", this.recipeId)
    result.set("is_from_video_icon", this.isFromVideoIcon)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): RecipeFragmentArgs {
      // Sets the loader used if the Bundle still has to be unparcelled, before any value is read.
      bundle.setClassLoader(RecipeFragmentArgs::class.java.classLoader)
      val __recipeId : Int
      if (bundle.containsKey("recipe_id")) {
        __recipeId = bundle.getInt("recipe_id")
      } else {
        __recipeId = 0
      }
      val __isFromVideoIcon : Boolean
      if (bundle.containsKey("is_from_video_icon")) {
        __isFromVideoIcon = bundle.getBoolean("is_from_video_icon")
      } else {
        __isFromVideoIcon = false
      }
      return RecipeFragmentArgs(__recipeId, __isFromVideoIcon)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RecipeFragmentArgs {
      // The local is nullable because SavedStateHandle reads are untyped. A key that is present
      // but holds null is rejected, while a missing key gives the default. So a handle without
      // "recipe_id" yields 0, but one that maps it to null throws.
      val __recipeId : Int?
      if (savedStateHandle.contains("recipe_id")) {
        __recipeId = savedStateHandle["recipe_id"]
        if (__recipeId == null) {
          throw IllegalArgumentException("Argument \"recipe_id\" of type integer does not support null values")
        }
      } else {
        __recipeId = 0
      }
      val __isFromVideoIcon : Boolean?
      if (savedStateHandle.contains("is_from_video_icon")) {
        __isFromVideoIcon = savedStateHandle["is_from_video_icon"]
        if (__isFromVideoIcon == null) {
          throw IllegalArgumentException("Argument \"is_from_video_icon\" of type boolean does not support null values")
        }
      } else {
        __isFromVideoIcon = false
      }
      return RecipeFragmentArgs(__recipeId, __isFromVideoIcon)
    }
  }
}
