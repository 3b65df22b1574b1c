/*
 * Fills hash maps with analytics tag/value pairs for screen views, searches, recipe pages and user
 * actions. The search and recipe builders each start a fresh map and add their own tags and an
 * events string. They pass it to addAdvertEvent, which adds ad site/zone and ad-key tags, and then
 * to addEvent, which adds channel, page name, content type and the shared device and user tags
 * from getCommonParams. The shared values are read at call time from the app context's
 * configuration, Build.VERSION and SharedPrefsManager, so they follow the login state at the
 * moment the event is built. addCommonActionParams and addActionComplete instead write action tags
 * into a map the caller supplies.
 */
package com.norvivia.spinner.free.settings.analytics

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.norvivia.spinner.free.ARApp
import com.norvivia.spinner.free.models.AdUnit
import com.norvivia.spinner.free.settings.SharedPrefsManager

/**
 * A stateless singleton that holds only constants and recomputes every derived value on each call,
 * so its methods can be called in any order.
 */
object TrackingUtils {
    // Tracking TAGS
    private const val TAG_CHANNEL = "channel"
    /**
     * Only this eVar tag and the event4 to event11 tags below are public; every other tag is
     * private and used only inside this object.
     */
    const val TAG_EVAR5 = "eVar5"
    private const val TAG_EVAR9 = "eVar9"
    private const val TAG_EVAR10 = "eVar10"
    private const val TAG_EVAR11 = "eVar11"
    private const val TAG_EVAR13 = "eVar13"
    private const val TAG_EVAR14 = "eVar14"
    private const val TAG_EVAR15 = "eVar15"
    private const val TAG_EVAR16 = "eVar16"
    private const val TAG_EVAR17 = "eVar17"
    private const val TAG_EVAR18 = "eVar18"
    private const val TAG_EVAR19 = "eVar19"
    private const val TAG_EVAR20 = "eVar20"
    private const val TAG_EVAR21 = "eVar21"
    private const val TAG_EVAR25 = "eVar25"
    private const val TAG_EVAR6 = "eVar6"
    private const val TAG_EVAR7 = "eVar7"
    private const val TAG_EVAR4 = "eVar4"
    private const val TAG_EVAR3 = "eVar3"
    private const val TAG_EVAR8 = "eVar8"
    private const val TAG_EVAR2 = "eVar2"
    private const val TAG_EVAR1 = "eVar1"
    private const val TAG_PROP18 = "prop18"
    private const val TAG_PROP14 = "prop14"
    private const val TAG_PROP13 = "prop13"
    private const val TAG_PROP11 = "prop11"
    private const val TAG_PROP10 = "prop10"
    private const val TAG_PROP9 = "prop9"
    private const val TAG_PROP8 = "prop8"
    private const val TAG_PROP7 = "prop7"
    private const val TAG_PROP6 = "prop6"
    private const val TAG_PROP5 = "prop5"
    private const val TAG_PROP4 = "prop4"
    private const val TAG_PROP3 = "prop3"
    private const val TAG_PROP19 = "prop19"
    private const val TAG_PROP20 = "prop20"
    private const val TAG_PROP21 = "prop21"
    private const val TAG_PROP2 = "prop2"
    private const val TAG_PROP1 = "prop1"
    private const val TAG_EVENTS = "events"
    const val TAG_EVENT11 = "event11"
    private const val TAG_EVENT1 = "event1"
    const val TAG_EVENT10 = "event10"
    const val TAG_EVENT9 = "event9"
    const val TAG_EVENT8 = "event8"
    const val TAG_EVENT6 = "event6"
    const val TAG_EVENT5 = "event5"
    const val TAG_EVENT4 = "event4"
    private const val TAG_TL = "tl"

