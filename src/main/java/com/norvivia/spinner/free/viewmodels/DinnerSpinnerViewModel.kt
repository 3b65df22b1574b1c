/*
 * Runs recipe searches through RecipeSearchDataRepository and exposes each result stream as a
 * read-only StateFlow, while inheriting favorite add and remove from FavoriteManagerViewModel. The
 * two load methods differ only in which private MutableStateFlow the repository is handed, so the
 * spinner and relevance observers update independently of each other. Both flows start as
 * Resource.empty(), so collectors get a value before any search runs.
 */
package com.norvivia.spinner.free.viewmodels

import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.RecipeList
import com.norvivia.spinner.free.repositories.RecipeSearchDataRepository
import com.norvivia.spinner.free.sorting.SortingBy
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

class DinnerSpinnerViewModel : FavoriteManagerViewModel() {

    // Active selected dish / Search Filters
    var ingredient: String? = null
    var dishType: String? = null
    var readyIn: String? = null
    var sort: SortingBy = SortingBy.RELEVANCE

    // The search results query
    var mSearchResults: RecipeList? = null

    // Spin Observer
    private val spinStatusSubject = MutableStateFlow<Resource<RecipeList>>(Resource.empty())
    /**
     * Exposed as StateFlow so outside code can only collect, while emitting stays with this class
     * and the repository it passes the subject to.
     */
    val spinObserver: StateFlow<Resource<RecipeList>> = spinStatusSubject

    // Search Results Observer
    private val searchRelevantStatusSubject = MutableStateFlow<Resource<RecipeList>>(Resource.empty())
    val searchRelevantObserver: StateFlow<Resource<RecipeList>> = searchRelevantStatusSubject

    // Load data for Observers
    fun loadRecipeDinnerSpinnerSearch(ingredient: String, dish: String,time: String, sort: SortingBy) {
        // The handler only logs at debug level and pushes nothing to spinStatusSubject itself, so
        // a thrown failure leaves collectors holding their last value.
        val exceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
            Timber.d("error: ${throwable.message}")
        }
        viewModelScope.launch(exceptionHandler) {
            RecipeSearchDataRepository.recipeDinnerSpinnerSearchLiveData(ingredient,dish,time,sort,spinStatusSubject)
        }

    }

    // Same search, but the results go to the relevance observer
    fun loadRecipeDinnerSpinnerSearchRelevance(ingredient: String?, dish: String?,time: String?, sort: SortingBy) {
        val exceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
            Timber.d("error: ${throwable.message}")
        }
        viewModelScope.launch(exceptionHandler) {
            RecipeSearchDataRepository.recipeDinnerSpinnerSearchLiveData(ingredient,dish,time,sort,searchRelevantStatusSubject)
        }
    }

}
