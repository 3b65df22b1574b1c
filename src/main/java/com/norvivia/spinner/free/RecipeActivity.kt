/*
 * On a fresh start it works out a recipe id from either a deep-link URI or a Recipe extra,
 * relaunches MainActivity through goToRecipe and finishes itself. When it is recreated from saved
 * state, that redirect is skipped. A load callback stores a loaded recipe in RecipeViewModel,
 * falls back to the local database and otherwise reports to Crashlytics and ApiManager before
 * showing RecipeFragment. A voice action stored in SharedPrefsManager can also trigger video
 * playback on resume.
 */
package com.norvivia.spinner.free

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.api.Resource.Status.ERROR
import com.norvivia.spinner.free.api.Resource.Status.EXCEPTION
import com.norvivia.spinner.free.api.Resource.Status.SUCCESS
import com.norvivia.spinner.free.fragments.RecipeFragment
import com.norvivia.spinner.free.models.Recipe
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.viewmodels.RecipeViewModel
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

class RecipeActivity : ARActivity() {

    val recipeViewModel: RecipeViewModel by viewModels()

    /**
     * Stays 0 when no id can be found; it feeds the redirect URI and the Crashlytics messages.
     */
    private var mRequestRecipeId = 0
    /**
     * Copied from the intent in onCreate; createFragment uses it to choose between the deep-link
     * and the regular argument layout.
     */
    private var action: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Read the passed recipe from the intent.
        if (savedInstanceState != null) {
            // On recreation both the id lookup and the redirect are skipped, so the activity stays
            // open.
            return
        }
        action = intent.action

        // check if the activity got started because of a deep link.
        if (Intent.ACTION_VIEW == action) {
            // get the recipe id from the deep link
            val uri = intent.data
            val id = uri?.lastPathSegment
            // The last path segment is the id: ".../recipe/42" gives 42, while a missing or
            // non-numeric segment such as "abc" gives 0.
            mRequestRecipeId = id?.toIntOrNull() ?: 0
        } else {
            // Other launches carry the Recipe itself; without it the id stays 0.
            val recipe = intent.getSerializableExtra("recipe.Recipe") as Recipe?
            if (recipe != null) {
                mRequestRecipeId = recipe.recipeId
            }
        }

