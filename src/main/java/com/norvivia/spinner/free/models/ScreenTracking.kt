/*
 * Describes one screen view sent to Segment. Callers set the public content and search fields,
 * then call track with a screen title. track first runs computeValues, which derives orientation,
 * login status, member type, member id and location into private fields, then sends the whole
 * object through Gson into Segment Properties for Analytics.screen. Gson omits null fields, so
 * content fields that were never set and a missing location do not appear. adStringFromAdKeys and
 * profilePageName format values that callers may pass in.
 */
package com.norvivia.spinner.free.models

import android.content.Context
import android.content.res.Configuration
import android.location.Location

import com.norvivia.spinner.free.helpers.SharedPrefsManager
import com.norvivia.spinner.free.utils.UserLocationManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.segment.analytics.Analytics
import com.segment.analytics.Properties

class ScreenTracking {

    var contentAdKeys: String? = null
    var contentProviderId: String? = null
    var contentType: String? = null
    var contentCmsId: String? = null
    var searchQueryString: String? = null
    var searchResultsCount: String? = null
    var searchTerm: String? = null
    var actionSource: String? = null
    var actionType: String? = null

    /**
     * set in computeValues(Context context)
     */
    private var allrecipesMemberId: String? = null

    /**
     * Constant for every screen, so it's hard coded.
     */
    private val meredithBrand = "Allrecipes"

    /**
     * Constant for every screen, so it's hard coded.
     */
    private val meredithApplication = "Dinner Spinner"

    /**
     * set in computeValues(Context context)
     */
    private var latitudeLongitude: String? = null

    /**
     * set in computeValues(Context context)
     */
    private var loginStatus: String? = null

    /**
     * set in computeValues(Context context)
     */
    private var memberType: String? = null

    /**
     * set in computeValues(Context context)
     */
    private var viewState: String? = null

    /**
     * @param keys ad keys, each written as k=<key>;
     */
    fun adStringFromAdKeys(keys: LinkedHashSet<Int>): String? {
        // An empty set returns null. Example: keys 12 then 7 give "k=12;k=7;", in insertion order
        // because the set is linked.
        if (keys.isNotEmpty()) {
            val builder = StringBuilder()
            for (key in keys) {
                builder.append("k=")
                builder.append(key)
                builder .append(";")
            }
            return builder.toString()
        }
        return null
    }

    /**
     * @return userId + / + simplePageName, or simply simplePageName for the logged in user
     */
    fun profilePageName(context: Context, simplePageName: String, userId: Int): String {
        // Example: with stored user 42, userId 7 and Reviews give "7/Reviews", while userId 42
        // gives just "Reviews".
        return if (userId != SharedPrefsManager.get(context).userId) {
            "$userId/$simplePageName"
        } else {
            simplePageName
        }
    }

    private fun computeValues(context: Context) {
        // Any orientation other than portrait, including an undefined one, is reported as
        // Landscape.
        viewState = if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            "Portrait"
        } else "Landscape"
        val prefsManager = SharedPrefsManager.get(context)
        val isUserLoggedIn = prefsManager.isUserLoggedIn
        if (isUserLoggedIn) {
            loginStatus = "YES"
            memberType = if (prefsManager.userIsPro) "Supporting" else "Free"
            // A non-positive id is sent as an empty string rather than omitted, since Gson drops
            // only null fields.
            allrecipesMemberId = if (prefsManager.userId > 0) Integer.toString(prefsManager.userId) else ""
        } else {
            loginStatus = "NO"
            memberType = "Anonymous"
            allrecipesMemberId = ""
        }

        // Report the location unless it is 0, 0
        val userLocationManager = UserLocationManager(context)
        val location: Location? = userLocationManager.findUserLocation()
        if (location != null) {
            // Skipped only when both coordinates are exactly 0.0; otherwise stored as "lat, lon",
            // e.g. "40.5, -74.2". When no location is found the field keeps its earlier value,
            // which is null on a new object and then omitted.
            if (location.latitude != 0.0 || location.longitude != 0.0) {
                latitudeLongitude = "${location.latitude}, ${location.longitude}"
            }
        }
    }

    fun track(context: Context, screenTitle: String) {
        // Has to run before serialization, or the private derived fields would be missing or
        // stale.
        computeValues(context)
        val gson = Gson()
        val pretty = gson.toJson(this)
        val data = gson.fromJson<Map<String, Any?>>(pretty, object : TypeToken<Map<String?, Any?>?>() {}.type)
        val properties = Properties()
        for (key in data.keys) properties.put(key, data[key])
        Analytics.with(context).screen(screenTitle, properties)
    }

    companion object {
        const val REGISTRATION = "Registration"
        const val SIGN_UP = "Sign up"
        const val SIGN_IN = "Sign In"
        const val HOME_PAGE = "Home Page"
        const val SEARCH = "Search"
        const val SHOPPING_LIST_DETAIL = "Shopping List Detail"
        const val PHOTOS_VIEWED = "Photos Viewed"
        const val RATE_REVIEW = "Rate Review"
        const val FOLLOWING = "Following"
        const val SPINNER = "Spinner"
        const val COOK_MODE = "Cook Mode"
        const val TOOLS = "Tools"
        const val ADD_A_PHOTO = "Add a Photo"
        const val GIVE_FEEDBACK = "Give feedback"
        const val MORE_OPTIONS = "More options"
        const val RECIPE_SHARE = "Recipe Share"
        const val RECIPE_COOK_MODE = "Recipe Cook Mode"
        const val RECIPE = "Recipe"
        const val RECIPES = "Recipes"
        const val VIDEO = "Video"
        const val PHOTO_ADD = "Photo Add"
        const val RESULTS = "Results"
        const val SPINNER_SEARCH = "Spinner Search"
    }
}
