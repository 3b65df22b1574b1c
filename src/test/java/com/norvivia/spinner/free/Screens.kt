package com.norvivia.spinner.free

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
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
