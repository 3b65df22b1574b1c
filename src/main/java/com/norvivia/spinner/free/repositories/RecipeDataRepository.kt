/*
 * Fetches recipes, recipe photos and reviews from the remote service and sends shopping-list and
 * photo-upload requests, reporting each outcome by setting a Resource on the MutableLiveData the
 * caller passes in. A recipe request first checks a small in-memory cache keyed by recipe id and
 * servings, and successful fetches are written both to that cache and to RecipeDataStore. Photo
 * pages and shopping-list ids are mirrored into the local database through DatabaseHelper. Network
 * calls are enqueued, so results normally arrive later on a callback; a cache hit or a failed
 * local lookup sets the result before the method returns.
 */
package com.norvivia.spinner.free.repositories

import androidx.collection.LruCache
import androidx.lifecycle.MutableLiveData

import com.norvivia.spinner.free.ARApp
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.database.DatabaseHelper
import com.norvivia.spinner.free.models.AddShoppingListGroceryItemRequest
import com.norvivia.spinner.free.models.AddShoppingListRecipe
import com.norvivia.spinner.free.models.AddShoppingListRecipeRequest
import com.norvivia.spinner.free.models.Photos
import com.norvivia.spinner.free.models.Recipe
import com.norvivia.spinner.free.models.ReviewList
import com.norvivia.spinner.free.settings.analytics.EventTracking
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.j256.ormlite.android.apptools.OpenHelperManager

import java.io.File
import java.sql.SQLException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

object RecipeDataRepository {
    /**
     * Keys are (recipeId, servings), so the same recipe scaled to different servings takes
     * separate entries; at most 30 entries are kept and the least recently used one is evicted.
     */
    private val recipeMemCache = LruCache<Pair<Int, Int>, Recipe>(30)

