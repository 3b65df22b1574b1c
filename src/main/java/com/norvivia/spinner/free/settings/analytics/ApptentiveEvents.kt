package com.norvivia.spinner.free.settings.analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import com.norvivia.spinner.free.sorting.SortingBy
import com.apptentive.android.sdk.Apptentive
import timber.log.Timber

/**
 * Forwards the app's events to Apptentive (engagement and the feedback message center) under
 * Apptentive event names.
 */
object ApptentiveEvents {

    fun register(application: Application) {
        Apptentive.register(application)
    }

    fun showMessageCenter(activity: Activity) {
        Apptentive.showMessageCenter(activity)
    }

    private fun engage(context: Context?, event: String) {
        Timber.d("Apptentive event: $event")
        Apptentive.engage(context, event)
    }

    fun screenView(screen: ScreenTracking.Screen, context: Context?) =
        engage(context, "screen_" + screen.analyticName.lowercase().replace(' ', '_'))

    fun share(method: EventTracking.ShareBy, context: Context?) =
        engage(context, "shared_to_" + method.analyticName)

    fun favorite(isFavorite: Boolean, context: Context?) =
        engage(context, if (isFavorite) "added_to_recipe_box" else "removed_from_recipe_box")

    fun dinnerSpinner(dishType: String, ingredientType: String, readyIn: String, resultsCount: Long, context: Context?) =
        engage(context, "dinner_spinner")

    fun search(searchTerm: String, resultsCount: Long, context: Context?) = engage(context, "search")

    fun shoppingList(action: EventTracking.ShoppingListAction, context: Context?) =
        engage(context, "shopping_list_" + action.analyticName)

    fun adjustServings(value: Long, context: Context?) = engage(context, "adjust_servings")

    fun adjustUnits(value: EventTracking.Units, context: Context?) = engage(context, "adjust_units")

    fun recipeVideo(action: EventTracking.VideoAction, context: Context?) =
        engage(context, "recipe_video_" + action.analyticName)

    fun reviewHelpfulClicked(documentId: String, reviewId: String, context: Context?) =
        engage(context, "review_helpful")

    fun profileSortChange(sort: SortingBy, context: Context?) = engage(context, "profile_sort_change")

    fun profileClicked(location: ScreenTracking.Screen, context: Context?) = engage(context, "profile_clicked")
}
