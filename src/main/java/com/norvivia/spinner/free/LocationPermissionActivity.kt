/*
 * Hosts a LocationPermissionFragment under the tag held in TAG and gives it the launching intent's
 * extras unchanged as its arguments. The up arrow finishes the activity, and other menu items go
 * to the superclass.
 */
package com.norvivia.spinner.free

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.norvivia.spinner.free.fragments.LocationPermissionFragment

class LocationPermissionActivity : ARActivity() {
    private val TAG = "LocationPermissionActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFragment(fragment = createFragment(), tag = TAG)
    }

    private fun createFragment(): Fragment? {
        val fragment = LocationPermissionFragment()
        // Extras may be null, in which case the fragment gets no arguments.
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
