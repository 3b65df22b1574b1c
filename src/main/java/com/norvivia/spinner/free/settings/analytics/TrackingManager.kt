package com.norvivia.spinner.free.settings.analytics

import android.content.Context
import androidx.core.content.edit
import com.norvivia.spinner.free.ARApp
import com.facebook.FacebookSdk

object TrackingManager {

    private const val PREFERENCE_NAME = "TrackingManager"

    /**
     * Read when the object is first used, so ARApp.appContext must already be set by then.
     */
    private val sharedPrefs =
        ARApp.appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    private const val PREF_HAS_BEEN_SHOWN_PRIVACY_OPTIONS =
        "TRACKING.HAS_BEEN_SHOWN_PRIVACY_OPTIONS"

    /**
     * To comply with IAB privacy standards, usp (US Privacy) Strings should follow the
     * IAB version 1 of the format
     * First character is version, always "1"
     * Second character indicates if notice has been given and option provided ("Y")
     * Third character indicates if user opted out of sale of personal data ("Y" if opted out)
     * Fourth character indicates if data sharing parties are covered by the CCPA ("N" default)
     */
    private const val DEFAULT_IAB_PRIVACY_STRING = "1NNN"
    /**
     * Public because other code can read the stored string by this key from this preferences file.
     */
    const val PREF_IAB_PRIVACY_STRING = "IABUSPrivacy_String" // IAB defined name

    // Non-IAB required tracking
    private const val PREF_OPTED_OUT_OF_SALE_OF_PERSONAL_DATA =
        "TRACKING.OPTED_OUT_OF_SALE_OF_PERSONAL_DATA"

    /**
     * If the user has been given the option to select their personal data options.
     */
    var hasBeenShownPrivacyOptions: Boolean
        get() = sharedPrefs.getBoolean(PREF_HAS_BEEN_SHOWN_PRIVACY_OPTIONS, false)
        set(hasBeenShown) {
            // The flag is written before the string is rebuilt. The rebuild takes the new value
            // and reads the stored opt-out.
            sharedPrefs.edit {
                putBoolean(PREF_HAS_BEEN_SHOWN_PRIVACY_OPTIONS, hasBeenShown)
            }
            updateIABPrivacyString(hasBeenShown, hasOptedOutOfSaleOfPersonalData)
        }

    /**
     * If the user has opted out of the sale of their personal data.
     */
    var hasOptedOutOfSaleOfPersonalData: Boolean
        get() = sharedPrefs.getBoolean(PREF_OPTED_OUT_OF_SALE_OF_PERSONAL_DATA, false)
        set(hasOptedOut) {
            sharedPrefs.edit { putBoolean(PREF_OPTED_OUT_OF_SALE_OF_PERSONAL_DATA, hasOptedOut) }
            // Passes the new opt-out directly and reads the stored shown flag. Facebook is updated
            // on every set, even when the value is unchanged.
            updateIABPrivacyString(hasBeenShownPrivacyOptions, hasOptedOut)
            updateFacebookDataProcessing(hasOptedOut)
        }

    /**
     * Compliant IAB privacy string set in shared prefs
     */
    @get:JvmName("iabPrivacyStringValue") @set:JvmName("iabPrivacyStringValue")
    var iabPrivacyString: String
        get() = sharedPrefs.getString(PREF_IAB_PRIVACY_STRING, DEFAULT_IAB_PRIVACY_STRING)
            ?: DEFAULT_IAB_PRIVACY_STRING
        set(value) =
            sharedPrefs.edit { putString(PREF_IAB_PRIVACY_STRING, value) }

    fun getIabPrivacyString() = iabPrivacyString

    /**
     * Ensures the tracking policy is initialized.
     */
    fun start() {
        // Ensure this value is initialized
        if (sharedPrefs.getString(PREF_IAB_PRIVACY_STRING, null) == null) {
            // Only writes when nothing is stored, so an existing string is never overwritten at
            // start.
            iabPrivacyString = DEFAULT_IAB_PRIVACY_STRING
        }

        // Reapplies the stored opt-out to the Facebook SDK on every start.
        updateFacebookDataProcessing(hasOptedOutOfSaleOfPersonalData)
    }

    fun reset() {
        // All three keys are cleared, so the getters fall back to "1NNN" and false. Facebook is
        // not updated here. It keeps its last setting until the next start or opt-out change.
        sharedPrefs.edit {
            remove(PREF_IAB_PRIVACY_STRING)
            remove(PREF_HAS_BEEN_SHOWN_PRIVACY_OPTIONS)
            remove(PREF_OPTED_OUT_OF_SALE_OF_PERSONAL_DATA)
        }
    }

    /**
     * Update Facebook's Data processing on Meta's SDK if a user opts-out
     */
    private fun updateFacebookDataProcessing(hasOptedOutOfSaleOfPersonalData: Boolean) {
        if (hasOptedOutOfSaleOfPersonalData) {
            // Opting out passes "LDU"; opting back in passes an empty option array.
            FacebookSdk.setDataProcessingOptions(arrayOf("LDU"), 0, 0) // Value for Facebook
        } else {
            FacebookSdk.setDataProcessingOptions(arrayOf()) // Restore default for Facebook
        }
    }

    /**
     * @see DEFAULT_IAB_PRIVACY_STRING
     */
    private fun updateIABPrivacyString(
        hasBeenShownPrivacyOptions: Boolean,
        hasOptedOutOfSaleOfPersonalData: Boolean
    ) {
        // The fourth character is always "N". For example, shown but not opted out gives "1YNN",
        // and shown and opted out gives "1YYN".
        iabPrivacyString = "1" +
                (if (hasBeenShownPrivacyOptions) "Y" else "N") +
                (if (hasOptedOutOfSaleOfPersonalData) "Y" else "N") +
                "N"
    }
}
