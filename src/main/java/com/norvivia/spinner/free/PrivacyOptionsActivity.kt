/*
 * Shows privacy options. It sets the action bar title from a string resource and hosts a
 * PrivacyItemFragment, tagged "PrivacyItemFragment", whose arguments are the launching intent's
 * extras. The up arrow finishes the activity.
 */
package com.norvivia.spinner.free

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.norvivia.spinner.free.fragments.PrivacyItemFragment

class PrivacyOptionsActivity : ARActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getString(R.string.privacy_options_title)
        setActionBarTitle(title)
        setFragment(fragment = createFragment(), tag = "PrivacyItemFragment")
    }

    private fun createFragment(): Fragment? {
        val fragment = PrivacyItemFragment()
        // Passed as-is, so the fragment reads whatever keys the caller put on the intent.
        fragment.arguments = intent.extras
        return fragment
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val returnValue = if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
        return returnValue
    }
}
