/*
 * Shows the similar-recipes tab of a recipe detail screen as a staggered grid. The recipes come
 * from a RecipeViewModel shared across the recipe-detail navigation graph, and the grid is filled
 * once when the view is created. The adapter gets three callbacks: one toggles a favorite through
 * the view model, one opens a user profile and one opens another recipe. When an add-favorite or
 * remove-favorite call reports back through LiveData, the whole grid is redrawn. All view-bound
 * references are dropped in onDestroyView.
 */
package com.norvivia.spinner.free.fragments.recipetabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.adapters.RecipeAdapter
import com.norvivia.spinner.free.adapters.RecipePagerAdapter
import com.norvivia.spinner.free.databinding.FragmentSimilarRecipesTabBinding
import com.norvivia.spinner.free.fragments.BaseFragment
import com.norvivia.spinner.free.fragments.RecipeFragmentDirections
import com.norvivia.spinner.free.repositories.FavoriteRepository
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.norvivia.spinner.free.utils.navigateSafe
import com.norvivia.spinner.free.viewmodels.RecipeViewModel

class SimilarRecipesTabFragment : BaseFragment(), RecipePagerAdapter.IRecipeTab {
    private var _binding: FragmentSimilarRecipesTabBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding: FragmentSimilarRecipesTabBinding get() = _binding!!
    /**
     * Scoped to the nav_recipe_detail graph, so every fragment in that graph gets this same
     * instance and the recipe it already loaded.
     */
    private val mRecipeVM: RecipeViewModel by navGraphViewModels(R.id.nav_recipe_detail)
    private var mSimilarRecipeAdapter: RecipeAdapter? = null

    override val screen: ScreenTracking.Screen = ScreenTracking.Screen.NONE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentSimilarRecipesTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //recipe similar recipe tab
        mSimilarRecipeAdapter = RecipeAdapter(
            requireContext(),
            { id, type -> if (FavoriteRepository.isFavorite(id)) mRecipeVM.removeFavorite(id) else mRecipeVM.addFavorite(id, type) },
            { user ->
                user?.let {
                    // Only runs for a non-null user, so a click without a user neither tracks nor
                    // navigates.
                    TriggerPoint.profileClicked(
                        ScreenTracking.Screen.SIMILAR_RECIPES,
                        activity
                    )
                    findNavController().navigateSafe(
                        RecipeFragmentDirections.recipeToProfile(
                            it
                        )
                    )
                }
            }) { id, flag ->
            findNavController().navigateSafe(
                RecipeFragmentDirections.recipeToRecipe(
                    id,
                    flag
                )
            )
        }
        binding.recipeSimilarRecipesGridView.adapter = mSimilarRecipeAdapter
        // The column count is a resource integer, so it can differ by configuration, such as
        // screen width or orientation.
        binding.recipeSimilarRecipesGridView.layoutManager =
            StaggeredGridLayoutManager(
                resources.getInteger(R.integer.column_count),
                StaggeredGridLayoutManager.VERTICAL
            )

        //similar recipe ui
        mRecipeVM.recipe.similarRecipes?.let {
            // Data is set only here, so later changes to the recipe show up only when the view is
            // recreated.
            if (it.similarRecipeList != null) {
                mSimilarRecipeAdapter?.setData(it.similarRecipeList!!)
            }
        }

        //observers
        mRecipeVM.addFavoriteCallResource.observe(viewLifecycleOwner, { mSimilarRecipeAdapter?.notifyDataSetChanged() })
        // Any emission, whether success or not, redraws every item so favorite markers can pick up
        // the new state.
        mRecipeVM.removeFavoriteCallResource.observe(viewLifecycleOwner, { mSimilarRecipeAdapter?.notifyDataSetChanged() })
    }
    /**
     * Left empty because the tab gets its full list at once and never loads more.
     */
    override fun onScrolledToBottom() { }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the binding so the adapter and the callbacks it holds, which reach back
        // into this fragment, do not outlive the view.
        mSimilarRecipeAdapter = null
        _binding = null
    }
}
