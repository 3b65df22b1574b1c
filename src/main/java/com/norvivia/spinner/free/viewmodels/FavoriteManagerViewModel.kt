/*
 * Open base ViewModel that forwards favorite add and remove calls to RecipeBoxRepository, passing
 * the matching MutableLiveData so observers of addFavoriteCallResource or
 * removeFavoriteCallResource see each call's Resource.
 */
package com.norvivia.spinner.free.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.Item
import com.norvivia.spinner.free.repositories.RecipeBoxRepository

open class FavoriteManagerViewModel : ViewModel() {
    var addFavoriteCallResource: MutableLiveData<Resource<Item>> = MutableLiveData()
    var removeFavoriteCallResource: MutableLiveData<Resource<Boolean>> = MutableLiveData()

    fun addFavorite(recipeId: Int, type: String) {
        RecipeBoxRepository.addFavorite(recipeId,type, addFavoriteCallResource)
    }

    fun removeFavorite(recipeId: Int) {
        RecipeBoxRepository.removeFavorite(recipeId, removeFavoriteCallResource)
    }
}
