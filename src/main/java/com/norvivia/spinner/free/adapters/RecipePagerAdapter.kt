/*
 * Supplies the three pages of a recipe ViewPager2 screen and keeps each created page by position.
 * This lets a scroll-to-bottom event from the host be passed to whichever page is current.
 */
package com.norvivia.spinner.free.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.norvivia.spinner.free.fragments.recipetabs.RecipeTabFragment
import com.norvivia.spinner.free.fragments.recipetabs.ReviewsTabFragment
import com.norvivia.spinner.free.fragments.recipetabs.SimilarRecipesTabFragment

class RecipePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    interface IRecipeTab {
        fun onScrolledToBottom()
    }

    /**
     * Filled only in createFragment. A position whose page has not been created yet has no entry,
     * and onScrolledToBottom then does nothing.
     */
    private var tabs: MutableMap<Int, IRecipeTab> = mutableMapOf()

    fun onScrolledToBottom(currentItem: Int) {
        this.tabs[currentItem]?.onScrolledToBottom()
    }

    override fun createFragment(position: Int): Fragment {
        val frag : IRecipeTab
        // Positions follow the RecipeTabs ordinals: 1 is reviews, 2 is similar recipes, and any
        // other position, including 0, gets the recipe page.
        if (position == RecipeTabs.REVIEWS.ordinal) {
            frag = ReviewsTabFragment()
        }
        else if (position == RecipeTabs.SIMILAR_RECIPES.ordinal) {
            frag = SimilarRecipesTabFragment()
        } else {
            frag = RecipeTabFragment()
        }

        this.tabs[position] = frag

        return frag as Fragment
    }

    override fun getItemCount(): Int {
        return 3
    }

    enum class RecipeTabs(val headerText: String) {
        RECIPE("RECIPE"),
        REVIEWS("REVIEWS"),
        SIMILAR_RECIPES("SIMILAR RECIPES")
    }
}