    // Tracking VALUES
    private const val VALUE_EVAR1 = "D=c1"
    /**
     * Each D=c value carries the same number as the eVar tag it is paired with in the methods
     * below, for example VALUE_EVAR19 always goes with TAG_EVAR19 while the real data goes under
     * prop19.
     */
    private const val VALUE_EVAR2 = "D=c2"
    private const val VALUE_EVAR3 = "D=c3"
    private const val VALUE_EVAR4 = "D=c4"
    private const val VALUE_EVAR5 = "D=c5"
    private const val VALUE_EVAR6 = "D=c6"
    private const val VALUE_EVAR7 = "D=c7"
    private const val VALUE_EVAR8 = "D=c8"
    private const val VALUE_EVAR9 = "D=c9"
    private const val VALUE_EVAR10 = "D=c10"
    private const val VALUE_EVAR11 = "D=c11"
    private const val VALUE_EVAR13 = "D=c13"
    private const val VALUE_EVAR14 = "D=c14"
    private const val VALUE_EVAR18 = "D=c18"
    private const val VALUE_EVAR19 = "D=c19"
    private const val VALUE_EVAR20 = "D=c20"
    private const val VALUE_EVAR21 = "D=c21"


    // Values for events event and event element
    const val PARAM_RECIPE = "Recipe"
    const val PARAM_SPINNER = "Spinner"
    const val PARAM_SEARCH = "Search"
    const val PARAM_SPEECH = "Speech"
    const val PARAM_TOOLS = "Tools"
    const val PARAM_NAVIGATION = "Navigation"
    const val PARAM_TASTE = "Taste"
    const val PARAM_HOMEPAGE = "Home Page"
    const val PARAM_RECIPES = "Recipes"
    const val PARAM_REGISTRATION = "Registration"
    const val PARAM_SIGNIN = "Sign In"
    const val PARAM_SIGN_UP = "Sign Up"
    const val PARAM_LOGIN_JOIN = "Login_Join"
    const val PARAM_ADD_TO_SHOPPING_LIST = "Add to Shopping List"
    const val PARAM_ADD_TO_FAVORITES = "Add to Recipe Box"
    const val PARAM_RATE_REVIEW = "Rate Review"
    const val PARAM_EMAIL_RECIPE = "Email Recipe"
    const val PARAM_FB_SHARE = "Facebook_Share"
    const val PARAM_PINTREST_SHARE = "Pinterest_Pin"
    const val PARAM_RECIPE_PHOTOS = "Recipe Photos"
    const val PARAM_RECIPE_REVIEWS = "Recipe Reviews"
    const val PARAM_MOBILE_RATE_REVIEW = "Mobile Rate Review"
    const val PARAM_RECIPE_SHARE = "Recipe Share"
    const val PARAM_RECIPE_SIMILAR = "Recipe Similar"
    const val PARAM_RECIPE_COOK_MODE = "Recipe Cook Mode"
    const val PARAM_PREFERENCE_SAVE = "Preference Save"
    const val PARAM_FAVORITES = "Favorites"
    const val PARAM_SPINNER_SEARCH = "Spinner Search"
    const val PARAM_RESULTS = "Results"
    const val PARAM_GPLUS_SHARE = "Google_Plus"
    const val PARAM_ADD_A_PHOTO = "Add a Photo"
    const val PARAM_FOLLOW_COOK = "Follow Cook"
    const val PARAM_PRIVATE_PROFILE = "private profile"
    const val PARAM_PUBLIC_PROFILE = "public profile"
    const val PARAM_SHOPPING_LIST = "Shopping List Detail"

    // Methods to add event based on event

    fun addEvent(channel: String?, pageName: String?, contentType: String?, map: HashMap<String, Any?>) {
        // Overwrites any channel, eVar1, eVar2, prop1 and prop2 already in the map, and null
        // arguments are stored as null values rather than skipped.
        map[TAG_CHANNEL] = channel
        map[TAG_EVAR1] = VALUE_EVAR1
        map[TAG_EVAR2] = VALUE_EVAR2
        map[TAG_PROP1] = pageName
        map[TAG_PROP2] = contentType
        // The caller must set events before this call. If the map already has an events key, the
        // common params leave it alone, and otherwise they add event1 as the default. putAll then
        // overwrites any shared keys the map already held.
        val commonParams = getCommonParams(map.containsKey(TAG_EVENTS))
        map.putAll(commonParams)
    }

