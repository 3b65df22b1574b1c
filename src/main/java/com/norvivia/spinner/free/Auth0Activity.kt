/*
 * Runs the Auth0 Lock sign-in screen and stores the result through LoginRepository. onCreate
 * builds a Lock from the repository's account and the callback below, then immediately launches
 * Lock's own activity, so this activity shows no screen of its own. On success the ID is verified
 * and saved, the credentials are stored and the profile is fetched before the activity finishes.
 * An error with status code 0 logs out and finishes; any other error shows a snackbar and logs out
 * once the snackbar is dismissed.
 */
package com.norvivia.spinner.free

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import com.norvivia.spinner.free.repositories.LoginRepository
import com.norvivia.spinner.free.settings.Keys
import com.norvivia.spinner.free.settings.analytics.UserTracking
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.lock.AuthenticationCallback
import com.auth0.android.lock.Lock
import com.auth0.android.lock.LockCallback
import com.auth0.android.result.Credentials
import com.google.android.material.snackbar.Snackbar
import timber.log.Timber

class Auth0Activity : ARActivity() {
    private lateinit var lock: Lock

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolBar()
        lock = Lock.newBuilder(LoginRepository.shared().account, callback)
                .withScheme(Keys.Auth0.getScheme())
                .setDefaultDatabaseConnection("ar-idp")
                .withScope("openid profile email offline_access")
                .withAuthenticationParameters(mapOf("isMobile" to "true", "regsource" to "3945", "prompt" to "login"))
                .closable(true)
                .build(this)
        startActivity(lock.newIntent(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the Lock built in onCreate when this activity is destroyed.
        lock.onDestroy(this)
    }

    /**
     * Property initializers run when the activity is constructed, so callback is already set when
     * onCreate passes it to the builder, even though it is declared further down.
     */
    private val callback = object : AuthenticationCallback(), LockCallback {
        override fun onAuthentication(credentials: Credentials) {
            Timber.d("onAuthentication")
            val loginModel = LoginRepository.shared()

            // A failed check ends the flow without saving credentials or fetching the profile.
            if (!loginModel.verifyAndSaveId(credentials)) {
                Timber.e("verifyAndSaveId failed")
                finish()
                return
            }
            loginModel.saveCredentials(credentials)
            // The activity stays open until the profile request reports back, then finishes
            // whether or not the request succeeded.
            loginModel.getProfile { success ->
                if (!success) Timber.e("Profile verification failed")
                finish()
            }
        }

        override fun onEvent(event: Int, data: Intent) {
            super.onEvent(event, data)
            Timber.d("onEvent: $event Data: $data")
        }

        override fun onError(error: AuthenticationException) {
            // Status code 0 is treated as the user cancelling sign-in
            if (error.statusCode == 0) {
                UserTracking.signInCanceled()
                LoginRepository.shared().logout()
                finish()
                return
            }
            Timber.e(error)
            val snackbar = Snackbar.make(window.decorView.rootView, error.getDescription(), Snackbar.LENGTH_SHORT)
            val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
            // Moves the snackbar to the vertical center instead of its usual bottom placement.
            params.gravity = Gravity.CENTER_VERTICAL
            snackbar.view.layoutParams = params
            // Logout and finish wait until the snackbar is dismissed, whether by timeout or by the
            // user, so the error text can be read before the activity closes.
            snackbar.addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    LoginRepository.shared().logout()
                    finish()
                }
            })
            snackbar.show()
        }
    }
}
