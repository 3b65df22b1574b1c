/*
 * Sends the intent's recipe on through RecipeActivity.goToRecipe and closes itself inside
 * onCreate, after keeping the screen on and fitting the system bars and action bar to the
 * orientation. A rotation runs the same bar logic again through onConfigurationChanged. The recipe
 * observer and launchFragment form a second path. A successful load stores the recipe in the
 * shared RecipeViewModel, detaches the observer and shows VideoPlaybackFragment. Failures go to
 * Crashlytics as custom keys plus a recorded exception.
 */
package com.norvivia.spinner.free

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.fragments.VideoPlaybackFragment
import com.norvivia.spinner.free.models.Recipe
import com.norvivia.spinner.free.viewmodels.RecipeViewModel
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

/**
 * Opens the recipe passed in the intent on MainActivity's route, which plays its video in
 * VideoPlaybackFragment, and finishes.
 */
class VideoPlaybackActivity : ARActivity() {

    /**
     * Scoped to this activity by viewModels(), so the recipe stored in onRecipeLoaded is the one
     * launchFragment reads back for the title.
     */
    private val mRecipeVM: RecipeViewModel by viewModels()

    private val onRecipeLoaded: ((Resource<Recipe?>) -> Unit) = { resource ->
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                // A SUCCESS that carries null data does nothing, so no fragment is shown.
                resource.data?.let { recipe->
                    mRecipeVM.recipe = recipe
                    launchFragment()
                }
            }
            Resource.Status.ERROR -> {
                // The message key is set only when a message is present, but the error code is
                // always set before the exception is recorded, so the report carries both keys.
                if(resource.errorMessage != null)
                    Firebase.crashlytics.setCustomKey("ErrorMsg", resource.errorMessage)

                Firebase.crashlytics.setCustomKey("ErrorCode", resource.errorCode)
                Firebase.crashlytics.recordException(Exception("Error retrieving recipe for id: ${mRecipeVM.recipeId}"))
            }
            Resource.Status.EXCEPTION -> {
                Firebase.crashlytics.setCustomKey("ErrorMsg", "Exception retrieving recipe for id: ${mRecipeVM.recipeId}")
                // With no exception attached, only the message key is set and nothing is recorded.
                resource.exception?.let {
                    Firebase.crashlytics.recordException(it)
                }
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keep the screen from dimming
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        configureFullscreen(resources.configuration)

        // VideoPlaybackFragment needs MainActivity's nav graph: the recipe's route there plays its video
        RecipeActivity.goToRecipe(this, (intent.getSerializableExtra("recipe.Recipe") as Recipe).recipeId, true)
        finish()
    }

    private fun launchFragment() {
        with(mRecipeVM) {
            // Detaching first keeps a later emission of the same resource from setting the
            // fragment again.
            getRecipeCallResource.removeObserver(onRecipeLoaded)
            setActionBarTitle(recipe.title)
            setFragment(VideoPlaybackFragment(), "VideoPlaybackFragment")
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        configureFullscreen(newConfig)
    }

    private fun configureFullscreen(config: Configuration) {
        val actionBar = supportActionBar
        // Only landscape and portrait change anything; any other orientation value leaves the bars
        // as they were.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            actionBar?.hide()
            // Below Android 11, hide the status bar with the fullscreen window flag.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                // From Android 11 on, the window draws behind the system bars. The bars are hidden
                // but come back for a moment on a swipe from the edge.
                window.setDecorFitsSystemWindows(false)
                val controller = window.insetsController

                // insetsController can be null, and then only the decor fitting changes.
                controller?.let {
                    controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                    controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
        } else {
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                actionBar?.show()
                // Below Android 11, show the status bar again by clearing the fullscreen window flag.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                } else {
                    // Restores the layout inset by the bars before showing them again.
                    window.setDecorFitsSystemWindows(true)
                    val controller = window.insetsController
                    controller?.let {
                        controller.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                        controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        if (item.itemId == android.R.id.home) {
            // The Up button acts like Back; returning true marks the click as handled.
            super.onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
