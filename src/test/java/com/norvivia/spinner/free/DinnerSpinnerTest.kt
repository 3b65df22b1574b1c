package com.norvivia.spinner.free

import android.widget.Button
import android.widget.Spinner
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.adapters.DinnerSpinnerAdapter
import com.norvivia.spinner.free.adapters.RecipeAdapter
import com.norvivia.spinner.free.fragments.DinnerSpinnerFragment
import com.norvivia.spinner.free.fragments.DinnerSpinnerResultsFragment
import com.norvivia.spinner.free.viewmodels.DinnerSpinnerViewModel
import com.squareup.picasso.PicassoProvider
import it.sephiroth.android.library.widget.HListView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.server.StandIn

/** The wheels' picks give their match counts; the results sort anew. */
@RunWith(RobolectricTestRunner::class)
class DinnerSpinnerTest {
    init {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.norvivia.spinner.free.com.squareup.picasso")
    }

    @Before
    fun seed() = StandIn.reset()

    private lateinit var activity: MainActivity
    private val spin get() = activity.findViewById<Button>(R.id.spin_button)

    /** A tap on the item [title] of a wheel; with all three picked, the matches are counted: the button's text. */
    private fun pick(wheel: Int, title: String): String {
        val list = activity.findViewById<HListView>(wheel)
        val at = (DinnerSpinnerAdapter.MIDDLE until DinnerSpinnerAdapter.MIDDLE + 20).first { (list.adapter as DinnerSpinnerAdapter).getItem(it)?.title == title }
        list.performItemClick(null, at, 0)
        waitFor { spin.text != activity.getString(R.string.dinner_spinner_spin_button_finding) }
        return spin.text.toString()
    }

    @Test
    fun picksGiveTheirMatchCountsAndTheResultsSortAnew() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_dinner_spinner)
        waitFor { activity.screen is DinnerSpinnerFragment }
        pick(R.id.dishtype_hlistview, "Soup")
        pick(R.id.ingredient_hlistview, "Legumes")
        assertEquals("1 match", pick(R.id.readyin_hlistview, "Any"))   // Lentil Soup
        assertEquals("1 match", pick(R.id.ingredient_hlistview, "Beef"))   // Classic Beef Chili
        assertEquals("3 matches", pick(R.id.dishtype_hlistview, "Main Dish"))
        assertEquals("1 match", pick(R.id.readyin_hlistview, "Slow cooker"))   // Slow Cooker Pot Roast
        assertEquals("3 matches", pick(R.id.readyin_hlistview, "Any"))

        // the results, sorted by rating: the results kept (and their next page link) are the new sort's
        spin.performClick()
        val list = { (activity.screen as? DinnerSpinnerResultsFragment)?.view?.findViewById<RecyclerView>(R.id.recipe_recycler_view) }
        waitFor { list()?.adapter?.itemCount == 3 }
        activity.findViewById<Spinner>(R.id.relevance_spinner).setSelection(2)   // Rating
        val results = ViewModelProvider(activity)[DinnerSpinnerViewModel::class.java]
        waitFor { results.mSearchResults?.links?.self?.href?.contains("sort=rating") == true && list()!!.adapter!!.itemCount == 3 }
        val ratings = (0 until 3).map { (list()!!.adapter as RecipeAdapter).getRecipe(it)!!.ratingAverage ?: 0.0 }
        assertEquals(ratings.sortedDescending(), ratings)
    }
}
