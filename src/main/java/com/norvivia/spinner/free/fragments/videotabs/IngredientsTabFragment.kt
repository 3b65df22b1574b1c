/*
 * Shows the ingredient list of the recipe held by a RecipeViewModel that is shared across the
 * nav_recipe_detail navigation graph. It fills a vertical RecyclerView once the view exists. The
 * binding lives only from onCreateView to onDestroyView.
 */
package com.norvivia.spinner.free.fragments.videotabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.adapters.IngredientAdapter
import com.norvivia.spinner.free.databinding.FragmentVideoIngredientsTabBinding
import com.norvivia.spinner.free.viewmodels.RecipeViewModel

class IngredientsTabFragment : Fragment() {

    private var _binding: FragmentVideoIngredientsTabBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding: FragmentVideoIngredientsTabBinding get() = _binding!!
    /**
     * Scoped to the nav_recipe_detail graph, so every fragment in that graph reads the same
     * recipe.
     */
    private val mViewModel: RecipeViewModel by navGraphViewModels(R.id.nav_recipe_detail)
    private var mIngredientAdapter: IngredientAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVideoIngredientsTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list is read once per view creation, so later changes to the recipe do not reach
        // this adapter.
        val ingredients = mViewModel.getRecipe().ingredients
        mIngredientAdapter = IngredientAdapter(true)

        binding.videoIngredientsList.adapter = mIngredientAdapter
        binding.videoIngredientsList.layoutManager = LinearLayoutManager(context)

        mIngredientAdapter?.setData(ingredients)
        mIngredientAdapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be freed, since the fragment can outlive
        // its view.
        _binding = null
    }
}
