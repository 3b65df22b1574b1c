/*
 * Stores three privacy settings in private shared preferences and mirrors them into the US privacy
 * string and the Facebook SDK's data processing options. Callers get the single instance through
 * shared, which binds it to the application context. Setting either flag stores it, then rebuilds
 * the privacy string from both flags, reading the other flag back from preferences; only the
 * opt-out setter also updates Facebook. start seeds the default string when none is stored and
 * pushes the stored opt-out choice to Facebook, so it needs the Facebook SDK to be usable.
 */
package com.norvivia.spinner.free.helpers

import android.content.Context
import android.content.SharedPreferences

import com.facebook.FacebookSdk

class TrackingManager private constructor(context: Context) {

    private val sharedPrefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    var hasBeenShownPrivacyOptions: Boolean
        get() = sharedPrefs.getBoolean(PREF_HAS_BEEN_SHOWN_PRIVACY_OPTIONS, false)
        set(value) {
            with(sharedPrefs.edit()) {
                putBoolean(PREF_HAS_BEEN_SHOWN_PRIVACY_OPTIONS, value)
                apply()
            }
            // Combines the new value with the stored opt-out flag, so shown set to true with no
            // opt-out yields 1YNN.
            updateIABPrivacyString(
                hasBeenShownPrivacyOptions = value,
                hasOptedOutOfSaleOfPersonalData = hasOptedOutOfSaleOfPersonalData
            )
        }

    var hasOptedOutOfSaleOfPersonalData: Boolean
        get() = sharedPrefs.getBoolean(PREF_OPTED_OUT_OF_SALE_OF_PERSONAL_DATA, false)
        set(value) {
            with(sharedPrefs.edit()) {
                putBoolean(PREF_OPTED_OUT_OF_SALE_OF_PERSONAL_DATA, value)
                apply()
            }
            updateIABPrivacyString(
                hasBeenShownPrivacyOptions = hasBeenShownPrivacyOptions,
                hasOptedOutOfSaleOfPersonalData = value
            )
            // Only the opt-out flag reaches Facebook; the notice flag never does.
            updateFacebookDataProcessing(hasOptedOutOfSaleOfPersonalData = value)
        }

    var iabPrivacyString: String
        get() = sharedPrefs.getString(PREF_IAB_PRIVACY_STRING, DEFAULT_IAB_PRIVACY_STRING)
            ?: DEFAULT_IAB_PRIVACY_STRING
        set(value) {
            with(sharedPrefs.edit()) {
                putString(PREF_IAB_PRIVACY_STRING, value)
                apply()
            }
        }

    /**
     * Removes the keys without touching Facebook or rewriting the string, so the getters fall back
     * to false and 1NNN until the next setter or start call.
     */
    fun reset() {
        with(sharedPrefs.edit()) {
            remove(PREF_IAB_PRIVACY_STRING)
            remove(PREF_HAS_BEEN_SHOWN_PRIVACY_OPTIONS)
            remove(PREF_OPTED_OUT_OF_SALE_OF_PERSONAL_DATA)
            apply()
        }
    }

    fun start() {
        // A null default tells a missing key apart from a stored value, so an existing string is
        // left as it is.
        if (sharedPrefs.getString(PREF_IAB_PRIVACY_STRING, null) == null) {
            iabPrivacyString = DEFAULT_IAB_PRIVACY_STRING
        }

        updateFacebookDataProcessing(hasOptedOutOfSaleOfPersonalData)
    }

    fun updateFacebookDataProcessing(hasOptedOutOfSaleOfPersonalData: Boolean) {
        if (hasOptedOutOfSaleOfPersonalData) {
            // When opted out, passes the LDU option with both numeric arguments set to zero;
            // otherwise it passes an empty options array.
            FacebookSdk.setDataProcessingOptions(arrayOf("LDU"), 0, 0)
        } else {
            FacebookSdk.setDataProcessingOptions(arrayOf())
        }
    }

    private fun updateIABPrivacyString(
        hasBeenShownPrivacyOptions: Boolean,
        hasOptedOutOfSaleOfPersonalData: Boolean
    ) {
        /**
         * {Version #} {Notice Given} {Opt-Out Sale} {LSPA Covered}
         */
        iabPrivacyString = "1" +
                (if (hasBeenShownPrivacyOptions) "Y" else "N") +
                (if (!hasOptedOutOfSaleOfPersonalData) "N" else "Y") +
                ("N")
    }

    companion object {
        const val PREFERENCE_NAME = "TrackingManager"

        const val PREF_IAB_PRIVACY_STRING = "IABUSPrivacy_String" /* 1NNN */

        // did we see it
        const val PREF_HAS_BEEN_SHOWN_PRIVACY_OPTIONS = "TRACKING.HAS_BEEN_SHOWN_PRIVACY_OPTIONS"

        // YES, do not sell my personal information
        const val PREF_OPTED_OUT_OF_SALE_OF_PERSONAL_DATA =
            "TRACKING.OPTED_OUT_OF_SALE_OF_PERSONAL_DATA"

        private var instance: TrackingManager? = null

        // region constants

        private const val DEFAULT_IAB_PRIVACY_STRING = "1NNN"

        // endregion

        fun shared(context: Context): TrackingManager {
            if (instance == null) {
                // Keeping only the application context stops the singleton from holding on to an
                // activity.
                instance = TrackingManager(context.applicationContext)
            }
            return instance!!
        }
    }
}
