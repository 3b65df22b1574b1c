/*
 * Wraps the three recipe box network calls (fetch a page, delete one recipe, add one recipe) as
 * RxJava Observables around enqueued Retrofit calls, and mirrors each confirmed change into local
 * storage. Every method follows the same path: Observable.create enqueues the call, a 2xx response
 * emits one value and completes, a non-2xx status emits a generic Error, and a transport failure
 * forwards its Throwable. A fetch writes each returned recipe summary into RecipeDataStore. Delete
 * and add update FavoriteManager only after the server confirms. Each stream times out after 20
 * seconds and delivers on the main thread.
 */
package com.norvivia.spinner.free.api

import android.content.Context
import android.net.Uri
import com.norvivia.spinner.free.favorites.FavoriteManager
import com.norvivia.spinner.free.models.ARRecipeInternalType
import com.norvivia.spinner.free.models.Item
import com.norvivia.spinner.free.models.RecipeBoxAddRequestType
import com.norvivia.spinner.free.models.RecipeBoxRecipes
import com.norvivia.spinner.free.models.RecipeList
import com.norvivia.spinner.free.repositories.RecipeDataStore
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RecipeBoxApiManager {
    companion object {

        @JvmStatic
        fun get(context: Context, url: String?, sort: String?, searchTerm: String?): Observable<RecipeBoxRecipes> {

            // A non-empty url is percent-decoded, so "a%2Fb" becomes "a/b". A null or empty url
            // passes through unchanged, and constructUrl then falls back to its default address.
            var dLink: String? = url
            if (!url.isNullOrEmpty()) {
                dLink = Uri.decode(url)
            }
            val constructedUrl = constructUrl(dLink, searchTerm, sort)
            println(constructedUrl)
            // Nothing is sent until something subscribes, and each subscription enqueues a fresh
            // request.
            return Observable.create<RecipeBoxRecipes> { subscriber ->
                ApiManager.shared(context).service.recipeBoxGetPage (constructedUrl).enqueue(object : Callback<RecipeBoxRecipes> {
                    override fun onResponse(call: Call<RecipeBoxRecipes>, response: Response<RecipeBoxRecipes>) {
                        if (response.isSuccessful) {
                            // recipeList only gathers the summaries for the storage loop below;
                            // the subscriber receives the original response body instead.
                            val recipeList = RecipeList()
                            for (item in response.body()!!.items) {
                                recipeList.recipes.add(item.recipeSummary)
                            }
                            recipeList.metaData = response.body()!!.metaData
                            recipeList.links = response.body()!!.links

                            val dbStore = RecipeDataStore(context)
                            for (recipe in recipeList.recipes) {
                                // Each summary is tagged with the recipe box type code before
                                // createOrUpdate, so the stored rows are marked as coming from
                                // this list.
                                recipe.internalType = ARRecipeInternalType.RECIPE_BOX.typeCode
                                dbStore.createOrUpdate(recipe)
                            }
                            subscriber.onNext(response.body())
                            subscriber.onCompleted()
                        } else {
                            // Only a generic message is passed on; the HTTP status code and error
                            // body are dropped.
                            subscriber.onError(Error("Request Error"))
                        }
                    }

                    override fun onFailure(call: Call<RecipeBoxRecipes>, t: Throwable) {
                        subscriber.onError(t)
                    }
                })
            }.timeout(20, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }

        @JvmStatic
        fun delete(context: Context, recipeId: Int): Observable<String> {
            return Observable.create<String> { subscriber ->
                ApiManager.shared(context).service.recipeBoxDelete (recipeId).enqueue(object : Callback<Void> {
                    override fun onResponse(call: Call<Void>, response: Response<Void>) {
                        if (response.isSuccessful) {
                            // The local favorite is removed only after the server confirms the
                            // delete; a failed request leaves local state untouched.
                            FavoriteManager.getInstance(context).remove(recipeId)
                            // The empty string carries no data; it only signals success before
                            // completion.
                            subscriber.onNext("")
                            subscriber.onCompleted()
                        } else {
                            subscriber.onError(Error("Request Error"))
                        }
                    }

                    override fun onFailure(call: Call<Void>, t: Throwable) {
                        subscriber.onError(t)
                    }
                })
            }.timeout(20, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }

        @JvmStatic
        fun add(context: Context, recipeId: Int, type: String?): Observable<Item> {
            return Observable.create<Item> { subscriber ->
                val body = RecipeBoxAddRequestType(recipeId, type ?: "unknown")
                ApiManager.shared(context).service.recipeBoxAdd(body).enqueue(object : Callback<Item> {
                    override fun onResponse(call: Call<Item>, response: Response<Item>) {
                        if (response.isSuccessful) {
                            FavoriteManager.getInstance(context).add(recipeId, type)
                            subscriber.onNext(response.body())
                            subscriber.onCompleted()
                        } else {
                            subscriber.onError(Error("Request Error"))
                        }
                    }

                    override fun onFailure(call: Call<Item>, t: Throwable) {
                        subscriber.onError(t)
                    }
                })
            }.timeout(20, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * Example: link null, sort "date", search "apple pie" gives the default address followed
         * by "?sort=date&query=apple%20pie", the query as Uri.Builder encodes it. With no sort or
         * search, the base address is returned unchanged.
         */
        private fun constructUrl(link: String?, searchText: String?, sortOption: String?): String {
            // The builder has no scheme, authority or path, so toString yields only the
            // "?key=value" part, or an empty string when no parameter is added.
            val uriBuilder = Uri.Builder()

            if (!sortOption.isNullOrEmpty()) {
                uriBuilder.appendQueryParameter("sort", sortOption)
            }
            if (!searchText.isNullOrEmpty()) {
                uriBuilder.appendQueryParameter("query", searchText)
            }

            val baseUrl: String = if (link.isNullOrEmpty()) "https://apps.cookbook.example/v1/users/me/recipe-box/recipes" else link
            return baseUrl + uriBuilder.toString()
        }
    }
}
