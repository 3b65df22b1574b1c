/*
 * Loads the home feed and the user's favorites through repository objects. loadFeed and
 * loadFavorites pass LiveData holders for the repositories to fill. loadHomeFeed runs in
 * viewModelScope, so its coroutine is cancelled when the ViewModel is cleared.
 */
package com.norvivia.spinner.free.viewmodels

import android.util.SparseIntArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.FeedList
import com.norvivia.spinner.free.models.MetaData
import com.norvivia.spinner.free.repositories.FavoriteRepository
import com.norvivia.spinner.free.repositories.FeedRepository
import kotlinx.coroutines.launch

class HomeViewModel : FavoriteManagerViewModel() {
    val feedCallResource = MutableLiveData<Resource<FeedList>>()
    val favoriteCallResource = MutableLiveData<Resource<SparseIntArray>>()
    var metadata: MetaData? = null

    fun loadFeed(page: Int, pageSize: Int) {
        FeedRepository.feed(page, pageSize, feedCallResource)
    }

    fun loadHomeFeed(pageSize: Int){
        // Nothing here stores the result of this call.
        viewModelScope.launch {
            FeedRepository.homeFeed(pageSize)
        }
    }

    fun loadFavorites(){
        FavoriteRepository.getFavorites(favoriteCallResource)
    }

}
