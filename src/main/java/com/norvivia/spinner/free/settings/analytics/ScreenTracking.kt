package com.norvivia.spinner.free.settings.analytics

import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

object ScreenTracking {

    /**
     * analyticName is the screen name sent to Firebase. Renaming a constant does not change the
     * logged value, but editing the string does.
     */
    enum class Screen(val analyticName: String) {
        NONE("None"),

        DINNER_SPINNER("Spinner"),
        DINNER_SPINNER_RESULTS("Spinner Results"),
        GIVE_FEEDBACK("Give feedback"),
        HELP("Help"),
        HOME_PAGE("Home Page"),
        MORE_OPTIONS("More options"),
        PRIVACY("Privacy"),
        MENU_PROFILE_PIC("menu_profile_pic"),
        MENU_PROFILE_NAME("menu_profile_name"),
        MENU_FAVORITES("menu_favorites"),

        PROFILE_EDIT("Profile Edit"),
        PROFILE_FAVORITES("Favorites"),
        FAVORITES("Favorites"),
        TOOLS("Tools"),

        RECIPE("Recipe"),
        RECIPE_COOK_MODE("Recipe Cook Mode"),
        RECIPE_MORE_PHOTOS("Photos Viewed"),
        RECIPE_NUTRITION("Nutrition"),
        RECIPE_PHOTO_ADD("Photo Add"),
        RECIPE_SHARE("Recipe Share"),

        REVIEWS("Reviews"),

        SEARCH("Search"),
        SEARCH_RESULTS("Results"),

        SHOPPING_LIST("Shopping List Detail"),

        SIMILAR_RECIPES("Similar_Recipes"),

        SIGN_IN("Sign In"),
        WHATS_NEW("Whats New");
    }

    /**
     * Logs when a new screen is shown.
     *
     * @param screen The screen being shown.
     * @param documentId The document currently being viewed. Optional.
     */
    fun track(
        screen: Screen,
        documentId: String? = null,
    ) {
        // NONE is never logged, so screens that should not be reported can pass it without a check
        // at the call site.
        if (screen == Screen.NONE) return

        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, screen.analyticName)
            // Blank IDs and "0" are dropped. TriggerPoint turns an Int ID of 0 into "0", so that
            // screen view is logged without a content ID.
            if (!documentId.isNullOrBlank() && documentId != "0") {
                param(EventTracking.Param.CONTENT_CMS_ID.analyticName, documentId)
            }
        }
    }

    /**
     * The screen view of the profile and share screens: category is the document (a recipe or
     * cook id), the labels name where it sits (e.g. TOOLS); only the screen and document are
     * logged.
     */
    fun view(
        screen: Screen,
        category: Int? = null,
        label: String? = null,
        tabLabel: Screen? = null,
    ) {
        track(screen, category?.toString())
    }

    /** Same rule as the older tracking: another cook's page is "<userId>/<page>", one's own just "<page>". */
    fun profilePageName(simplePageName: String, userId: Int): String =
        if (userId != SharedPrefsManager.userId) "$userId/$simplePageName" else simplePageName
}
