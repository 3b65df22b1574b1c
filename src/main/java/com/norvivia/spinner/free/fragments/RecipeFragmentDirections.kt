/*
 * Builds the navigation requests that leave the recipe screen. The dialogs, nutrition, photos,
 * reviews and video take no arguments, a nested recipe takes an id and a video flag, and a profile
 * takes a user. Each factory returns a NavDirections: the navigation controller resolves its
 * actionId in the graph and passes its arguments Bundle to the destination.
 */
package com.norvivia.spinner.free.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.norvivia.spinner.free.NavRecipeDetailDirections
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.models.IUserBase
import java.io.Serializable

public class RecipeFragmentDirections private constructor() {
  private data class RecipeToRecipe(
    public val recipeId: Int = 0,
    public val isFromVideoIcon: Boolean = false
  ) : NavDirections {
    public override val actionId: Int = R.id.recipe_to_recipe

    /**
     * Writes the keys that RecipeFragmentArgs reads. Navigating recipe to recipe with recipeId 42
     * opens a screen whose fromBundle yields 42, while a renamed key would give 0 without any
     * error.
     */
    public override val arguments: Bundle get() {
      val result = Bundle()
      result.putInt("recipe_id", this.recipeId)
      result.putBoolean("is_from_video_icon", this.isFromVideoIcon)
      return result
    }
  }

  private data class RecipeToProfile(
    public val user: IUserBase? = null
  ) : NavDirections {
    public override val actionId: Int = R.id.recipe_to_profile

    public override val arguments: Bundle get() {
      val result = Bundle()
      // As in the profile directions, the branch depends on the declared supertypes of IUserBase.
      // If it has neither, no "user" entry is written.
      if (Parcelable::class.java.isAssignableFrom(IUserBase::class.java)) {
        result.putParcelable("user", this.user as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(IUserBase::class.java)) {
        result.putSerializable("user", this.user as Serializable?)
      }
      return result
    }
  }

  public companion object {
    public fun recipeToServingsDialog(): NavDirections =
        ActionOnlyNavDirections(R.id.recipe_to_servings_dialog)

    /**
     * Takes its action id and arguments from NavRecipeDetailDirections instead of an R.id constant
     * in this class.
     */
    public fun recipeToShareDialog(): NavDirections = NavRecipeDetailDirections.recipeToShareDialog()

    public fun recipeToNutrition(): NavDirections = ActionOnlyNavDirections(R.id.recipe_to_nutrition)

    public fun recipeToMorePhotos(): NavDirections =
        ActionOnlyNavDirections(R.id.recipe_to_more_photos)

    public fun recipeToMoreReviews(): NavDirections =
        ActionOnlyNavDirections(R.id.recipe_to_more_reviews)

    public fun recipeToVideo(): NavDirections = ActionOnlyNavDirections(R.id.recipe_to_video)

    public fun recipeToRecipe(recipeId: Int = 0, isFromVideoIcon: Boolean = false): NavDirections
        = RecipeToRecipe(recipeId, isFromVideoIcon)

    public fun recipeToProfile(user: IUserBase? = null): NavDirections = RecipeToProfile(user)
  }
}
