/*
 * Shows a recipe's directions as a list and keeps the highlighted step in sync with a
 * DirectionsViewModel shared across the nav_recipe_detail graph. Steps come from RecipeViewModel's
 * recipe. Selection flows in both directions: stepEmitter pushes steps into the list, and taps
 * push steps back through selection.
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
import com.norvivia.spinner.free.adapters.DirectionsAdapter
import com.norvivia.spinner.free.databinding.FragmentVideoDirectionsTabBinding
import com.norvivia.spinner.free.viewmodels.DirectionsViewModel
import com.norvivia.spinner.free.viewmodels.RecipeViewModel
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview

@ExperimentalCoroutinesApi
@FlowPreview
class DirectionsTabFragment : Fragment() {
    private var _binding: FragmentVideoDirectionsTabBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * navGraphViewModels gives every fragment in this graph the same instance, so state is shared
     * with sibling tabs.
     */
    private val recipeVM: RecipeViewModel by navGraphViewModels(R.id.nav_recipe_detail)
    private val directionsVM: DirectionsViewModel by navGraphViewModels(R.id.nav_recipe_detail)
    private lateinit var mDirectionsAdapter: DirectionsAdapter

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        _binding = FragmentVideoDirectionsTabBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.videoAddPicButton.setOnClickListener {
            // The photo button does nothing while the ad video is active.
            if (!directionsVM.isAdVideoActive) {
                directionsVM.takePhoto()
            }
        }

        // The adapter is assigned below this line, but LiveData only delivers once the view
        // lifecycle is started, which is after this method returns.
        directionsVM.stepEmitter.observe(viewLifecycleOwner) { i ->

            selectDirection(i)

        }

        mDirectionsAdapter = DirectionsAdapter(requireContext()) { i, direction ->
            if (!directionsVM.isContentVideoActive) {
                // Taps are ignored unless the content video is active.
                return@DirectionsAdapter
            }

            // The last item can't be selected
            if (i < mDirectionsAdapter.itemCount - 1) {
                // With five steps, taps on indices 0 to 3 select, and a tap on 4 is dropped.
                selectDirection(i)
                directionsVM.selection(i, direction)
            }
        }
        binding.videoDirectionsList.adapter = mDirectionsAdapter
        binding.videoDirectionsList.layoutManager = LinearLayoutManager(requireContext())
        mDirectionsAdapter.setData(recipeVM.recipe.directions)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment does not hold a destroyed view.
        _binding = null
    }

    private fun selectDirection(i: Int) {
        mDirectionsAdapter.setSelected(i)

        // A negative index clears focus rather than scrolling, since there is no row to scroll to.
        if (i < 0) {
            binding.videoDirectionsList.clearFocus()
        } else {
            binding.videoDirectionsList.scrollToPosition(i)
        }
    }
}
