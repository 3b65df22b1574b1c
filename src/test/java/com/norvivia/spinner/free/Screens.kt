package com.norvivia.spinner.free

import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.auth0.android.lock.LockActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Runs the main looper (and the server calls' callbacks) until [done], up to 10 s. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}

/** Swipes [list] to its end as a finger does: the scroll listeners see each downward dy, then the list at rest. */
fun swipeToEnd(list: RecyclerView) {
    do {
        list.smoothScrollBy(0, maxOf(1, list.height))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    } while (list.canScrollVertically(1))
}

/** The screen the nav host of MainActivity shows. */
val MainActivity.screen: Fragment
    get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

/** Opens the sign-in (Auth0Activity and its Lock form), fills in [email] and [password] and taps "Log In". */
fun logIn(email: String, password: String): ActivityController<Auth0Activity> {
    val auth0 = Robolectric.buildActivity(Auth0Activity::class.java).setup()
    val lock = Robolectric.buildActivity(LockActivity::class.java, shadowOf(auth0.get()).nextStartedActivity).setup().get()
    val form = lock.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
    (form.getChildAt(0) as EditText).setText(email)
    (form.getChildAt(1) as EditText).setText(password)
    form.getChildAt(2).performClick()
    return auth0
}

/** Signs in through the server stand-in as a user does (Marta Ruiz unless told), until the profile is fetched. */
@JvmOverloads
fun signIn(email: String = "marta@cookbook.example", password: String = "marta-spins") {
    val auth0 = logIn(email, password)
    waitFor { auth0.get().isFinishing }
}
