package com.norvivia.spinner.free

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.auth0.android.lock.LockActivity
import com.google.android.material.snackbar.Snackbar
import com.norvivia.spinner.free.settings.SharedPrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandIn

/** A15: Auth0Activity opens the Lock form; a seed user's pair signs in and fetches the profile, a wrong one shows the error. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @Before
    fun seed() = StandIn.reset()

    // the signed-in state outlives the test (the preferences object): signed out for the next test class
    @After
    fun signOut() {
        SharedPrefsManager.isUserLoggedIn = false
    }

    private val auth0 = Robolectric.buildActivity(Auth0Activity::class.java).setup()

    /** Fills the Lock form Auth0Activity opened and taps "Log In". */
    private fun logIn(email: String, password: String): LockActivity {
        val lock = Robolectric.buildActivity(LockActivity::class.java, shadowOf(auth0.get()).nextStartedActivity).setup().get()
        val form = (lock.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as ViewGroup
        (form.getChildAt(0) as EditText).setText(email)
        (form.getChildAt(1) as EditText).setText(password)
        (form.getChildAt(2) as Button).performClick()
        return lock
    }

    @Test
    fun aSeedUserSignsInAndTheProfileIsFetched() {
        val lock = logIn("marta@cookbook.example", "marta-spins")
        waitFor { auth0.get().isFinishing }
        assertTrue(lock.isFinishing)
        assertTrue(SharedPrefsManager.isUserLoggedIn())
        assertEquals("Marta Ruiz", SharedPrefsManager.userDisplayName)
        assertEquals("marta@cookbook.example", SharedPrefsManager.getUserEmail())
    }

    @Test
    fun aWrongPasswordShowsTheSignInError() {
        logIn("marta@cookbook.example", "wrong")
        val snackbarText = { auth0.get().window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_text) }
        waitFor { snackbarText() != null }
        assertEquals("Wrong email or password.", (snackbarText() as android.widget.TextView).text.toString())
        assertFalse(SharedPrefsManager.isUserLoggedIn())
    }
}