        // RecipeFragment needs MainActivity's nav graph: the recipe opens on its route there
        goToRecipe(this, mRequestRecipeId, intent.getBooleanExtra("recipe.autoplayVideo", false))
        // Finishing right after the redirect means a freshly created RecipeActivity never shows
        // content itself.
        finish()
    }

    override fun onStart() {
        super.onStart()

        SharedPrefsManager.recipeVoiceAction = null
    }

    override fun onResume() {
        super.onResume()

        // Handle a pending recipe voice action
        val recipeVoiceAction = SharedPrefsManager.recipeVoiceAction
        // Only "com.norvivia.spinner.free.PLAY_VIDEO_RECIPE" is acted on, and only when
        // fragmentContainer holds a RecipeFragment; any other value is ignored.
        if (!recipeVoiceAction.isNullOrEmpty()) {
            val recipeFragment =
                supportFragmentManager.findFragmentById(R.id.fragmentContainer) as RecipeFragment?
            if (recipeFragment != null) {
                when (recipeVoiceAction) {
                    "com.norvivia.spinner.free.PLAY_VIDEO_RECIPE" ->
                        recipeFragment.showVideoPlayback()
                }
            }
        }
        // Cleared whether or not it was handled, so a stored action is acted on at most once.
        SharedPrefsManager.recipeVoiceAction = null
    }

    private fun createFragment(action: String?, intent: Intent): Fragment? {
        val fragment: Fragment
        // Deep-link launches get a fresh Bundle that replaces whatever newInstance set, holding
        // only the action and the autoplay flag.
        if (action != null && action == Intent.ACTION_VIEW) {
            val args = Bundle()
            args.putString(
                "action",
                Intent.ACTION_VIEW
            )
            args.putBoolean(
                "recipe.autoplayVideo",
                intent.getBooleanExtra("recipe.autoplayVideo", false)
            )
            fragment = RecipeFragment.newInstance(isSearched = false)
            fragment.arguments = args
        } else {
            val isSearch = intent.getBooleanExtra("recipe.search", false)
            fragment = RecipeFragment.newInstance(isSearched = isSearch)
            val args = fragment.arguments
            // Relies on newInstance having set arguments; the autoplay flag is added alongside
            // what newInstance stored.
            args!!.putBoolean(
                "recipe.autoplayVideo",
                intent.getBooleanExtra("recipe.autoplayVideo", false)
            )
            fragment.arguments = args
        }
        return fragment
    }

    private fun goToFragment() {
        // remove the observer on the liveData in the ViewModel
        recipeViewModel.getRecipeCallResource.removeObservers(this)
        setFragment(fragment = createFragment(action, intent), tag = "RecipeFragment")
    }

    private val onRecipeLoaded: (Resource<Recipe>) -> Unit = { resource: Resource<Recipe> ->
        when (resource.status) {
            // A success with null data does nothing: no recipe is stored, and neither a fragment
            // nor an error report follows.
            SUCCESS -> {
                resource.data?.let {
                    recipeViewModel.setRecipe(it)

                    // go to the fragment when the load succeeds
                    goToFragment()
                }
            }
            else -> {
                // check if the recipe is in the local db
                recipeViewModel.loadRecipeFromDB()?.let {
                    // Any non-success status first falls back to loadRecipeFromDB; the failure
                    // goes to sendErrorData only when that returns null.
                    recipeViewModel.setRecipe(it)
                    goToFragment()
                }?: run {
                    sendErrorData(resource)
                }
            }
        }
    }

    private fun sendErrorData(resource: Resource<Recipe>) {
        // ERROR attaches the message, if any, and the code as custom keys, then records a new
        // exception naming the requested id. EXCEPTION records the caught exception itself. Other
        // statuses skip Crashlytics.
        when (resource.status) {
            ERROR ->  {
                resource.errorMessage?.let {
                    Firebase.crashlytics.setCustomKey(
                        "ErrorMsg",
                        it
                    )
                }
                Firebase.crashlytics.setCustomKey(
                    "ErrorCode",
                    resource.errorCode
                )
                Firebase.crashlytics.recordException(
                    Exception(
                        "Error retrieving recipe for id: $mRequestRecipeId"
                    )
                )
            }
            EXCEPTION -> {
                Firebase.crashlytics.setCustomKey(
                    "ErrorMsg",
                    "Exception retrieving recipe for id: $mRequestRecipeId"
                )
                resource.exception?.let {
                    Firebase.crashlytics.recordException(
                        it
                    )
                }
            }
            else -> Unit
        }

        // Runs for every status, after any Crashlytics reporting.
        ApiManager.processErrorFromResource(this, resource)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forward the result to the share dialog fragment, if shown
        super.onActivityResult(requestCode, resultCode, data)
        // Only the fragment tagged "share_dialog" receives the result; if none is shown, the
        // result stops at the superclass.
        val fragment = supportFragmentManager.findFragmentByTag("share_dialog")
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

	
	    companion object {
        /**
         * Opens the recipe with MainActivity's deep link (its nav graph hosts RecipeFragment), e.g.
         * recipeId 42 gives ".../recipe/42?is_from_video_icon=false".
         */
        fun goToRecipe(context: Context, recipeId: Int, autoplayVideo: Boolean) {
            val intent = Intent(context, MainActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            // autoplayVideo becomes the is_from_video_icon query value, and an id of 0 is sent as
            // ".../recipe/0".
            intent.data = Uri.parse("com.norvivia.dinnerspinner://recipe/$recipeId?is_from_video_icon=$autoplayVideo")
            context.startActivity(intent)
        }
    }

}
