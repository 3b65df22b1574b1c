package com.norvivia.spinner.free.settings.analytics

import android.content.Context
import com.norvivia.spinner.free.sorting.SortingBy

/**
 * Each method forwards one user action to the Firebase-side tracker and then to ApptentiveEvents.
 * Context is used only for the Apptentive call.
 */
object TriggerPoint {

    /**
     * Logs when a new screen is shown.
     *
     * @param screen The screen being shown.
     * @param documentId The document currently being viewed.
     */
    fun screenView(
        screen: ScreenTracking.Screen,
        documentId: Int,
        context: Context?,
    ) {
        // An ID of 0 becomes "0", which ScreenTracking drops as a content ID.
        screenView(screen, documentId.toString(), context)
    }

    /**
     * Logs when a new screen is shown.
     *
     * @param screen The screen being shown.
     * @param documentId The document currently being viewed. Optional.
     */
    fun screenView(
        screen: ScreenTracking.Screen,
        documentId: String? = null,
        context: Context?,
    ) {
        // Checked here as well, so Apptentive never receives NONE.
        if (screen == ScreenTracking.Screen.NONE) return

        // Firebase logging runs first. If it throws, the Apptentive call is skipped.
        ScreenTracking.track(screen, documentId)
        ApptentiveEvents.screenView(screen, context)
    }

    /**
     * Share from the Share button on content screens.
     * @param method How the share was implemented.
     * @param documentId The CMS ID of the shared content.
     */
    fun share(
        method: EventTracking.ShareBy,
        documentId: String,
        context: Context?,
    ) {
        EventTracking.share(method, documentId)
        // Apptentive gets only the share method, not the document ID.
        ApptentiveEvents.share(method, context)
    }

    /**
     * Add/Remove a recipe from your favorites.
     * @param isFavorite Whether adding the recipe to favorites (true) or removing from favorites (false).
     * @param documentId The CMS ID of the recipe.
     */
    fun recipeFavorite(
        isFavorite: Boolean,
        documentId: String,
        context: Context?,
    ) {
        EventTracking.recipeFavorite(isFavorite, documentId)
        // Apptentive gets only the add or remove flag, not the recipe ID.
        ApptentiveEvents.favorite(isFavorite, context)
    }

    /**
     * Use the Dinner Spinner for getting a recommendation on what to cook.
     * @param dishType What type of dish is being spun.
     * @param ingredientType What ingredient to search.
     * @param readyIn What "ready in" time requirement.
     * @param resultsCount The number of results from the search.
     */
    fun dinnerSpinner(
        dishType: String,
        ingredientType: String,
        readyIn: String,
        resultsCount: Long,
        context: Context?,
    ) {
        EventTracking.dinnerSpinner(dishType, ingredientType, readyIn, resultsCount)
        // Both trackers receive the same four values.
        ApptentiveEvents.dinnerSpinner(dishType, ingredientType, readyIn, resultsCount, context)
    }

    /**
     * @param searchTerm What text was searched.
     * @param resultsCount The number of results from the search.
     */
    fun search(
        searchTerm: String,
        resultsCount: Long,
        context: Context?,
    ) {
        EventTracking.search(searchTerm, resultsCount)
        // The raw search term goes to both trackers.
        ApptentiveEvents.search(searchTerm, resultsCount, context)
    }

    /**
     * When an item is added or removed from the shopping list.
     * @param action Whether adding or removing from the list.
     * @param documentId The CMS ID of the recipe whose ingredient is added or removed
     * from the shopping list.
     */
    fun shoppingList(
        action: EventTracking.ShoppingListAction,
        documentId: String,
        context: Context?,
    ) {
        EventTracking.shoppingList(action, documentId)
        // Apptentive gets only the action, not the recipe ID.
        ApptentiveEvents.shoppingList(action, context)
    }

    /**
     * When the recipe servings are adjusted.
     * @param documentId The CMS ID of the recipe being adjusted.
     * @param value The new serving amount.
     */
    fun adjustServings(
        documentId: String,
        value: Long,
        context: Context?,
    ) {
        EventTracking.adjustServings(documentId, value)
        // Apptentive gets only the new serving count.
        ApptentiveEvents.adjustServings(value, context)
    }

    /**
     * When the units for a recipe are adjusted.
     * @param documentId The CMS ID of the recipe being adjusted.
     * @param value The new unit setting.
     */
    fun adjustUnits(
        documentId: String,
        value: EventTracking.Units,
        context: Context?,
    ) {
        EventTracking.adjustUnits(documentId, value)
        // Apptentive gets only the new unit setting.
        ApptentiveEvents.adjustUnits(value, context)
    }

    /**
     * When an action happens to a recipe video.
     * @param documentId The CMS ID of the recipe.
     * @param action The action type of the video.
     */
    fun recipeVideo(
        documentId: String,
        action: EventTracking.VideoAction,
        context: Context?,
    ) {
        EventTracking.recipeVideo(documentId, action)
        // Apptentive gets only the video action.
        ApptentiveEvents.recipeVideo(action, context)
    }

    /**
     * Logs when a user clicks the "Helpful" button.
     *
     * @param documentId The CMS id of the parent recipe being reviewed
     * @param reviewId The CMS id of the Review marked as helpful
     */
    fun reviewHelpfulClicked(documentId: String, reviewId: String, context: Context?) {
        EventTracking.markReviewHelpful(documentId, reviewId)
        // This is the only per-item event where Apptentive also receives both IDs.
        ApptentiveEvents.reviewHelpfulClicked(documentId, reviewId, context)
    }

    /**
     * Called whenever a user changes sort, filter, or date of their profile
     */
    fun profileSortChange(sort: SortingBy, context: Context?) {
        EventTracking.profileSortChange(sort)
        ApptentiveEvents.profileSortChange(sort, context)
    }

    /**
     * Logged on a user's profile whenever they click an item
     */
    fun profileClicked(location: ScreenTracking.Screen, context: Context?) {
        EventTracking.profileClicked(location)
        // Both trackers get the Screen value itself; the caller supplies where in the profile the
        // click happened.
        ApptentiveEvents.profileClicked(location, context)
    }
}
