/*
 * Supplies the two pages of a video screen's ViewPager2, with directions at position 0 and
 * ingredients at position 1.
 */
package com.norvivia.spinner.free.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.norvivia.spinner.free.fragments.videotabs.DirectionsTabFragment
import com.norvivia.spinner.free.fragments.videotabs.IngredientsTabFragment
import timber.log.Timber

class RecipeVideoPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            TAB_DIRECTIONS -> DirectionsTabFragment()
            TAB_INGREDIENTS -> IngredientsTabFragment()
            else -> {
                Timber.e("Invalid tab position: $position, expected range 0-1.")
                DirectionsTabFragment()
            }
        }
    }

    override fun getItemCount(): Int {
        return 2
    }

    companion object {
        const val TAB_DIRECTIONS = 0
        const val TAB_INGREDIENTS = 1
    }
}