    /**
     * Always sets eVar19/prop19 and eVar20/prop20, using a single space for prop19 or prop20 when
     * the ad unit or the fields it needs are missing. It then hands the same map to addEvent, so
     * ad tags and common tags end up together.
     */
    fun addAdvertEvent(channel: String?, pageName: String?, contentType: String?,
                       adUnit: AdUnit?, map: HashMap<String, Any?>) {
        if (adUnit != null) {
            if (adUnit.site != null && adUnit.adZone != null) {
                // Both site and adZone must be non-null; for example, site "s" and adZone "z" give
                // prop19 "s/z", and if either is null prop19 gets a single space.
                val siteZone = adUnit.site + "/" + adUnit.adZone
                map[TAG_EVAR19] = VALUE_EVAR19
                map[TAG_PROP19] = siteZone
            } else {
                map[TAG_EVAR19] = VALUE_EVAR19
                map[TAG_PROP19] = " "
            }

            // A null or empty key list is treated the same as a missing ad unit for prop20.
            if (adUnit.adKeys != null && adUnit.adKeys.size > 0) {
                val adKeyBuilder = StringBuilder()
                val keysArray = adUnit.adKeys

                for (adKey in keysArray) {
                    adKeyBuilder.append("k=")
                    adKeyBuilder.append(adKey!!)
                    adKeyBuilder.append(";")
                }

                // Each key adds a trailing ";", so keys ["a", "b"] leave "k=a;k=b;" in the
                // builder, and removing the last character gives "k=a;k=b". The non-empty check
                // above keeps length - 1 from going below zero.
                val lastChar = adKeyBuilder.substring(adKeyBuilder.length - 1)

                if (lastChar == ";") {
                    adKeyBuilder.deleteCharAt(adKeyBuilder.length - 1)
                }

                map[TAG_PROP20] = adKeyBuilder.toString()
                map[TAG_EVAR20] = VALUE_EVAR20

            } else {
                map[TAG_PROP20] = " "
                map[TAG_EVAR20] = VALUE_EVAR20
            }
        } else {
            map[TAG_EVAR19] = VALUE_EVAR19
            map[TAG_PROP19] = " "
            map[TAG_PROP20] = " "
            map[TAG_EVAR20] = VALUE_EVAR20
        }

        addEvent(channel, pageName, contentType, map)
    }

    /**
     * Starts from a new map, so no tags from earlier events carry over, and prop10 holds the
     * result count as an Int, not a string.
     */
    fun addSpinnerSearchEvent(channel: String?, pageName: String?, contentType: String?,
                              adUnit: AdUnit?, numSearchResults: Int, searchQuery: String?,
                              isClickEvent: Boolean) {
        val parameters = HashMap<String, Any?>()
        parameters[TAG_EVAR10] = VALUE_EVAR10
        parameters[TAG_EVAR11] = VALUE_EVAR11
        parameters[TAG_PROP10] = numSearchResults
        parameters[TAG_PROP11] = searchQuery
        parameters[TAG_EVAR15] = PARAM_SPINNER_SEARCH

        when {
            // A click adds event2 and event5, giving "event1,event2,event4,event5" instead of
            // "event1,event4". Because events is now set, addEvent keeps this value and does not
            // fall back to event1.
            isClickEvent -> parameters[TAG_EVENTS] = "$TAG_EVENT1,event2,$TAG_EVENT4,$TAG_EVENT5"
            else -> parameters[TAG_EVENTS] = "$TAG_EVENT1,$TAG_EVENT4"
        }

        addAdvertEvent(channel, pageName, contentType, adUnit, parameters)
    }

    /**
     * The ad unit's id goes under eVar18/prop18 only when an ad unit is given. The site/zone and
     * key tags are still filled by addAdvertEvent either way, with blank values for a null ad
     * unit.
     */
    fun addReipeEvent(channel: String?, pageName: String?, contentType: String?,
                      adUnit: AdUnit?, recipeId: Int) {
        val parameters = HashMap<String, Any?>()
        parameters[TAG_EVAR5] = VALUE_EVAR5
        parameters[TAG_PROP5] = recipeId
        if (adUnit != null) {
            parameters[TAG_EVAR18] = VALUE_EVAR18
            parameters[TAG_PROP18] = adUnit.id
        }
        addAdvertEvent(channel, pageName, contentType, adUnit, parameters)
    }

