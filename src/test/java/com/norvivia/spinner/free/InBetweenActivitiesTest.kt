package com.norvivia.spinner.free

import android.content.Intent
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import android.app.Activity
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.repositories.RecipeSearchDataRepository
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.sorting.SortingBy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import com.norvivia.spinner.free.helpers.RecipeOpener
import com.norvivia.spinner.free.models.RecipeList
import com.norvivia.spinner.free.models.UserBase
import com.norvivia.spinner.free.profile.ProfileActivity
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandIn

/** The in-between activities started as their callers start them, or the MainActivity route their callers now open. */
@RunWith(RobolectricTestRunner::class)
class InBetweenActivitiesTest {
    init {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.norvivia.spinner.free.com.squareup.picasso")
    }

    @Before
    fun seed() = StandIn.reset()

    @After
    fun signOut() = SharedPrefsManager.logOut()

    private fun RecyclerView.titles() = (0 until childCount).mapNotNull {
        getChildAt(it).findViewById<TextView>(R.id.grid_item_title_textView)?.text?.toString()
    }

    @Test
    fun aRecipeCallerOpensMainActivitysRecipeWhereTheVoiceActionPlaysTheVideo() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        RecipeOpener(caller).goToRecipe(6600, false)
        val opened = shadowOf(caller).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, opened).setup()
        val nav = main.get().findNavController(R.id.nav_host_fragment)
        waitFor { main.get().findViewById<TextView>(R.id.recipe_title_textView)?.text == "Lemon Garlic Roast Chicken" }
        assertEquals(R.id.nav_recipe, nav.currentDestination?.id)

        // the assistant's action over the recipe: VoiceActionActivity stores it and finishes at once
        main.pause()
        Robolectric.buildActivity(VoiceActionActivity::class.java, Intent(VoiceActionActivity.VOICE_ACTION_PLAY_VIDEO_RECIPE)).create()
        main.resume()
        assertEquals(R.id.nav_video, nav.currentDestination?.id)
    }

    @Test
    fun dinnerSpinnerResultsActivityShowsTheSpinsResultsAndWheels() {
        // the spin's search, as the spinner makes it
        val spin = MutableStateFlow<Resource<RecipeList>>(Resource.empty())
        runBlocking { RecipeSearchDataRepository.recipeDinnerSpinnerSearchLiveData("Chicken", "Main Dish", "Any", SortingBy.RELEVANCE, spin) }
        val result = spin.value.data!!
        val intent = Intent(RuntimeEnvironment.getApplication(), DinnerSpinnerResultsActivity::class.java)
            .putExtra("RESULT", result).putExtra("DISHTYPE", "Main Dish").putExtra("INGREDIENT", "Chicken").putExtra("READYIN", "Any")
        val activity = Robolectric.buildActivity(DinnerSpinnerResultsActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recipe_recycler_view)
        waitFor { list.childCount > 0 }
        assertEquals(result.recipes.map { it.title }.take(list.childCount), list.titles())
        assertEquals(true, activity.findViewById<TextView>(R.id.relevance_filter_textView).text.startsWith("Filters: + Main Dish, and Chicken"))
    }

    @Test
    fun privacyOptionsActivityListsThePrivacyOptions() {
        val activity = Robolectric.buildActivity(PrivacyOptionsActivity::class.java).setup().get()
        waitFor { activity.findViewById<RecyclerView>(R.id.list).childCount == 3 }
        assertEquals(activity.getString(R.string.privacy_options_title), activity.supportActionBar?.title)
    }

    @Test
    fun profileActivityShowsTheCooksFavouritesAndItsSettingsOpenMainActivitysProfile() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProfileActivity::class.java)
            .putExtra(ProfileActivity.EXTRA_USER, UserBase(1002, "Dan Okafor", "", 0))
        val activity = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        val list = activity.findViewById<android.view.View>(R.id.favorites_embed).findViewById<RecyclerView>(R.id.favorites_recycler_view)
        waitFor { list.childCount > 0 }
        assertEquals(5, list.adapter!!.itemCount)
        val header = activity.findViewById<android.view.View>(R.id.headerContainer)
        assertEquals("Dan Okafor", header.findViewById<TextView>(R.id.profile_name).text)

        // signed in as this cook: edit profile needs MainActivity's nav graph, the settings open the cook's profile there
        signIn("dan@cookbook.example", "dan-spins")
        val own = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        own.findViewById<android.view.View>(R.id.headerContainer).findViewById<android.view.View>(R.id.profile_settings_button).performClick()
        val opened = shadowOf(own).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        assertEquals("com.norvivia.dinnerspinner://cook/1002", opened.dataString)
    }
}
