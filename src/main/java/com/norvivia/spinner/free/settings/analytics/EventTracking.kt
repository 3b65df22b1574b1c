package com.norvivia.spinner.free.settings.analytics

import android.net.Uri
import com.norvivia.spinner.free.sorting.SortingBy
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

/**
 * Firebase Analytics events of the app (screens are ScreenTracking, the user is UserTracking).
 * Every event is logged with its parameters as strings; a null or blank document id is left out.
 */
object EventTracking {

    enum class Event(val analyticName: String) {
        APP_INSTALLED("app_installed"),
        APP_OPENED("app_opened"),
        APP_BACKGROUNDED("app_backgrounded"),
        RECIPE_PHOTO_SUBMITTED("recipe_photo_submitted"),
        PROFILE_PHOTO_SUBMITTED("profile_photo_submitted")
    }

    enum class ListType(val analyticName: String) {
        HOME_FEED("home_feed"),
        RECIPE_PHOTOS("recipe_photos"),
        REVIEWS("reviews"),
        FAVORITES("favorites"),
        SEARCH_RESULTS("search_results"),
        SPINNER_RESULTS("spinner_results")
    }

    enum class VideoAction(val analyticName: String) {
        START("start"),
        ABORT("abort"),
        AD_FAIL("ad_fail"),
        AD_COMPLETE("ad_complete"),
        COMPLETE("complete")
    }

    enum class ShoppingListAction(val analyticName: String) {
        RECIPE_ADD("recipe_add"),
        RECIPE_REMOVE("recipe_remove"),
        INGREDIENT_ADD("ingredient_add")
    }

    enum class ShareBy(val analyticName: String) {
        PINTEREST("pinterest"),
        FACEBOOK("facebook"),
        TWITTER("twitter"),
        EMAIL("email"),
        SMS("sms")
    }

    enum class Units(val analyticName: String) {
        US("us"),
        METRIC("metric")
    }

    enum class Param(val analyticName: String) {
        CONTENT_CMS_ID("content_cms_id"),
        LIST_TYPE("list_type"),
        METHOD("method"),
        ACTION("action"),
        VALUE("value"),
        TAB("tab"),
        URI("uri"),
        SEARCH_TERM("search_term"),
        RESULTS_COUNT("results_count"),
        DISH_TYPE("dish_type"),
        INGREDIENT_TYPE("ingredient_type"),
        READY_IN("ready_in"),
        REVIEW_ID("review_id"),
        SORT("sort"),
        LOCATION("location")
    }

    private fun log(name: String, documentId: String? = null, vararg params: Pair<Param, String>) {
        Firebase.analytics.logEvent(name) {
            if (!documentId.isNullOrBlank()) {
                param(Param.CONTENT_CMS_ID.analyticName, documentId)
            }
            params.forEach { param(it.first.analyticName, it.second) }
        }
    }

    fun event(event: Event, documentId: String? = null) = log(event.analyticName, documentId)

    fun deeplink(uri: Uri) = log("deeplink", null, Param.URI to uri.toString())

    fun loadMore(type: ListType, documentId: String? = null) =
        log("load_more", documentId, Param.LIST_TYPE to type.analyticName)

    fun selectTab(documentId: String, tab: Enum<*>) =
        log("select_tab", documentId, Param.TAB to tab.name.lowercase())

    fun share(method: ShareBy, documentId: String) =
        log("share", documentId, Param.METHOD to method.analyticName)

    fun recipeFavorite(isFavorite: Boolean, documentId: String) =
        log(if (isFavorite) "recipe_favorite" else "recipe_unfavorite", documentId)

    fun dinnerSpinner(dishType: String, ingredientType: String, readyIn: String, resultsCount: Long) =
        log(
            "dinner_spinner", null,
            Param.DISH_TYPE to dishType, Param.INGREDIENT_TYPE to ingredientType,
            Param.READY_IN to readyIn, Param.RESULTS_COUNT to resultsCount.toString()
        )

    fun search(searchTerm: String, resultsCount: Long) =
        log("search", null, Param.SEARCH_TERM to searchTerm, Param.RESULTS_COUNT to resultsCount.toString())

    fun shoppingList(action: ShoppingListAction, documentId: String) =
        log("shopping_list", documentId, Param.ACTION to action.analyticName)

    fun adjustServings(documentId: String, value: Long) =
        log("adjust_servings", documentId, Param.VALUE to value.toString())

    fun adjustUnits(documentId: String, value: Units) =
        log("adjust_units", documentId, Param.VALUE to value.analyticName)

    fun recipeVideo(documentId: String, action: VideoAction) =
        log("recipe_video", documentId, Param.ACTION to action.analyticName)

    fun markReviewHelpful(documentId: String, reviewId: String) =
        log("review_helpful", documentId, Param.REVIEW_ID to reviewId)

    fun profileSortChange(sort: SortingBy) = log("profile_sort_change", null, Param.SORT to sort.paramName)

    fun profileClicked(location: ScreenTracking.Screen) =
        log("profile_clicked", null, Param.LOCATION to location.analyticName)
}