    /**
     * Works like addSpinnerSearchEvent, but also tags the search term under eVar9/prop9 and sets
     * eVar15 to "Search" instead of "Spinner Search"; the click and non-click event strings are
     * the same.
     */
    fun addGlobalSearchEvent(channel: String?, pageName: String?, contentType: String?,
                             adUnit: AdUnit?, numSearchResults: Int, searchQuery: String?,
                             searchTerm: String?, isClickEvent: Boolean) {
        val parameters = HashMap<String, Any?>()
        parameters[TAG_EVAR9] = VALUE_EVAR9
        parameters[TAG_EVAR10] = VALUE_EVAR10
        parameters[TAG_EVAR11] = VALUE_EVAR11
        parameters[TAG_PROP9] = searchTerm
        parameters[TAG_PROP10] = numSearchResults
        parameters[TAG_PROP11] = searchQuery
        parameters[TAG_EVAR15] = PARAM_SEARCH

        when {
            isClickEvent -> parameters[TAG_EVENTS] = "$TAG_EVENT1,event2,$TAG_EVENT4,$TAG_EVENT5"
            else -> parameters[TAG_EVENTS] = "$TAG_EVENT1,$TAG_EVENT4"
        }

        addAdvertEvent(channel, pageName, contentType, adUnit, parameters)
    }

    /**
     * Writes into the caller's map and replaces any existing events value, even with null. The tl
     * value is a literal string, so customLink "Share" gives true, "o", "Share" with the quotes
     * included.
     */
    fun addCommonActionParams(actionSource: String?, actionType: String?, event: String?,
                              customLink: String, map: HashMap<String, Any?>) {
        map[TAG_EVAR14] = actionSource
        map[TAG_EVAR15] = actionType
        map[TAG_TL] = "true, \"o\", \"$customLink\""
        map[TAG_EVENTS] = event
    }

    fun addResultsClickParams(actionType: String) {
        val parameters = HashMap<String, Any>()
        parameters[TAG_EVAR15] = actionType
        parameters[TAG_EVENTS] = "event2,$TAG_EVENT5"
    }

    fun addSocialSharingAction(shareType: String, event: String) {
        val parameters = HashMap<String, Any>()
        parameters[TAG_PROP14] = shareType
        parameters[TAG_EVAR14] = VALUE_EVAR14
        parameters[TAG_EVENTS] = event
    }

    fun addVideoPlaybackAction(pageName: String, event: String, milestone: String?) {
        val parameters = HashMap<String, Any>()
        parameters[TAG_PROP13] = pageName
        parameters[TAG_EVAR13] = VALUE_EVAR13
        if (milestone != null) {
            parameters[TAG_EVAR16] = milestone
        }
        parameters[TAG_EVENTS] = event
    }

    /**
     * Each tag is written only for a non-empty argument. An empty type skips both tl and eVar15,
     * and an empty source leaves any earlier eVar14 in place.
     */
    fun addActionComplete(source: String, type: String, parameters: HashMap<String, Any>) {
        if (!TextUtils.isEmpty(source)) {
            parameters[TAG_EVAR14] = source
        }
        if (!TextUtils.isEmpty(type)) {
            parameters[TAG_TL] = "true, \"o\", \"$type\""
            parameters[TAG_EVAR15] = type
        }
    }

    /**
     * Compares userId with the id stored in SharedPrefsManager. A match means the user's own
     * profile, which gives Favorites when isFavorites is true and "private profile" otherwise. Any
     * other id gives "public profile" whatever isFavorites is. For example, stored 42 and userId
     * 42 with isFavorites false gives "private profile".
     */
    fun profileContentType(isFavorites: Boolean, userId: Int): String {
        val myLocalUserId = SharedPrefsManager.userId
        return when (userId) {
            myLocalUserId -> when {
                isFavorites -> PARAM_FAVORITES
                else -> PARAM_PRIVATE_PROFILE
            }
            else -> PARAM_PUBLIC_PROFILE
        }
    }

