/*
 * Starts the dinner spinner recipe search through the repository and exposes its outcome as
 * LiveData, alongside the favorite handling it inherits.
 */
package com.norvivia.spinner.free.viewmodels

import androidx.lifecycle.MutableLiveData
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.RecipeList
import com.norvivia.spinner.free.repositories.RecipeSearchDataRepository

class DinnerSpinnerResultsViewModel : FavoriteManagerViewModel() {

    /*Results of the dinner spinner recipe search */
    val recipeSearchCallResource = MutableLiveData<Resource<RecipeList>>()

    /**
     * Passes all four filters, nulls included, and the shared LiveData to the repository;
     * observers of recipeSearchCallResource see what that call posts.
     */
    fun loadRecipeDinnerSpinnerSearch(ingredient: String?, dish: String?, time: String?, sort: String?) {
        RecipeSearchDataRepository.recipeDinnerSpinnerSearchLiveData(ingredient, dish, time, sort, recipeSearchCallResource)
    }


}
