/*
 * Fetches home feed pages in two ways. One is a callback-based REST call that reports its outcome
 * into a LiveData the caller supplies. The other is a suspending GraphQL query whose recipes are
 * only written to the debug log.
 */
package com.norvivia.spinner.free.repositories

import androidx.lifecycle.MutableLiveData

import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.ApolloApi
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.FeedList
import com.norvivia.spinner.free.settings.analytics.EventTracking
import com.apollographql.apollo3.exception.ApolloException

import timber.log.Timber

object FeedRepository {
    fun feed(page: Int, pageSize: Int, data: MutableLiveData<Resource<FeedList>>) {
        // Only pages 2 and up count as loading more, so the first page records no analytics event.
        if (page > 1) {
            EventTracking.loadMore(EventTracking.ListType.HOME_FEED)
        }
        ApiManager.shared().service.feed(page, pageSize).enqueue(
            RepositoryUtil.generateSimpleCallback(data)
        )
    }

    suspend fun homeFeed(pageSize: Int) {
        try {
            // Null data or null recipes skip the loop; Apollo failures are logged, not rethrown.
            ApolloApi.getRecipeList(pageSize = pageSize).data?.recipes?.forEach {
                if (it != null) {
                    Timber.d("RecipeId: ${it.id ?: "null"} Title: ${it.title}")
                }
            }
        } catch (e: ApolloException) {
            Timber.e(e)
        }
    }

}
