package com.norvivia.spinner.free

import android.view.View
import com.norvivia.spinner.free.settings.SharedPrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandIn

/** Auth0Activity opens the Lock form; a seed user's pair signs in and fetches the profile, a wrong one shows the error. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @Before
    fun seed() = StandIn.reset()

    // the signed-in state outlives the test (the preferences object): signed out for the next test class
    @After
    fun signOut() = SharedPrefsManager.logOut()

    @Test
    fun aSeedUserSignsInAndTheProfileIsFetched() {
        signIn("marta@cookbook.example", "marta-spins")
        assertTrue(SharedPrefsManager.isUserLoggedIn())
        assertEquals("Marta Ruiz", SharedPrefsManager.userDisplayName)
        assertEquals("marta@cookbook.example", SharedPrefsManager.getUserEmail())
    }

    @Test
    fun aWrongPasswordShowsTheSignInError() {
        val auth0 = logIn("marta@cookbook.example", "wrong")
        val snackbarText = { auth0.get().window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_text) }
        waitFor { snackbarText() != null }
        assertEquals("Wrong email or password.", (snackbarText() as android.widget.TextView).text.toString())
        assertFalse(SharedPrefsManager.isUserLoggedIn())
    }
}
