package com.norvivia.spinner.free

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.facebook.internal.FacebookInitProvider
import com.norvivia.spinner.free.adapters.FeedAdapter
import com.norvivia.spinner.free.fragments.HomeFragmentDirections
import com.norvivia.spinner.free.helpers.GenericFileProvider
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.viewmodels.RecipeViewModel
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import standin.phone.Phone
import standin.server.StandIn
import java.io.File

/** The recipe screen and what hangs off it, opened from the home feed as a user does. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecipeDetailTest {
    init {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.norvivia.spinner.free.com.squareup.picasso")
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.norvivia.spinner.free.FacebookInitProvider")
    }

    @Before
    fun seed() = StandIn.reset()

    @After
    fun signOut() = SharedPrefsManager.logOut()

    private lateinit var activity: MainActivity
    private val nav get() = activity.findNavController(R.id.nav_host_fragment)

    /** Starts the app (signed in as the stand-in's first cook, or not) and opens the feed's recipe [title]. */
    private fun open(title: String, signedIn: Boolean = false) {
        if (signedIn) signIn() else SharedPrefsManager.isUserLoggedIn = false
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val feed = activity.findViewById<RecyclerView>(R.id.recipe_recycler_view)
        waitFor { (feed.adapter?.itemCount ?: 0) > 0 }
        val adapter = feed.adapter as FeedAdapter
        val id = (0 until adapter.itemCount).map { adapter.getItem(it)!! }.first { it.recipeTitle == title }.identifier
        nav.navigate(HomeFragmentDirections.feedItemToRecipe(id, false))
        waitFor { view<View?>(R.id.recipe_scrollView)?.visibility == View.VISIBLE }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View?> view(id: Int): T {
        for (root in roots().reversed()) root.findViewById<View>(id)?.takeIf { it.isShown }?.let { return it as T }
        return null as T
    }

    private fun roots(): List<View> = listOf(activity.window.decorView) +
        activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView }

    private fun texts(list: RecyclerView, id: Int): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    /** A tap on [v] as it reaches the view that takes it: [v], or the nearest view around it that takes clicks. */
    private fun tap(v: View) {
        var c = v
        while (!c.isClickable && c.parent is View) c = c.parent as View
        c.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(id: Int) {
        view<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theReviewsTabListsTheRecipesReviews() {
        open("Fresh Strawberry Lemonade")
        view<com.google.android.material.tabs.TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        waitFor { view<RecyclerView?>(R.id.recipe_reviews_gridView) != null }
        val reviews = view<RecyclerView>(R.id.recipe_reviews_gridView)
        assertEquals(listOf("Pat Lee", "Sam Novak"), texts(reviews, R.id.submitter_name_textview))
    }

    @Test
    fun servingsEnteredInThePickerReloadTheRecipeScaled() {
        open("Fresh Strawberry Lemonade")
        tap(view(R.id.recipe_servings_spinner))
        waitFor { view<View?>(R.id.servings_numberPicker) != null }
        val input = view<View>(R.id.servings_numberPicker).findViewById<EditText>(
            activity.resources.getIdentifier("numberpicker_input", "id", "android"))
        input.requestFocus()
        input.setText("4")
        click(R.id.servings_set_button)
        waitFor { view<TextView?>(R.id.recipe_servings_spinner)?.text == "4 servings" }
        val ingredients = texts(view(R.id.recipe_ingredient_gridView), R.id.item_recipe_ingredient_displayValue_textView)
        assertEquals("1/2 pound strawberries, hulled", ingredients[0])
    }

    @Test
    fun addAllAfterAServingsChangeAddsTheQuantitiesShown() {
        open("Fresh Strawberry Lemonade", signedIn = true)
        nav.getBackStackEntry(R.id.nav_recipe).savedStateHandle["servings.requestKey"] = 4
        waitFor { view<TextView?>(R.id.recipe_servings_spinner)?.text == "4 servings" }
        click(R.id.recipe_add_all_button)
        waitFor { StandIn.state().contains("1/2 pound strawberries, hulled") }
    }

    @Test
    fun nutritionAndMorePhotosOpenFromTheirRows() {
        open("Fresh Strawberry Lemonade")
        click(R.id.recipe_nutrition_linearLayout)
        assertEquals(R.id.nav_nutrition, nav.currentDestination?.id)
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        click(R.id.recipe_morePhotos_linearLayout)
        assertEquals(R.id.nav_more_photos, nav.currentDestination?.id)
        waitFor { (view<RecyclerView>(R.id.gridView).adapter?.itemCount ?: 0) > 0 }
        texts(view(R.id.gridView), R.id.tvUsername)
        view<RecyclerView>(R.id.gridView).getChildAt(0).findViewById<View>(R.id.ivPhoto).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_zoom_screen).visibility)
    }

    @Test
    fun morePhotosShowEachPhotoOnceAfterACooksProfile() {
        open("Spaghetti Carbonara")
        click(R.id.recipe_morePhotos_linearLayout)
        val grid = { view<RecyclerView>(R.id.gridView) }
        waitFor { grid().adapter!!.itemCount == 3 }
        repeat(2) {
            texts(grid(), R.id.tvUsername)
            tap(grid().getChildAt(0).findViewById(R.id.submitter_container))
            activity.onBackPressedDispatcher.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(3, grid().adapter!!.itemCount)
    }

    @Test
    fun moreReviewsShowEachReviewOnceAfterACooksProfile() {
        open("Roasted Vegetable Medley")
        nav.navigate(R.id.recipe_to_more_reviews)
        val list = { view<RecyclerView>(R.id.rv_more_reviews) }
        waitFor { list().adapter!!.itemCount == 5 }
        repeat(2) {
            texts(list(), R.id.submitter_name_textview)
            tap(list().getChildAt(0).findViewById(R.id.review_submitter_container))
            activity.onBackPressedDispatcher.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(5, list().adapter!!.itemCount)
    }

    @Test
    fun moreReviewsShowEachReviewOnceAndMarkOneHelpful() {
        open("Hot Chocolate", signedIn = true)
        view<com.google.android.material.tabs.TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        waitFor { view<View?>(R.id.recipe_more_reviews_button) != null }
        click(R.id.recipe_more_reviews_button)
        val list = { view<RecyclerView>(R.id.rv_more_reviews) }
        waitFor { list().adapter!!.itemCount == 5 && texts(list(), R.id.submitter_name_textview).size == 5 }
        val before = texts(list(), R.id.item_review_helpful_count_textView)[0].toInt()
        val recipe = ViewModelProvider(nav.getBackStackEntry(R.id.nav_recipe_detail))[RecipeViewModel::class.java]
        val review = recipe.fullReviewList.ifEmpty { recipe.recipe.reviews }[0].reviewId
        list().getChildAt(0).findViewById<View>(R.id.item_review_helpful_imageButton).performClick()
        waitFor { texts(list(), R.id.item_review_helpful_count_textView)[0] == (before + 1).toString() }
        assertEquals(before + 1, Regex("\"$review\":(\\d+)").find(StandIn.state())!!.groupValues[1].toInt())
    }

    @Test
    fun shareOffersFiveTargetsAndStartsEach() {
        Phone.installApps(ApplicationProvider.getApplicationContext())
        open("Fresh Strawberry Lemonade")
        val share = { click(R.id.recipe_menu_item_share); view<RecyclerView>(R.id.lvShareList) }
        val rows = texts(share(), R.id.tvTitle)
        assertEquals(listOf("Pinterest", "Facebook", "Twitter", "Email", "Text Message"), rows)
        val started = rows.map { title ->
            val list = view<RecyclerView?>(R.id.lvShareList) ?: share()
            texts(list, R.id.tvTitle)
            list.getChildAt(rows.indexOf(title)).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { it.component?.className ?: it.action }
        }
        assertEquals(listOf(Intent.ACTION_VIEW, "com.facebook.FacebookActivity", Intent.ACTION_VIEW, Intent.ACTION_CHOOSER, Intent.ACTION_SEND), started)
    }

    @Test
    fun cookModeFollowsThePlayerAndHidesTheVideo() {
        open("Spaghetti Carbonara")
        click(R.id.recipe_watch_video_button)
        assertEquals(R.id.nav_video, nav.currentDestination?.id)
        waitFor { view<View?>(R.id.video_directions_list) != null }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_video_unavailable).visibility)
        val directions = view<RecyclerView>(R.id.video_directions_list)
        waitFor { (directions.adapter as com.norvivia.spinner.free.adapters.DirectionsAdapter).selected == 0 }
        click(R.id.video_showHide)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.video_holder).visibility)
        assertEquals(activity.getString(R.string.video_show), view<TextView>(R.id.video_showHide).text.toString())
    }

    @Test
    fun aPhotoChosenInCookModeIsUploadedAndShowsInMorePhotos() {
        Phone.installApps(ApplicationProvider.getApplicationContext())
        val files = ApplicationProvider.getApplicationContext<android.content.Context>().packageManager
            .resolveContentProvider("com.norvivia.spinner.free.helpers.GenericFileProvider", 0)!!
        Robolectric.buildContentProvider(GenericFileProvider::class.java).create(files)
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        open("Spaghetti Carbonara", signedIn = true)
        click(R.id.recipe_watch_video_button)
        waitFor { view<View?>(R.id.video_add_pic_button) != null }
        click(R.id.video_add_pic_button)
        val choose = ShadowAlertDialog.getLatestAlertDialog().listView
        choose.performItemClick(null, (0 until choose.count).first { choose.getItemAtPosition(it) == activity.getString(R.string.photo_existing_title) }, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val image = File.createTempFile("photo", ".png").apply {
            outputStream().use { Bitmap.createBitmap(1200, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val pick = shadowOf(activity).nextStartedActivity
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        val crop = shadowOf(activity).nextStartedActivity
        Phone.crop(activity, crop)
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, Intent())
        waitFor { shows(activity.getString(R.string.msg_add_photo_success)) }
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { view<View?>(R.id.recipe_morePhotos_linearLayout) != null }
        click(R.id.recipe_morePhotos_linearLayout)
        // the recipe's three seeded photos and the upload
        waitFor { view<RecyclerView>(R.id.gridView).adapter!!.itemCount == 4 }
    }

    private fun shows(text: String): Boolean {
        val all = mutableListOf<View>(activity.window.decorView)
        var i = 0
        while (i < all.size) (all[i++] as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).forEach { all.add(g.getChildAt(it)) } }
        return all.any { it is TextView && it.text.toString() == text }
    }
}
