package com.norvivia.spinner.free

import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.fragments.HomeFragment
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.server.StandIn

/** A search from home opens its results; paging; a second search starts afresh. */
@RunWith(RobolectricTestRunner::class)
class GlobalSearchTest {
    init {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.norvivia.spinner.free.com.squareup.picasso")
    }

    @Before
    fun seed() = StandIn.reset()

    private lateinit var activity: MainActivity
    private val list get() = activity.screen.requireView().findViewById<RecyclerView>(R.id.recipe_recycler_view)
    private val count get() = list.adapter?.itemCount ?: 0
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** As the search view's submit does on the home screen. */
    private fun search(query: String) {
        (activity.screen as HomeFragment).search(query, null)
        waitFor { activity.findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.nav_search_results && count > 0 }
    }

    @Test
    fun aQueryOpensItsResultsPagesAndANewQueryStartsAfresh() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        search("cup")
        assertEquals(20, count)
        val total = text(R.id.tv_main_title).substringBefore(' ').toInt()
        while (count < total) {
            val shown = count
            swipeToEnd(list)
            waitFor { count > shown }
        }
        assertEquals(total, count)

        activity.findNavController(R.id.nav_host_fragment).popBackStack()
        waitFor { activity.screen is HomeFragment }
        search("chicken")
        assertEquals(4, count)
        assertEquals("4 results for chicken", text(R.id.tv_main_title))
        assertEquals("Filters: Ready in any time", text(R.id.relevance_filter_textView))
    }
}
