/*
 * Wraps the Auth0 SDK for sign-in: it opens the login screen, stores credentials, hands ID tokens
 * to suspending callers and reads claims from the token. One shared instance owns the credentials
 * manager. The manager starts encrypted and is swapped for the plain one when the device cannot
 * support encryption; getIdToken and saveCredentials then retry once. The latest credentials stay
 * in memory so that a forced refresh can pick a TTL the stored token cannot meet.
 */
package com.norvivia.spinner.free.repositories

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.util.Base64

import androidx.core.content.ContextCompat

import com.norvivia.spinner.free.ARApp
import com.norvivia.spinner.free.Auth0Activity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.settings.Keys
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.norvivia.spinner.free.settings.analytics.UserTracking
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.storage.BaseCredentialsManager
import com.auth0.android.authentication.storage.CredentialsManager
import com.auth0.android.authentication.storage.CredentialsManagerException
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.auth0.android.callback.Callback
import com.auth0.android.result.Credentials
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.nio.charset.Charset
import java.util.Date
import java.util.HashMap

import kotlin.concurrent.thread
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import timber.log.Timber

class LoginRepository {
    companion object {
        private var instance: LoginRepository? = null
        /**
         * Created on the first call and reused after that; both shared overloads return this same
         * object.
         */
        fun shared(): LoginRepository {
            if (instance == null) {
                instance = LoginRepository()
            }
            return instance!!
        }

        /** The form the Java screens call. */
        fun shared(context: Context): LoginRepository = shared()

        internal val AuthParams = mapOf(
            "isMobile" to "true",
            "regsource" to "3945",
            "prompt" to "login"
        )

        /**
         * This is the default minimum remaining lifetime, in seconds, that a token must have to be
         * returned without renewal.
         */
        private const val OneHour = 3600
        const val AuthScope = "openid profile email offline_access"
    }

    val account = Auth0(Keys.Auth0.clientId, Keys.Auth0.domain)
    private val apiClient = AuthenticationAPIClient(account)
    /**
     * Reassigned by switchToNonEncryptedCredentialManager, so callers must read this var each time
     * rather than keep a copy.
     */
    internal var credentialsManager: BaseCredentialsManager
    /**
     * Set by saveCredentials and getIdToken; it is read only for its expiresAt during a forced
     * refresh.
     */
    private var recentCredentials: Credentials? = null

    init {
        val storage = SharedPreferencesStorage(ARApp.appContext)
        credentialsManager = SecureCredentialsManager(ARApp.appContext, apiClient, storage)
    }

    suspend fun getIdToken(forceRefresh: Boolean = false): String {
        var minTtl: Int = OneHour
        if (forceRefresh) {
            // Ask for a TTL just above the remaining lifetime of the current
            // token, so the credentials manager has to renew it.
            recentCredentials?.expiresAt?.let {
                // Gives the seconds until expiry plus one; for example, an expiry 5000 s away
                // gives 5001, which becomes the TTL. If the token expires within the hour, say in
                // 1800 s, newTtl is 1801 and fails the range check. The default of 3600 then
                // stays, and it already exceeds the remaining life. The upper bound keeps toInt()
                // from overflowing.
                val newTtl = (it.time - Date().time) / 1000 + 1
                if (newTtl in (minTtl + 1) until Int.MAX_VALUE) {
                    minTtl = newTtl.toInt()
                    Timber.w("Force Token Refresh with TTL: $minTtl")
                    Firebase.crashlytics.log("Force Token Refresh with TTL: $minTtl")
                }
            }
        }

        // Bridges the callback API into the coroutine, and each branch below resumes the
        // continuation exactly once.
        val credentials = suspendCoroutine<Credentials> { continuation ->
            getCredentials(
                credentialsManager,
                AuthScope, minTtl, AuthParams,
                object : Callback<Credentials, CredentialsManagerException> {
                    override fun onSuccess(result: Credentials) {
                        continuation.resume(result)
                    }

                    override fun onFailure(error: CredentialsManagerException) {
                        // Switches to the plain manager and retries once; a failure of the retry
                        // is passed on without being recorded to Crashlytics.
                        if (error.isDeviceIncompatible) {
                            switchToNonEncryptedCredentialManager()
                            getCredentials(
                                credentialsManager,
                                AuthScope, minTtl, AuthParams,
                                object : Callback<Credentials, CredentialsManagerException> {
                                    override fun onSuccess(result: Credentials) {
                                        continuation.resume(result)
                                    }

                                    override fun onFailure(error: CredentialsManagerException) {
                                        continuation.resumeWithException(error)
                                    }
                                }
                            )
                        } else {
                            Firebase.crashlytics.recordException(error)
                            continuation.resumeWithException(error)
                        }
                    }
                }
            )
        }
        recentCredentials = credentials
        return credentials.idToken
    }