    fun getRecipePhotos(recipeId: Int, url: String, data: MutableLiveData<Resource<Photos>>) {
        // Any url containing "page" is counted as a load-more event before the request is sent.
        if (url.contains("page"))
            EventTracking.loadMore(EventTracking.ListType.RECIPE_PHOTOS, recipeId.toString())
        ApiManager.shared().service.getRecipePhotos(url).enqueue(object : Callback<Photos> {
            override fun onResponse(call: Call<Photos>, response: Response<Photos>) {
                if (response.isSuccessful && response.body() != null) {
                    response.body()?.let { photo ->
                        if (photo.metaData?.getPage() == 1) {
                            try {
                                DatabaseHelper.deleteOldPhotos(ARApp.appContext, recipeId)
                            } catch (e: SQLException) {
                                e.printStackTrace()
                            }
                        }
                        // A null or empty photo list writes nothing to the database.
                        if (!photo.photos.isNullOrEmpty()) {
                            try {
                                DatabaseHelper.updateRecipePhotos(ARApp.appContext, photo, recipeId)
                            } catch (e: SQLException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // Success is reported even when a database write above failed, because those
                    // SQLExceptions are only printed.
                    data.value = Resource.success(response.body(), response.code())
                } else {
                    data.value =
                        Resource.error(response.code(), response.errorBody()?.string())
                }
            }

            override fun onFailure(call: Call<Photos>, t: Throwable) {
                data.value = Resource.exception(t)
            }
        })
    }

    fun loadRecipeFromDB(recipeId: Int): Recipe? {
        // Id 0 means no recipe and returns null without touching the store; any exception from the
        // read is logged and also gives null.
        if (recipeId == 0)
            return null
        return try {
            RecipeDataStore().getRecipeById(recipeId)
        } catch (e: Exception) {
            Timber.e(e.toString())
            null
        }
    }

    private fun getCachedRecipe(recipeId: Int, servings: Int): Recipe? {
        return recipeMemCache.get(Pair(recipeId, servings))
    }


    /**
     * Stores under the servings the recipe came back with, plus a (recipeId, 0) entry for
     * default-servings requests, then persists it through RecipeDataStore.
     */
    internal fun cacheRecipe(recipe: Recipe, servings: Int) {
        recipeMemCache.put(Pair(recipe.recipeId, recipe.servings), recipe);
        // A request without explicit servings is also cached under servings 0
        if (servings == 0 && (recipe.servings == null || recipe.servings != servings)) {
            recipeMemCache.put(Pair(recipe.recipeId, 0), recipe);
        }
        RecipeDataStore().createOrUpdate(recipe)
    }

    fun getRecipe(
        isPersonalRecipe: Boolean,
        recipeId: Int,
        servings: Int,
        data: MutableLiveData<Resource<Recipe>>
    ) {
        // Zero or negative servings are sent as null so the server chooses the amount, while the
        // cache lookup below still uses the raw value.
        val sv = if (servings > 0) servings else null

        getCachedRecipe(recipeId, servings)?.let {
            // A cache hit is reported with code 304 and set synchronously, with no network call.
            data.value = Resource.success(it, 304)
            return
        }

        // Personal and public recipes differ only in the endpoint; both branches cache and report
        // the same way.
        if (isPersonalRecipe) {
            ApiManager.shared().service.getPersonalRecipe(recipeId, sv).enqueue(object : Callback<Recipe> {
                override fun onResponse(call: Call<Recipe>, response: Response<Recipe>) {
                    if (response.isSuccessful) {
                        // A successful response with no body caches nothing and reports success
                        // with a null value.
                        response.body()?.let { recipe -> cacheRecipe(recipe, servings) }
                        data.value = Resource.success(response.body(), response.code())
                    } else {
                        data.value = Resource.error(response.code(), response.errorBody()?.string())
                    }
                }
                override fun onFailure(call: Call<Recipe>, t: Throwable) {
                    data.value = Resource.exception(t)
                }
            })
        } else {
            ApiManager.shared().service.getRecipe(recipeId, sv).enqueue(object : Callback<Recipe> {
                override fun onResponse(call: Call<Recipe>, response: Response<Recipe>) {
                    if (response.isSuccessful) {
                        response.body()?.let { recipe -> cacheRecipe(recipe, servings) }
                        data.value = Resource.success(response.body(), response.code())
                    } else {
                        data.value = Resource.error(response.code(), response.errorBody()?.string())
                    }
                }
                override fun onFailure(call: Call<Recipe>, t: Throwable) {
                    data.value = Resource.exception(t)
                }
            })
        }
    }

    fun uploadRecipePhoto(
        recipeId: Int, photo: File,
        data: MutableLiveData<Resource<Void?>>
    ) {
        // The file is sent as the multipart field "image" under its own file name with a generic
        // binary media type.
        val reqFile: RequestBody = photo.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("image", photo.name, reqFile)
        ApiManager.shared().service.recipeUploadPhoto(recipeId, body).enqueue(RepositoryUtil.generateSimpleCallback(data))
    }

    fun addShoppingListRecipeItem(
        userId: Int, ingredientId: Int, recipeId: Int,
        servings: Int, data: MutableLiveData<Resource<Void?>>
    ) {
        // The request carries ingredient id, recipe id and servings as strings.
        val addShoppingListItemRequest = AddShoppingListGroceryItemRequest(
            ingredientId.toString(),
            recipeId.toString(), servings.toString()
        )
        ApiManager.shared().service.addShoppingListRecipeItem(userId, addShoppingListItemRequest)
            .enqueue(RepositoryUtil.generateSimpleCallback(data))
    }

    fun addShoppingListRecipe(
        userId: Int,
        recipe: Recipe,
        data: MutableLiveData<Resource<AddShoppingListRecipe>>
    ) {
        // Assigned exactly once in whichever branch below runs.
        val addShoppingListRecipeRequest: AddShoppingListRecipeRequest
        // Public recipes send the servings shown, so the list gets their quantities. Personal
        // recipes send null.
        val call = if (recipe.isPersonalRecipe) {
            addShoppingListRecipeRequest = AddShoppingListRecipeRequest(
                recipe.recipeId.toString(),
                null
            )
            ApiManager.shared().service.addShoppingListPersonalRecipe(
                userId,
                addShoppingListRecipeRequest
            )
        } else {
            addShoppingListRecipeRequest =
                AddShoppingListRecipeRequest(recipe.recipeId.toString(), recipe.servings?.toString())
            ApiManager.shared().service.addShoppingListRecipe(userId, addShoppingListRecipeRequest)
        }
        call.enqueue(object : Callback<AddShoppingListRecipe> {
            override fun onResponse(
                call: Call<AddShoppingListRecipe>,
                response: Response<AddShoppingListRecipe>
            ) {
                if (response.isSuccessful) {
                    try {
                        // Records the shopping-list recipe id returned by the server against this
                        // recipe in the local database.
                        DatabaseHelper.updateShoppingListRecipeId(
                            ARApp.appContext, null, recipe.recipeId,
                            response.body()!!.shoppingListRecipeId
                        )
                    } catch (e: SQLException) {
                        e.printStackTrace()
                        // If the local update fails, the caller gets an exception instead of
                        // success, even though the server request succeeded.
                        data.value =
                            Resource.exception(kotlin.Error("Error updating shopping list in database"))
                        return
                    }
                    data.value = Resource.success(response.body(), response.code())
                } else {
                    data.value = Resource.error(response.code(), response.errorBody()?.string())
                }
            }

            override fun onFailure(call: Call<AddShoppingListRecipe>, t: Throwable) {
                data.value = Resource.exception(t)
            }
        })
    }

    fun deleteRecipeDefaultShoppingList(
        userId: Int,
        recipeId: Int,
        data: MutableLiveData<Resource<Void?>>
    ) {
        // The helper is released after the try/catch, so it is released on both paths. Because
        // enqueue returns at once, the release happens without waiting for the network reply.
        val databaseHelper =
            OpenHelperManager.getHelper(ARApp.appContext, DatabaseHelper::class.java)
        try {
            // The stored recipe supplies the shoppingListRecipeId to delete; if no recipe is
            // found, the non-null assertion throws and the catch below reports the error.
            val recipe = DatabaseHelper.queryRecipe(databaseHelper, recipeId)
            ApiManager.shared().service.deleteRecipeDefaultShoppingList(
                userId,
                recipe!!.shoppingListRecipeId
            ).enqueue(RepositoryUtil.generateSimpleCallback(data)
            )
        } catch (e: Exception) {
            // Logs the failure to Crashlytics and Timber before the caller gets an exception
            // naming the recipe id.
            Firebase.crashlytics.log("No shoppinglistRecipeId for recipe id $recipeId")
            Timber.e(e)
            data.value = Resource.exception(kotlin.Error("Unable to find recipe id $recipeId"))
        }
        OpenHelperManager.releaseHelper()
    }

    fun reviewList(recipeId: Int, url: String, data: MutableLiveData<Resource<ReviewList>>) {
        // Unlike the photo list, every review request is counted as load-more, whatever the url.
        EventTracking.loadMore(EventTracking.ListType.REVIEWS, recipeId.toString())
        ApiManager.shared().service.getReviewList(url).enqueue(object : Callback<ReviewList> {
            override fun onResponse(call: Call<ReviewList>, response: Response<ReviewList>) {
                if (response.isSuccessful) {
                    data.value = Resource.success(response.body(), response.code())
                } else {
                    data.value = Resource.error(response.code(), response.errorBody()?.string())
                }
            }

            override fun onFailure(call: Call<ReviewList>, t: Throwable) {
                data.value = Resource.exception(t)
            }
        })
    }

    fun markReviewHelpful(recipeId: Int, reviewId: Int, data: MutableLiveData<Resource<Int>>) {
        ApiManager.shared().service.markReviewHelpful(recipeId, reviewId).enqueue(object :
            Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    // The reply has no body, so the review id is sent back as the value, letting
                    // the observer tell which review was marked.
                    data.value = Resource.success(reviewId, response.code())
                } else {
                    data.value = Resource.error(response.code(), response.errorBody()?.string())
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                data.value = Resource.exception(t)
            }
        })
    }
}
