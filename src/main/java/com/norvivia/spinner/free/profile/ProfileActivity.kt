/*
 * Opens a profile screen for a given user. openProfile validates the user and passes it as a
 * Serializable extra, and onCreate hands that extra to ProfileFavoritesViewModel before titling
 * the action bar and attaching ProfileFragment.
 */
package com.norvivia.spinner.free.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.activity.viewModels

import com.norvivia.spinner.free.ARActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.models.IUserBase
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.viewmodels.ProfileFavoritesViewModel

import java.io.Serializable

class ProfileActivity : ARActivity() {

    /**
     * Scoped to this activity, so fragments that request the activity's instance see the user set
     * in onCreate.
     */
    private val favoritesViewModel: ProfileFavoritesViewModel by viewModels()

    companion object {

        const val EXTRA_USER = "extra.user"

        const val FAVORITES_TAB_INDEX = 0
        const val MADE_RECIPES_TAB_INDEX = 1

        const val FRIENDS_TAB_INDEX = 2


        const val COLLECTIONS_SUB_TAB_INDEX = 1

        const val FOLLOWERS_SUB_TAB_INDEX=1

        fun openProfile(context: Context?, user: IUserBase?) {
            if (context == null) return

            // Rejects a null user, and a non-positive id while someone is logged in; for example,
            // userId 0 opens only when logged out.
            if (user == null || (user.userId <= 0 && SharedPrefsManager.isUserLoggedIn())) return

            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra(EXTRA_USER, user as Serializable)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // EXTRA_USER must be present, or this cast fails.
        favoritesViewModel.setUser(intent.getSerializableExtra(EXTRA_USER) as IUserBase)

        val fragmentName = getString(R.string.favorites)

        setActionBarTitle(fragmentName)
        setFragment(ProfileFragment(), ProfileFragment.TAG)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up button takes the back path.
            android.R.id.home -> {
                super.onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
