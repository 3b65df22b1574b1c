/*
 * Holds the state of a recipe search results screen and starts searches whose results arrive
 * through one StateFlow. Both loadRecipeSearch overloads launch in viewModelScope and pass the
 * shared MutableStateFlow to RecipeSearchDataRepository, which writes into it, while the screen
 * collects searchObserver.
 */
package com.norvivia.spinner.free.viewmodels

import androidx.lifecycle.viewModelScope
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.Recipe
import com.norvivia.spinner.free.models.RecipeList
import com.norvivia.spinner.free.repositories.RecipeSearchDataRepository
import com.norvivia.spinner.free.sorting.SortingBy
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

class GlobalSearchResultsViewModel : FavoriteManagerViewModel() {
    var numResults: Int = 0
    var mFirstTimeSpinner = true
    var mSpinnerPos: Int = 0
    var query: String? = null
    val fullSearchRecipeList: MutableList<Recipe> = mutableListOf()
    var mNextUrl: String? = null
    var mSort: SortingBy = SortingBy.RELEVANCE

    /**
     * Starts as an empty Resource so collectors get a value before any search runs, and is exposed
     * only as a read-only StateFlow.
     */
    private val searchStatusSubject =  MutableStateFlow(Resource.empty<RecipeList>())
    val searchObserver: StateFlow<Resource<RecipeList>> = searchStatusSubject

    fun loadRecipeSearch(url: String){
        // Uncaught failures in the search coroutine are only logged by this handler, so
        // searchObserver keeps its last value.
        viewModelScope.launch (
            CoroutineExceptionHandler{_, throwable ->  Timber.d("error: ${throwable.message}")}
        ){
            RecipeSearchDataRepository.recipeSearchLiveData(url, searchStatusSubject)
        }
    }
    fun loadRecipeSearch(query: String?, with: List<String>?,  without: List<String>?, time: String?, dietaryNeeds: List<String>?, sort: SortingBy){
        viewModelScope.launch ( CoroutineExceptionHandler{_, throwable ->  Timber.d("error: ${throwable.message}")} ){
            RecipeSearchDataRepository.recipeSearchLiveData(query, with, without, time, dietaryNeeds, sort, searchStatusSubject)
        }
    }


}
