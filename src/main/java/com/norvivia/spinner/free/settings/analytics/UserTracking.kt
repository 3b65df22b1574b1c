package com.norvivia.spinner.free.settings.analytics

import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import timber.log.Timber

/**
 * Login state lives only in memory. After a process restart the first signIn logs LOGIN again.
 */
object UserTracking {

    /**
     * User's custom avatar goes in all relevant parameters as the url of the photo.
     * To avoid confusion tracking whether the user's account has a custom avatar attached,
     * the [CUSTOM_AVATAR] user property should be set
     */
    enum class UserParam(val analyticName: String) {
        AVATAR("user_avatar"), // URL to default or custom avatar image

        /**
         * This user property determines whether the user's currently
         * logged in account has a custom avatar. Additionally, URL for the
         * avatar should always be included under the [AVATAR] parameter when
         * relevant
         *
         * Possible boolean values "true", "false"
         */
        CUSTOM_AVATAR("custom_avatar"),

        SIGN_UP_METHOD("sign_up_method"),
        USER_AUTO_SIGN_IN("user_auto_sign_in"),
        USER_NAME("user_name"),
        USER_ID("user_id")
    }

    enum class Event(val analyticName: String) {
        LOGIN("login"),
        LOGIN_CANCELED("login_canceled"),
        SIGN_OUT("sign_out"),
        SIGN_UP("sign_up")
    }

    // User property has a max character count of maxUserPropString
    private const val maxUserPropString = 36

    /**
     * Set by signUp and cleared only by signOut, so at most one SIGN_UP is logged per sign-in
     * session.
     */
    private var newSignUp = false
    private var isLoggedIn = false

    /**
     * Signs into a new account and logs relevant analytics.
     *
     * @param isAutoSignIn Whether the user signed in manually, or was signed in automatically by the system
     * @param userId The user's CMS id
     */
    fun signIn(userId: Int, isAutoSignIn: Boolean = true) {
        // A zero ID is only logged as an error. Sign-in still proceeds and sets the user ID to
        // "0", the same value anonymous uses.
        if (userId == 0) {
            Timber.e("signIn called with userId = 0")
        }

        // Update user ID and properties
        Firebase.analytics.setUserId(userId.toString())

        // Only draw a difference between automatic sign-in vs. user manually signs in from sign out.
        // Additionally, only log login the first time after being logged out
        if (!isLoggedIn) {
            // Set before any events are logged. Later signIn calls before signOut only update the
            // user ID.
            isLoggedIn = true

            updateLoginMethod(SharedPrefsManager.signUpMethod)
            updateName(SharedPrefsManager.userDisplayName)

            // When first created an account, log sign-up
            if (newSignUp) {
                // Logged before LOGIN, so a new account produces SIGN_UP followed by LOGIN.
                Firebase.analytics.logEvent(Event.SIGN_UP.analyticName) {
                    param(UserParam.USER_ID.analyticName, userId.toString())
                    param(UserParam.SIGN_UP_METHOD.analyticName, SharedPrefsManager.signUpMethod)
                }
            }

            Firebase.analytics.logEvent(Event.LOGIN.analyticName) {
                param(UserParam.USER_ID.analyticName, userId.toString())
                param(UserParam.SIGN_UP_METHOD.analyticName, SharedPrefsManager.signUpMethod)
                // A missing photo URL is sent as an empty string.
                param(UserParam.AVATAR.analyticName, SharedPrefsManager.userPhotoUrl ?: "")
                param(UserParam.USER_AUTO_SIGN_IN.analyticName, isAutoSignIn.toString())
            }

            // Any non-blank photo URL counts as a custom avatar.
            updateCustomAvatar(!SharedPrefsManager.userPhotoUrl.isNullOrBlank())

            Firebase.analytics.setUserProperty(
                UserParam.USER_AUTO_SIGN_IN.analyticName,
                isAutoSignIn.toString()
            )
        }
    }

    /**
     * Logs when the user doesn't go through with signing in.
     */
    fun signInCanceled() {
        Firebase.analytics.logEvent(Event.LOGIN_CANCELED.analyticName) {}
    }

    /**
     * This should be called when signing up for a new account to distinguish
     * between normal sign-in and first-time sign up. This does not log or send
     * any data and other functions must still be called.
     */
    fun signUp() {
        newSignUp = true
    }

    fun signOut(userId: Int) {
        // Logged before anonymous() resets the user ID, so the event still carries the signed-in
        // user's ID.
        Firebase.analytics.logEvent(Event.SIGN_OUT.analyticName) {
            param(UserParam.USER_ID.analyticName, userId.toString())
        }
        anonymous()
        isLoggedIn = false
        newSignUp = false
    }

    /**
     * Resets user properties for when no user is logged in using
     * the app.
     */
    fun anonymous() {
        // "0" is the ID for no user; signIn also reaches it when given 0.
        Firebase.analytics.setUserId("0")
        // A null name clears the property to an empty string.
        updateName(null)

        updateCustomAvatar(false)
    }

    fun updateLoginMethod(method: String?) {
        Firebase.analytics.setUserProperty(
            UserParam.SIGN_UP_METHOD.analyticName,
            method ?: ""
        )
    }

    fun updateCustomAvatar(hasCustomAvatar: Boolean) {
        Firebase.analytics.setUserProperty(
            UserParam.CUSTOM_AVATAR.analyticName,
            hasCustomAvatar.toString()
        )
    }

    /**
     * Names longer than 36 characters are cut, so a 50-character name keeps its first 36
     * characters. Null becomes an empty string.
     */
    fun updateName(name: String?) {
        Firebase.analytics.setUserProperty(
            UserParam.USER_NAME.analyticName,
            name?.substring(startIndex = 0, endIndex = name.length.coerceAtMost(maxUserPropString)) ?: ""
        )
    }
}
