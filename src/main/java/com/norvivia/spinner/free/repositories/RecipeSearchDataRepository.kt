/*
 * Builds recipe search URLs from user filters and runs the search through the shared API service
 * on the IO dispatcher. The free search and the dinner spinner each turn their inputs into a query
 * string with constructUrlFromParameters; the spinner first normalises time, ingredient and dish
 * in spinnerUrl. Both then hand that URL to the url-based recipeSearchLiveData. That method writes
 * one Resource to the caller's MutableStateFlow: a success, an HTTP error or an exception.
 * recipeSearch sends the same request but returns the Resource instead of publishing it.
 */
package com.norvivia.spinner.free.repositories

import android.net.Uri
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.RecipeList
import com.norvivia.spinner.free.sorting.SortingBy
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

object RecipeSearchDataRepository {


    /**
     * Returns the Resource rather than publishing it. A null url yields an exception Resource
     * without sending a request, and an exception thrown by the service call is not caught here,
     * so it reaches the caller.
     */
    suspend fun recipeSearch(url : String?) : Resource<RecipeList> = withContext(Dispatchers.IO) {
        val finalQuery = url ?: return@withContext Resource.exception(Error("Unable to create search URL"))

        ApiManager.shared().service.recipeSearch(finalQuery)
            .let {
                if (it.isSuccessful) {
                    Resource.success(it.body(), it.code())
                } else {
                    Resource.error<RecipeList>(it.code(), it.errorBody()?.string())
                }
            }
    }

    suspend fun recipeSearchLiveData(
            url: String?,
            data: MutableStateFlow<Resource<RecipeList>>) = withContext(Dispatchers.IO) {

        // A null URL publishes an exception Resource and leaves the block early.
        // constructUrlFromParameters always returns a string, so this branch is reached only when
        // a caller passes null directly.
        val finalQuery = url ?: return@withContext run {
            data.value = Resource.exception(Error("Unable to create search URL"))
        }

        try {
            ApiManager.shared().service.recipeSearch(finalQuery)
                    .let {
                        if (it.isSuccessful) {
                            data.value = Resource.success(it.body(), it.code())
                        } else {
                            data.value = Resource.error(it.code(), it.errorBody()?.string())
                        }
                    }
        } catch (ex : Exception) {
            // Any exception from the service call is published to data instead of propagating into
            // the caller's coroutine.
            data.value = Resource.exception(ex)
        }
        // Makes the block's result Unit on every path, so the inferred return type matches the
        // early return above.
        Unit
    }

    /**
     * Free-search entry point: it builds the URL from the filters and delegates to the url-based
     * overload, so every outcome arrives through data.
     */
    suspend fun recipeSearchLiveData(
            query: String?,
            with: List<String>?,
            without: List<String>?,
            time: String?,
            dietaryNeeds: List<String>?,
            sort: SortingBy,
            data: MutableStateFlow<Resource<RecipeList>>) {

        // query, with ingredients, without ingredients, time, and dietary needs
        val finalQuery = constructUrlFromParameters(
                query = query,
                with = with,
                without = without,
                time = time,
                dietaryNeeds = dietaryNeeds,
                sort = sort)

        recipeSearchLiveData(finalQuery, data)
    }

    suspend fun recipeDinnerSpinnerSearchLiveData(
            ingredient: String?,
            dish: String?,
            time: String?,
            sort: SortingBy,
            data: MutableStateFlow<Resource<RecipeList>>) {

        // spinnerUrl maps the spinner's choices onto the same query parameters; for example,
        // ingredient "Ground Beef" becomes mainIngredient=ground-beef.
        recipeSearchLiveData(
                url = spinnerUrl(dish, ingredient, sort, time),
                data = data)
    }

    private fun spinnerUrl(
            dish: String?,
            ingredient: String?,
            sort: SortingBy,
            time: String?): String? {
        var _time: String? = null
        var method: String? = null
        var mainIngredient: String? = null

        // fixed durations become minutes; a "slow" value is sent as the cooking method instead
        if (time == "2hr") {
            _time = "120"
        } else if (time == "20min") {
            _time = "20"
        } else if (time == "45min") {
            _time = "45"
        } else if (time?.contains("slow", ignoreCase = true) == true) {
            _time = "0"
            method = time!!
        } else {
            // Null and unrecognised values land here, so neither a time nor a method filter is
            // sent.
            _time = "0"
            method = null
        }

        // Lowercasing uses Locale.ROOT, so the result does not depend on the device language, and
        // spaces become hyphens: "Ground Beef" turns into "ground-beef".
        mainIngredient = ingredient?.lowercase(Locale.ROOT)?.replace(" ", "-")

        val finalDish = dish?.lowercase(Locale.ROOT)?.replace(" ", "-")

        val finalUrl = constructUrlFromParameters(
                time = _time,
                method = method,
                mainIngredient = mainIngredient,
                dish = finalDish,
                sort = sort)
        return finalUrl
    }

    /**
     * Appends each non-empty filter as a query parameter in a fixed order and always ends with
     * sort. List filters repeat their key once per entry, so with = ["egg", "rice"] gives
     * with=egg&with=rice. Null and empty values are skipped, and so is a time of "0".
     */
    private fun constructUrlFromParameters(
        query: String? = null,
        with: List<String>? = null,
        without: List<String>? = null,
        time: String? = null,
        dietaryNeeds: List<String>? = null,
        method: String? = null,
        mainIngredient: String? = null,
        dish: String? = null,
        sort: SortingBy = SortingBy.RELEVANCE
    ): String? {

        var builder: Uri.Builder = Uri.Builder()

        if (!query.isNullOrEmpty()) {
            builder.appendQueryParameter("query", query)
        }

        if (!with.isNullOrEmpty()) {
            for (ingredient in with) {
                builder.appendQueryParameter("with", ingredient)
            }
        }

        if (!without.isNullOrEmpty()) {
            for (ingredient in without) {
                builder.appendQueryParameter("without", ingredient)
            }
        }

        if (time != null && time != "0") {
            builder.appendQueryParameter("time", time)
        }

        if (!dietaryNeeds.isNullOrEmpty()) {
            for (needs in dietaryNeeds) {

                // dietary strings are stored sometimes with forward slashes separating keys.
                if (needs.contains("/")) {
                    // Only the segment after the first slash is sent: "a/b" sends dietary=b, and
                    // "a/b/c" also sends b.
                    val dualKeys = needs.split("/").toTypedArray()
                    builder.appendQueryParameter("dietary", dualKeys[1])
                } else {
                    builder.appendQueryParameter("dietary", needs)
                }
            }
        }

        if (!method.isNullOrEmpty()) {
            builder.appendQueryParameter("method", method)
        }

        if (!mainIngredient.isNullOrEmpty()) {
            builder.appendQueryParameter("mainIngredient", mainIngredient)
        }

        if (!dish.isNullOrEmpty()) {
            builder.appendQueryParameter("dish", dish)
        }

        // Sort is always added; callers that leave it out get SortingBy.RELEVANCE.
        builder.appendQueryParameter("sort", sort.paramName)

        // A Uri.Builder with no scheme or path renders as "?key=value&...". Its
        // percent-encoding is kept when the string is appended to the base URL, so
        // "ground beef" is sent as "ground%20beef".
        return "https://apps.cookbook.example/v1/recipes" + builder.toString()
    }
}
