/*
 * Shows recipe search results. On creation it sets the action bar title and hosts a
 * DinnerSpinnerResultsFragment built from the launching intent's extras: a serialized RecipeList
 * under "RESULT" and four criteria strings. Both the up arrow and the back button simply finish
 * the activity.
 */
package com.norvivia.spinner.free

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.norvivia.spinner.free.fragments.DinnerSpinnerResultsFragment
import com.norvivia.spinner.free.models.RecipeList

class DinnerSpinnerResultsActivity :ARActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getString(R.string.navigation_dinner_spinner_text)
        setActionBarTitle(title)
        setFragment(
            fragment = createFragment(),
            tag = "DinnerSpinnerResultsFragment"
        )
    }

    private fun createFragment(): Fragment? {
        // Each extra may be absent, and a missing list or criterion reaches newInstance as null
        // instead of failing here.
        val recipeList = intent.getSerializableExtra("RESULT") as RecipeList?
        val dishCriteria = intent.getStringExtra("DISHTYPE")
        val ingredientCriteria = intent.getStringExtra("INGREDIENT")
        val timeCriteria = intent.getStringExtra("READYIN")
        val sortCriteria = intent.getStringExtra("SORT")
        return DinnerSpinnerResultsFragment.newInstance(recipeList, dishCriteria, ingredientCriteria, timeCriteria, sortCriteria)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home (up) item is consumed here; every other item goes to the superclass.
        val returnValue = if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
        return returnValue
    }

    override fun onBackPressed() {
        finish()
    }
}