    // The legacy Java screens reach the tracking through get(context), with their context
    @JvmStatic
    fun get(context: Context?): TrackingUtils = this

    /**
     * Java-facing overload that ignores the context and returns the same result as the
     * two-argument version.
     */
    @JvmStatic
    fun profileContentType(context: Context?, isFavorites: Boolean, userId: Int): String =
        profileContentType(isFavorites, userId)

    fun addRegistrationJoinAction(actionSource: String?, actionType: String?, event: String?,
                                  customLink: String, joinType: String?) {
        val parameters = HashMap<String, Any?>()
        addCommonActionParams(actionSource, actionType, event, customLink, parameters)
        parameters[TAG_EVAR17] = joinType
    }

    // Krux (audience data) is an ad service: the event is logged
    fun trackKruxEvent(eventId: String, attributes: Map<String, String>?) {
        Log.d("TrackingUtils", "Krux event $eventId $attributes")
    }

    // Private methods

    private fun getCommonParams(isEventExists: Boolean): Map<String, Any> {
        // Every value is read fresh on each call. The events default is added only when
        // isEventExists is false, and all the other keys are present in every returned map.
        val commonParams = HashMap<String, Any>()
        val orientation = orientation
        val isUserLoggedIn = loginStatus
        val userType = memberType
        val osVersion = Build.VERSION.RELEASE
        val userID = userId
        val loginType = getLoginType()

        if (!isEventExists) {
            commonParams[TAG_EVENTS] = TAG_EVENT1
        }
        commonParams[TAG_EVAR3] = VALUE_EVAR3
        commonParams[TAG_EVAR4] = VALUE_EVAR4
        commonParams[TAG_EVAR6] = VALUE_EVAR6
        commonParams[TAG_EVAR7] = VALUE_EVAR7
        commonParams[TAG_EVAR8] = VALUE_EVAR8
        commonParams[TAG_EVAR21] = VALUE_EVAR21
        commonParams[TAG_PROP3] = orientation
        commonParams[TAG_PROP4] = isUserLoggedIn
        commonParams[TAG_PROP6] = userType
        commonParams[TAG_PROP7] = osVersion
        commonParams[TAG_PROP8] = userID
        commonParams[TAG_PROP21] = loginType
        return commonParams
    }

    /**
     * Any configuration value other than portrait, including undefined, reports "Landscape".
     */
    private val orientation: String
        get() {
            var orientation = "Landscape"
            val resource = ARApp.appContext.resources
            val currentOrientation = resource.configuration.orientation

            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) orientation = "Portrait"

            return orientation
        }


    /**
     * prop4 gets the strings "Yes" or "No" rather than a boolean.
     */
    private val loginStatus: String
        get() = if (SharedPrefsManager.isUserLoggedIn) "Yes" else "No"

    /**
     * Logged-out users are "Anonymous" whatever userIsPro says. Logged-in users are "Supporting"
     * when userIsPro is set and "Free" otherwise.
     */
    private val memberType: String
        get() {
            var typeOfMember = "Anonymous"
            if (SharedPrefsManager.isUserLoggedIn) {
                if (SharedPrefsManager.userIsPro) {
                    typeOfMember = "Supporting"
                } else {
                    typeOfMember = "Free"
                }
            }
            return typeOfMember
        }

    /**
     * Zero or negative stored ids give an empty string, so 0 gives "" while 42 gives "42".
     */
    private val userId: String
        get() {
            var userId = ""
            var user_id_local = SharedPrefsManager.userId
            if (user_id_local > 0) {
                userId = user_id_local.toString()
            }
            return userId
        }

    /**
     * Returns one fixed type for any logged-in user and "None" otherwise, with no distinction
     * between ways of signing in.
     */
    private fun getLoginType(): String {
        if (SharedPrefsManager.isUserLoggedIn) {
            return "Allrecipes"
        }
        return "None"
    }

}
