/*
 * Keeps an in-memory map from favorite recipe ids to a type value, loads it from the server once
 * per logged-in user, and then edits it locally. getFavorites fills the map. add and remove change
 * it and copy its size into SharedPrefsManager. clear empties it and resets the timestamp, so the
 * next getFavorites call fetches again. isFavorite only reads the map, so it returns false until a
 * load or an add has happened.
 */
package com.norvivia.spinner.free.repositories

import android.util.SparseIntArray
import androidx.lifecycle.MutableLiveData
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.RecipeId
import com.norvivia.spinner.free.settings.SharedPrefsManager
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object FavoriteRepository {

    /**
     * Keys are recipe ids. Values are type codes, which add stores as 1 for recipes and 0 for
     * anything else.
     */
    internal val favoritesArray = SparseIntArray()
    private var userIdUsed: Int = 0

    /**
     * Zero means never loaded and -1 means cleared. Any positive time marks the cache as valid for
     * userIdUsed.
     */
    private var mLastTimeCached: Long = 0

    fun getFavorites(data: MutableLiveData<Resource<SparseIntArray>>) {
        if (!SharedPrefsManager.isUserLoggedIn) {
            // No need to consider guest users
            return
        }
        // Example: after a load for user 7, a second call for user 7 returns at once and posts
        // nothing to data. After clear(), the -1 time forces a new fetch.
        if (userIdUsed == SharedPrefsManager.getUserId() && mLastTimeCached > 0) {
            // Cache is still valid
            return
        }

        // Fetch favorites for the current user
        userIdUsed = SharedPrefsManager.getUserId()
        ApiManager.shared().service
                .getFavoriteIds()
                .enqueue(object : Callback<List<RecipeId>> {
                    override fun onResponse(call: Call<List<RecipeId>>, response: Response<List<RecipeId>>) {
                        if (response.isSuccessful) {
                            val favoriteIds = response.body() as MutableList<RecipeId>?
                            for (id in favoriteIds!!) {
                                // append overwrites an existing key and keeps the entries already
                                // in the array, so server results are merged into what is there.
                                favoritesArray.append(id.id, id.type)
                            }
                            mLastTimeCached = (Date()).time
                            data.value = Resource.success(favoritesArray, response.code())
                        } else {
                            val error = response.errorBody()?.string()
                            data.value = Resource.error(response.code(), error)
                        }
                    }

                    override fun onFailure(call: Call<List<RecipeId>>, t: Throwable) {
                        data.value = Resource.exception(t)
                    }
                })
    }

    /**
     * -1 is only the default for a missing key, so any stored value, 0 or 1, counts as a favorite.
     */
    fun isFavorite(id: Int) = favoritesArray.get(id, -1) != -1

    fun add(recipeId: Int, type: String?) {
        // Recipes are stored as 1, any other type as 0
        val favoriteValue = if ("recipes".equals(type)) 1 else 0
        favoritesArray.append(recipeId, favoriteValue)

        // The stored count follows the map size, so adding an id that is already present leaves it
        // unchanged.
        SharedPrefsManager.setUserFavoritesCount(getFavoritesCount())
    }

    private fun getFavoritesCount() = favoritesArray.size()

    fun remove(recipeId: Int) {
        favoritesArray.delete(recipeId)
        SharedPrefsManager.setUserFavoritesCount(getFavoritesCount())
    }

    fun clear() {
        // -1 still fails the > 0 check in getFavorites, so the cache is treated as unloaded.
        mLastTimeCached = -1
        favoritesArray.clear()
        SharedPrefsManager.setUserFavoritesCount(0)
    }
}
