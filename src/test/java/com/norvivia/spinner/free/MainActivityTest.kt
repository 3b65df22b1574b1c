package com.norvivia.spinner.free

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.navigation.findNavController
import com.google.android.material.navigation.NavigationView
import com.norvivia.spinner.lib.AllrecipesApplication
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The program starts to home with its drawer; a drawer item and a deep link navigate. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // Robolectric creates no manifest providers; Picasso's gives Picasso.get() its context (drawer tile)
    init {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.norvivia.spinner.free.com.squareup.picasso")
    }

    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val navController get() = activity.findNavController(R.id.nav_host_fragment)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun startsAtHomeWithTheDrawer() {
        idle()
        assertEquals(R.id.nav_home, navController.currentDestination?.id)
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        assertEquals(
            listOf("Home", "Recipe Box", "Dinner Spinner", "Shopping List", "More Options"),
            (0 until menu.size()).map { menu.getItem(it).title.toString() }
        )
    }

    @Test
    fun theApplicationServesBothGenerations() {
        // ARApp is also the older screens' AllrecipesApplication, with the system info they read
        val app = activity.application as AllrecipesApplication
        assertEquals(ARApp.get(), app)
        assertEquals(app.getString(R.string.app_codename), app.systemInfo.producName)
    }

    @Test
    fun drawerItemNavigates() {
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_shopping_list, 0)
        idle()
        assertEquals(R.id.nav_shopping_list, navController.currentDestination?.id)
    }

    @Test
    fun deepLinkNavigates() {
        idle()
        // MainActivity.onNewIntent navigates at once (what the recipe screen does with the server's answer is its own job)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("com.norvivia.dinnerspinner://recipe/6663")))
        assertEquals(R.id.nav_recipe, navController.currentDestination?.id)
        assertEquals(6663, navController.currentBackStackEntry?.arguments?.getInt("recipe_id"))
    }
}
