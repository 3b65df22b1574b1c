/*
 * Describes one analytics event: callers fill whichever public fields apply, then call track with
 * an event name, usually one of the companion constants. track turns the object into JSON with
 * Gson, reads it back as a map, copies each entry into Segment Properties and sends them with
 * Analytics.track. Gson drops fields left null by default, so only the fields that were set, plus
 * the private brand, application and platform values, reach Segment. Property keys are the field
 * names as written, such as contentCmsId. profileContentType picks the content type for a profile
 * screen by comparing a user id with the stored one.
 */
package com.norvivia.spinner.free.models

import android.content.Context

import com.norvivia.spinner.free.helpers.SharedPrefsManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.segment.analytics.Analytics
import com.segment.analytics.Properties

class EventTracking {
    var category: String? = null
    var label: String? = null
    var contentType: String? = null
    var contentCmsId: String? = null
    var tasteName: String? = null
    var dishType: String? = null
    var ingredientType: String? = null
    var readyIn: String? = null
    var search: String? = null
    var searchResultsCount: String? = null

    /**
     * Constant for every event, so it's hard coded.
     */
    private val meredithBrand = "Allrecipes"

    /**
     * Constant for every event, so it's hard coded.
     */
    private val meredithApplication = "Dinner Spinner"

    /**
     * Sent with every event under the key contentShownOnPlatform, like the two hard-coded fields
     * above.
     */
    private val contentShownOnPlatform = "Own"

    fun track(context: Context?, event: String) {
        // A null context sends nothing and throws nothing.
        context ?: return
        val gson = Gson()
        val pretty = gson.toJson(this)
        // The JSON round trip turns the fields into a key-value map; since every field is a
        // string, every value arrives as a string.
        val data = gson.fromJson<Map<String, Any?>>(pretty, object : TypeToken<Map<String?, Any?>?>() {}.type)
        val properties = Properties()
        for (key in data.keys) properties.put(key, data[key])
        // The Segment Analytics instance is looked up from the context on each call.
        Analytics.with(context).track(event, properties)
    }

    companion object {
        const val APPLICATION_BACKGROUNDED = "Application Backgrounded"
        const val APPLICATION_INSTALLED = "Application Installed"
        const val APPLICATION_OPENED = "Application Opened"
        const val ADD_INGREDIENT = "Add Ingredient"
        const val REMOVE_INGREDIENT = "Remove Ingredient"
        const val ADD_RECIPE = "Add Recipe"
        const val REMOVE_RECIPE = "Remove Recipe"
        const val HOME_PAGE = "Home Page"
        const val TASTES = "Tastes"
        const val PREFERENCE_FOLLOW = "Preference - Follow"
        const val PREFERENCE_UNFOLLOW = "Preference - Unfollow"
        const val ADJUST_SERVINGS = "Adjust Servings"
        const val CALORIES_CLICKED = "Calories Clicked"
        const val RECIPE_RATING_SUBMITTED = "Recipe Rating Submitted"
        const val RECIPE_REVIEW_SUBMITTED = "Recipe Review Submitted"
        const val RECIPE_PHOTO_SUBMITTED = "Recipe Photo Submitted"
        const val PROFILE_PHOTO_SUBMITTED = "Profile Photo Submitted"
        const val NOTE_ADDED = "Note Added"
        const val SOCIAL_SHARE = "Social Share"
        const val ON_SALE_OFF = "On-Sale-Off"
        const val ON_SALE_ON = "On-Sale-On"
        const val ON_SALE_TOGGLE = "On Sale Toggle"
        const val ON_SALE_FIND_ME_ON = "On-Sale Find me On"
        const val ON_SALE_FIND_ME_OFF = "On-Sale Find me off"
        const val RECIPE_SAVE = "Recipe Save"
        const val RECIPE_REMOVE_HEART = "Recipe Remove Heart"
        const val RECIPE_SAVE_HEART = "Recipe Save Heart"
        const val RECIPE_SAVE_BAR = "Recipe Save Bar"
        const val RECIPE_REMOVE_BAR = "Recipe Remove Bar"
        const val FAVORITES = "Favorites"
        const val SEARCH = "Search"
        const val SHOPPING_LIST = "Shopping List"
        const val DINNER_SPINNER = "Dinner Spinner"
        const val SHOPPING_LIST_ADD = "Shopping List Add"
        const val RECIPE_INTERACTION = "Recipe Interaction"
        const val RECIPE = "Recipe"
        const val REVIEWS = "Reviews"
        const val PUBLIC_PROFILE = "Public Profile"
        const val PRIVATE_PROFILE = "Private Profile"

        /**
         * @return the content type of a profile page: favorites or private profile for the
         * logged-in user, public profile otherwise
         */
        @JvmStatic
        fun profileContentType(context: Context, isFavorites: Boolean, userId: Int): String {
            // Example: with stored user 42, userId 42 and isFavorites true give Favorites, and
            // isFavorites false gives Private Profile; userId 7 gives Public Profile whatever
            // isFavorites is.
            val isLoggedInUser = userId == SharedPrefsManager.get(context).userId
            return if (isLoggedInUser) {
                if (isFavorites) FAVORITES else PRIVATE_PROFILE
            } else {
                PUBLIC_PROFILE
            }
        }
    }
}
