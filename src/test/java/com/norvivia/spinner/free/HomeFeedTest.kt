package com.norvivia.spinner.free

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.adapters.FeedAdapter
import com.norvivia.spinner.free.fragments.HomeFragment
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.viewmodels.HomeViewModel
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.server.StandIn

/** The home feed as the program starts it - recipes from the server, paging, error, open a recipe, heart. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    init {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.norvivia.spinner.free.com.squareup.picasso")
    }

    @Before
    fun seed() = StandIn.reset()

    private lateinit var activity: MainActivity
    private val list get() = activity.findViewById<RecyclerView>(R.id.recipe_recycler_view)

    private fun start(signedIn: Boolean = false) {
        if (signedIn) signIn() else SharedPrefsManager.isUserLoggedIn = false
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun titleAt(position: Int): TextView {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.grid_item_title_textView)
    }

    /** A finger tap on [v] as the window delivers it (to whichever view above it takes clicks). */
    private fun touch(v: View) {
        val root = v.rootView
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val x = at[0] + v.width / 2f
        val y = at[1] + v.height / 2f
        val t = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheSeededRecipesAndPagesOn() {
        start()
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(20, list.adapter!!.itemCount)
        assertEquals("Fresh Strawberry Lemonade", titleAt(0).text.toString())

        // swiped to the end again and again: each page comes after those shown, the empty last page adds nothing
        val feed = ViewModelProvider(activity.screen)[HomeViewModel::class.java]
        do {
            val page = feed.metadata!!.page!!
            swipeToEnd(list)
            waitFor { feed.metadata!!.page!! > page }
        } while (feed.metadata!!.pagesize!! > 0)
        val ids = (0 until list.adapter!!.itemCount).map { (list.adapter as FeedAdapter).getItem(it)!!.identifier }
        assertEquals(36, ids.size)   // the seeded recipes: 20, 16, then an empty page
        assertEquals(ids.size, ids.toSet().size)
        // back from another screen, the pages loaded stay
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_dinner_spinner)
        activity.findNavController(R.id.nav_host_fragment).popBackStack()
        waitFor { activity.screen is HomeFragment }
        assertEquals(ids.size, list.adapter!!.itemCount)
        assertEquals("Fresh Strawberry Lemonade", titleAt(0).text.toString())
    }

    @Test
    fun aServerErrorShowsTheErrorMessage() {
        StandIn.fail("/v1/feed", 500, 1)
        start()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(activity.getString(R.string.error_500), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun tappingATitleOpensTheRecipe() {
        start()
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        touch(titleAt(0))
        val nav = activity.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.nav_recipe, nav.currentDestination?.id)
        assertTrue(nav.currentBackStackEntry!!.arguments!!.getInt("recipe_id") > 0)
    }

    @Test
    fun theHeartAsksToSignInWhenSignedOutAndSavesNothing() {
        start()
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        val marta = favourites()   // the seed's first cook, whose box the stand-in reports until someone signs in
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.recipe_fav_heart).performClick()
        assertEquals(Auth0Activity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val saved = ViewModelProvider(activity.screen)[HomeViewModel::class.java].addFavoriteCallResource
        waitFor { saved.value != null }
        assertEquals(401, saved.value!!.errorCode)
        assertEquals(marta, favourites())
    }

    @Test
    fun theHeartSavesAFavouriteWhenSignedIn() {
        start(signedIn = true)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        val id = (list.adapter as FeedAdapter).getItem(0)!!.identifier
        assertTrue(!favourites().contains(id))
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.recipe_fav_heart).performClick()
        waitFor { favourites().contains(id) }
        SharedPrefsManager.logOut()
    }

    private fun favourites(): List<Int> =
        Regex("\"favorites\":\\[([^\\]]*)]").find(StandIn.state())!!.groupValues[1].split(',').mapNotNull { it.trim().toIntOrNull() }
}
