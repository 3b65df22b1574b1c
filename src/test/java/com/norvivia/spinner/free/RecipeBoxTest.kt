package com.norvivia.spinner.free

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.adapters.RecipeAdapter
import com.norvivia.spinner.free.fragments.ProfileFragment
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.server.StandIn

/** The own recipe box - signed out only its message; once signed in, the favourites page on, also sorted; a cook's link over it shows that cook's favourites. */
@RunWith(RobolectricTestRunner::class)
class RecipeBoxTest {
    init {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.norvivia.spinner.free.com.squareup.picasso")
    }

    @Before
    fun seed() = StandIn.reset()

    @After
    fun signOut() = SharedPrefsManager.logOut()

    private lateinit var activity: MainActivity
    private val list get() = activity.findViewById<RecyclerView>(R.id.favorites_recycler_view)
    private val titles get() = (0 until list.adapter!!.itemCount).map { (list.adapter as RecipeAdapter).getRecipe(it)!!.title }
    private fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun signedOutShowsItsMessageSignedInPagesTheFavourites() {
        SharedPrefsManager.isUserLoggedIn = false
        SharedPrefsManager.userId = 0
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the drawer's recipe box item
        activity.findNavController(R.id.nav_host_fragment).navigate(MainNavGraphDirections.homeToProfile(SharedPrefsManager.getUser()))
        waitFor { activity.screen is ProfileFragment }
        assertEquals(true, shown(R.id.profile_loggedout_container))
        assertEquals(false, shown(R.id.rl_favorites_embedded) || shown(R.id.profile_header))
        assertEquals(activity.getString(R.string.recipe_box_empty_orange_message), activity.findViewById<TextView>(R.id.profile_orange_message).text.toString())

        // signed in as the seed's first cook (24 favourites)
        signIn()
        waitFor { (list.adapter?.itemCount ?: 0) == 20 }
        assertEquals(false, shown(R.id.profile_loggedout_container))
        swipeToEnd(list)
        waitFor { list.adapter!!.itemCount == 24 }

        activity.findViewById<Spinner>(R.id.profile_favorites_search_sort).setSelection(2)   // Title
        waitFor { list.adapter!!.itemCount == 20 }
        swipeToEnd(list)
        waitFor { list.adapter!!.itemCount == 24 }
        assertEquals(titles.sortedBy { it.lowercase() }, titles)
    }

    @Test
    fun aCooksLinkOverTheSearchedBoxShowsThatCooksFavourites() {
        signIn()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        activity.findNavController(R.id.nav_host_fragment).navigate(MainNavGraphDirections.homeToProfile(SharedPrefsManager.getUser()))
        waitFor { (list?.adapter?.itemCount ?: 0) == 20 }
        activity.findViewById<SearchView>(R.id.profile_favorites_search).setQuery("chicken", true)
        waitFor { list.adapter!!.itemCount == 3 }

        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("com.norvivia.dinnerspinner://cook/1002")))
        // the seed's second cook: his five favourites, not the box's three chicken recipes
        waitFor { activity.findViewById<TextView>(R.id.profile_name)?.text == "Dan Okafor" && list.adapter!!.itemCount == 5 }
        val ids = (0 until 5).map { (list.adapter as RecipeAdapter).getRecipe(it)!!.recipeId }
        assertEquals(setOf(6600, 6635, 6684, 6705, 6810), ids.toSet())
    }

    @Test
    fun aSearchWithAnAmpersandLooksForTheWholeTerm() {
        signIn()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findNavController(R.id.nav_host_fragment).navigate(MainNavGraphDirections.homeToProfile(SharedPrefsManager.getUser()))
        waitFor { (list?.adapter?.itemCount ?: 0) == 20 }
        // no favourite holds "chicken & rice"; the text before the ampersand alone finds three
        activity.findViewById<SearchView>(R.id.profile_favorites_search).setQuery("chicken & rice", true)
        waitFor { !shown(R.id.load_animation_layout) }
        assertEquals(0, list.adapter!!.itemCount)
    }
}
