/*
 * Fetches pages of the user's recipe box over HTTP, converts them into RecipeList objects tagged
 * as recipe-box entries, and adds or removes favorites. get runs on the IO dispatcher: it decodes
 * any supplied page URL, builds the request URL with constructUrl, executes the call
 * synchronously, converts the body with convertToRecipeList and stores each recipe in a
 * RecipeDataStore before returning a Result. addFavorite and removeFavorite enqueue asynchronous
 * calls, report through the caller's MutableLiveData and update FavoriteRepository only on
 * success.
 */
package com.norvivia.spinner.free.repositories

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.ARRecipeInternalType
import com.norvivia.spinner.free.models.Item
import com.norvivia.spinner.free.models.RecipeBoxAddRequestType
import com.norvivia.spinner.free.models.RecipeBoxRecipes
import com.norvivia.spinner.free.models.RecipeList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object RecipeBoxRepository {

    internal fun constructUrl(url: String?, searchTerm: String?, sort: String?): String {
        val builder = Uri.Builder()
        // A null or empty sort is left out, and a search term is also left out when it is only
        // whitespace, such as "   ".
        if (!sort.isNullOrEmpty()) {
            builder.appendQueryParameter("sort", sort)
        }
        if (!searchTerm.isNullOrBlank()) {
            builder.appendQueryParameter("query", searchTerm)
        }

        var baseUrl = "https://apps.norvivia.com/v1/users/me/recipe-box/recipes"
        // A non-empty url replaces the default base, but the query built above is still appended
        // to it.
        if (!url.isNullOrEmpty()) {
            baseUrl = url
        }

        // Uri.Builder percent-encodes the values and they reach the URL still escaped. For
        // example, sort "date" and term "chicken soup" give base
        // + "?sort=date&query=chicken%20soup".
        return baseUrl + builder.toString()
    }

    /**
     * A null input gives an empty RecipeList. Otherwise recipes holds each item's recipeSummary in
     * item order, and items, metaData and links are carried over unchanged.
     */
    internal fun convertToRecipeList(recipeBoxRecipes: RecipeBoxRecipes?): RecipeList {
        val recipeList = RecipeList()
        if (recipeBoxRecipes != null) {
            for (arRecipeBoxItem in recipeBoxRecipes.items) {
                recipeList.recipes.add(arRecipeBoxItem.recipeSummary)
            }

            recipeList.items = recipeBoxRecipes.items
            recipeList.metaData = recipeBoxRecipes.metaData
            recipeList.links = recipeBoxRecipes.links

            // Every summary is tagged with the RECIPE_BOX type code before the list is returned.
            for (recipe in recipeList.recipes) {
                recipe.internalType = ARRecipeInternalType.RECIPE_BOX.typeCode
            }
        }

        return recipeList
    }

    suspend fun get(url: String?, sort: String?, searchTerm: String?): Result<RecipeList> {
        return withContext(Dispatchers.IO) {
            // A null or empty url passes through, so constructUrl uses its default base. Otherwise
            // it is percent-decoded, so "...%3Fpage%3D2" becomes "...?page=2".
            var uri = if (url.isNullOrEmpty()) {
                url
            } else {
                Uri.decode(url)
            }

            var recipeBoxUrl = constructUrl(uri, searchTerm, sort)
            println(recipeBoxUrl)

            // execute() blocks, which is why this runs inside withContext(Dispatchers.IO). An
            // exception thrown here leaves get instead of becoming a Result.failure.
            var response = ApiManager.shared().service.recipeBoxGetPage(recipeBoxUrl).execute()
            if (response.isSuccessful) {
                var recipeList = convertToRecipeList(response.body())
                var datastore = RecipeDataStore()
                for (recipe in recipeList.recipes) {
                    datastore.createOrUpdate(recipe)
                }
                Result.success(recipeList)
            } else {
                // The failure message falls back to "response error" and carries the response's
                // string form as its cause.
                Result.failure(Exception(response.message() ?: "response error", Throwable(response.toString())))
            }
        }
    }

    fun addFavorite(recipeId: Int, type: String?, data: MutableLiveData<Resource<Item>>) {
        // A null type is sent to the server as "unknown", while FavoriteRepository.add still
        // receives the original value.
        val requestType = RecipeBoxAddRequestType(recipeId, type ?: "unknown")

        ApiManager.shared().service.recipeBoxAdd(requestType).enqueue(object : Callback<Item> {
            override fun onResponse(call: Call<Item>, response: Response<Item>) {
                if (response.isSuccessful) {
                    // A successful response with an empty body throws here.
                    val item = response.body()!!
                    FavoriteRepository.add(recipeId, type)
                    data.value = Resource.success(item, response.code())
                } else {
                    // The error body text is passed on when present, otherwise null.
                    data.value = Resource.error(
                        response.code(),
                        if (response.errorBody() != null) response.errorBody()!!.string() else null
                    )
                }
            }

            override fun onFailure(call: Call<Item>, t: Throwable) {
                data.value = Resource.exception(t)
            }
        })
    }

    fun removeFavorite(recipeId: Int, data: MutableLiveData<Resource<Boolean>>) {
        ApiManager.shared().service.recipeBoxDelete(recipeId).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    // The local favorite is removed only after the server confirms the delete.
                    FavoriteRepository.remove(recipeId)
                    data.value = Resource.success(true, response.code())
                } else {
                    data.value = Resource.error(
                        response.code(),
                        if (response.errorBody() != null) response.errorBody()!!.string() else null
                    )
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                data.value = Resource.exception(t)
            }
        })
    }
}