    fun startLogin(context: Context) {
        // Without a network connection the login screen is not opened, and the user only sees a
        // dismissible alert.
        if (ApiManager.hasNetwork().not()) {
            AlertDialog.Builder(context).apply {
                setMessage(context.getString(R.string.error_no_network))
                setPositiveButton(R.string.error_button) { dialog, _ -> dialog.dismiss() }
                create().show()
            }

            return
        }

        TriggerPoint.screenView(ScreenTracking.Screen.SIGN_IN, context = context)
        ContextCompat.startActivity(context, Intent(context, Auth0Activity::class.java), null)
    }

    fun getProfile(observer: (Boolean) -> Unit) {
        // The observer is called on this new background thread, not the main thread.
        thread {
            return@thread observer(UserRepository.me())
        }
    }

    // Stores the email and sign-up method found in the ID token's claims
    fun verifyAndSaveId(credentials: Credentials): Boolean {
        // An unreadable token yields an empty map, so both values are stored as empty strings and
        // no sign-up event fires. The method returns true either way.
        val map = decodeJWT(credentials.idToken)
        val emailVal = map["email"] as? String
        Timber.d("Logged in with email: $emailVal")

        SharedPrefsManager.setUserEmail(emailVal ?: "")

        val signUpVal = map["http://meredith/connectionStrategy"] as? String
        SharedPrefsManager.setSignUpMethod(signUpVal ?: "")

        // Only the string "true", in any case, counts as a registration; a missing or non-string
        // claim parses as false.
        val isRegistrationVal =
            java.lang.Boolean.parseBoolean(map["http://meredith/isRegistration"] as? String?)
        if (isRegistrationVal) {
            UserTracking.signUp()
        }

        return true
    }

    /**
     * Builds a new API client and storage instead of reusing apiClient.
     */
    internal fun switchToNonEncryptedCredentialManager() {
        credentialsManager = CredentialsManager(
            AuthenticationAPIClient(account),
            SharedPreferencesStorage(ARApp.appContext)
        )
    }

    /**
     * recentCredentials is set before the save, so it holds these credentials even if saving
     * fails.
     */
    fun saveCredentials(credentials: Credentials, retryOnDeviceIncompatible: Boolean = true) {
        this.recentCredentials = credentials
        try {
            credentialsManager.saveCredentials(credentials)
        } catch (error: CredentialsManagerException) {
            if (error.isDeviceIncompatible) {
                switchToNonEncryptedCredentialManager()
                // The retry passes false, so a second device-incompatible error falls through to
                // Crashlytics instead of recursing.
                if (retryOnDeviceIncompatible) {
                    saveCredentials(credentials, false)
                    return
                }
            }
            Firebase.crashlytics.recordException(error)
        }
    }

    fun clearCredentials() {
        credentialsManager.clearCredentials()
    }


    private fun decodeJWT(token: String): Map<String, Any> {
        // Splits the token into header, payload and signature. Trailing empty segments are
        // dropped, and fewer than two parts leaves no payload to read.
        val parts = token.split(".").dropLastWhile { it.isEmpty() }.toTypedArray()
        if (parts.size < 2) {
            return HashMap()
        }
        try {
            val middleValue = base64Decode(parts[1])
            val mapType = object : TypeToken<Map<String, Any>>() {}.type
            val gson = Gson()
            // Malformed JSON throws here and ends in the empty map.
            return gson.fromJson(middleValue, mapType)
        } catch (e: Exception) {
            return HashMap()
        }
    }

    /** Returns the decoded `String` for this encoded `String`.  */
    private fun base64Decode(string: String?): String? {
        try {
            // These flags fit JWT segments: a URL-safe alphabet, no "=" padding and no line
            // breaks.
            return String(
                Base64.decode(string, Base64.URL_SAFE + Base64.NO_PADDING + Base64.NO_WRAP),
                Charset.defaultCharset()
            )
        } catch (e: IllegalArgumentException) {
            // The string is not a valid Base64 encoding.
            return null
        }
    }

    fun logout() {
        SharedPrefsManager.logOut()
    }
}
