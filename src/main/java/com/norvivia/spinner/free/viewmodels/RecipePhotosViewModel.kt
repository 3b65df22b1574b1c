/*
 * Supplies a recipe's photos to observers of recipePhotosCallResource. They are either read from
 * the local database or requested through RecipeDataRepository with the stored url. The view model
 * also keeps paging and selected-photo fields for the screen.
 */
package com.norvivia.spinner.free.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.database.DatabaseHelper
import com.norvivia.spinner.free.models.Photo
import com.norvivia.spinner.free.models.Photos
import com.norvivia.spinner.free.repositories.RecipeDataRepository

class RecipePhotosViewModel : ViewModel() {

    val recipePhotosCallResource = MutableLiveData<Resource<Photos>>()

    val fullPhotoList: MutableList<Photo> = ArrayList()
    var url: String? = null
    var mHasMorePhotos: Boolean = false
    var selectedPhotoPositionUrl: String? = null

    fun getPhotosFromDB(context: Context, recipeId: Int) {
        var photos: Photos? = null
        val helper = DatabaseHelper()
        // Database errors are only printed; when no photos come back nothing is posted and
        // observers keep the previous value.
        try {
            photos = helper.getPhotosForRecipe(context, recipeId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (photos != null) {
            recipePhotosCallResource.value = Resource.success(photos, 0)
        }
    }

    fun loadGetRecipePhotos(recipeId: Int) {
        // Does nothing until url has been set.
        url?.let {
            RecipeDataRepository.getRecipePhotos(
                recipeId,
                it,
                recipePhotosCallResource
            )
        }
    }
}
