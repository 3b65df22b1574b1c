/*
 * Holds the state of one recipe screen and passes each network request to RecipeDataRepository.
 * The repository reports progress and results into a MutableLiveData owned by this view model, one
 * per kind of call, for the UI to observe. The current recipe sits in one property; recipeId reads
 * and writes through it, and replacing the whole recipe records old and new values as crash-report
 * keys.
 */
package com.norvivia.spinner.free.viewmodels

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.AddShoppingListRecipe
import com.norvivia.spinner.free.models.Recipe
import com.norvivia.spinner.free.models.Review
import com.norvivia.spinner.free.models.ReviewList
import com.norvivia.spinner.free.repositories.RecipeDataRepository
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import java.io.File
import timber.log.Timber

class RecipeViewModel : FavoriteManagerViewModel() {
    /**
     * The JVM accessors are renamed so they don't clash with the explicit getRecipe and setRecipe
     * functions below.
     */
    @get:JvmName("recipeValue") @set:JvmName("recipeValue")
    var recipe: Recipe = Recipe()
        set(value) {
            // Record the previous and new recipe in crash reports; -123 marks a missing value
            if (recipe.recipeId != value.recipeId || recipe.servings != value.servings) {
                Firebase.crashlytics.setCustomKey("RecipeId Prev", recipe.recipeId ?: -123)
                Firebase.crashlytics.setCustomKey("Servings Prev", recipe.servings ?: -123)
                Firebase.crashlytics.setCustomKey("RecipeId", value.recipeId ?: -123)
                Firebase.crashlytics.setCustomKey("Servings", value.servings ?: -123)
            }

            // Assigned only after logging, so the "Prev" keys still read the outgoing recipe.
            field = value
        }

    var recipeId: Int
        get() = recipe.recipeId ?: 0
        set(value) {
            // Writes the id into the current Recipe object in place, so the recipe setter and its
            // crash keys are not triggered.
            if (recipe.recipeId == null || recipe.recipeId != value) {
                recipe.recipeId = value
            }
        }

    fun getRecipe() = recipe
    fun setRecipe(recipe: Recipe) { this.recipe = recipe }

    fun loadRecipeFromDB(): Recipe? = RecipeDataRepository.loadRecipeFromDB(recipeId)

    fun isRecipeLoaded(): Boolean {
        // For example, id 5 with servings 0 is not loaded, and id 5 with null servings and title
        // "Soup" is loaded.
        return recipeId != 0 && (recipe.servings == null || recipe.servings != 0) && !recipe.title.isNullOrBlank()
    }

    var wereIngredientsAdded = false
    var servingsSpinnerValue = 0
    var lastTabPosition = 0
    var deepLinkVideoShown = false
    /**
     * Keys are nullable, so an entry may be stored under null.
     */
    var checkedIngredients: HashMap<Int?, Boolean> = HashMap()
    val markReviewHelpfulCallResource = MutableLiveData<Resource<Int>>()
    val reviewListCallResource = MutableLiveData<Resource<ReviewList>>()
    var fullReviewList: MutableList<Review> = ArrayList()
    var recipeSharePhoto: Uri? = null
    val shoppingListDeleteRecipeCallResource = MutableLiveData<Resource<Void?>>()
    var addShoppingListRecipeCalLResource = MutableLiveData<Resource<AddShoppingListRecipe>>()
    var addShoppingListRecipeItemCalLResource = MutableLiveData<Resource<Void?>>()
    var uploadRecipePhotoCallResource = MutableLiveData<Resource<Void?>>()
    var getRecipeCallResource = MutableLiveData<Resource<Recipe>>()

    /** The forms of the recipe and video activities; the recipe is public unless a cook's profile id is given. */
    fun loadGetRecipe(context: Context, showLoading: Boolean, recipeId: Int, profileId: Int?) =
        loadGetRecipe((profileId ?: 0) != 0, recipeId, 0)

    /**
     * The context is not passed on; this call is the same as the three-argument form.
     */
    fun loadGetRecipe(context: Context, isPersonalRecipe: Boolean, recipeId: Int, servings: Int) =
        loadGetRecipe(isPersonalRecipe, recipeId, servings)

    /**
     * The result is posted to getRecipeCallResource, so every overload feeds the same observable.
     */
    fun loadGetRecipe(isPersonalRecipe: Boolean, recipeId: Int, servings: Int) {
        RecipeDataRepository.getRecipe(isPersonalRecipe, recipeId, servings, getRecipeCallResource)
    }

    /**
     * Returns the shared LiveData, so repeated uploads report through the same stream that
     * observers already hold.
     */
    fun loadRecipeUploadPhoto(recipeId: Int, photo: File): MutableLiveData<Resource<Void?>> {
        RecipeDataRepository.uploadRecipePhoto(recipeId, photo, uploadRecipePhotoCallResource)
        return uploadRecipePhotoCallResource
    }

    fun loadAddShoppingListRecipeItem(
        userId: Int,
        ingredientId: Int,
        recipeId: Int,
        servings: Int
    ) {
        // Progress and result go to addShoppingListRecipeItemCalLResource.
        RecipeDataRepository.addShoppingListRecipeItem(
            userId, ingredientId,
            recipeId, servings, addShoppingListRecipeItemCalLResource
        )
    }

    fun loadAddShoppingListRecipe(userId: Int, recipe: Recipe) {
        RecipeDataRepository.addShoppingListRecipe(userId, recipe, addShoppingListRecipeCalLResource)
    }

    fun loadDeleteRecipeDefaultShoppingList(userId: Int, recipeId: Int) {
        RecipeDataRepository.deleteRecipeDefaultShoppingList(
            userId, recipeId,
            shoppingListDeleteRecipeCallResource
        )
    }

    /**
     * The outcome is posted to markReviewHelpfulCallResource.
     */
    fun loadMarkReviewHelpful(recipeId: Int, reviewId: Int) {
        RecipeDataRepository.markReviewHelpful(recipeId, reviewId, markReviewHelpfulCallResource)
    }

    /**
     * The url is passed unchanged to the repository, and the results arrive in
     * reviewListCallResource.
     */
    fun loadReviewList(recipeId: Int, url: String) {
        RecipeDataRepository.reviewList(recipeId, url, reviewListCallResource)
    }

    override fun onCleared() {
        super.onCleared()
        Timber.d("RecipeViewModel onCleared")
    }
}
