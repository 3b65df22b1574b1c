/*
 * Lists the reviews of the recipe held by a view model shared across the recipe detail navigation
 * graph, or shows a no-reviews message when there are none. When reviews exist, it sets up an
 * adapter whose callbacks either mark a review helpful or open the reviewer's profile, plus a
 * button that opens the full reviews screen. Marking a review helpful requires a logged-in user;
 * otherwise login is started instead. The request runs through the view model, and its result,
 * observed for the lifetime of the view, either flags the review in the adapter or sends the error
 * to ApiManager.
 */
package com.norvivia.spinner.free.fragments.recipetabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.adapters.RecipePagerAdapter
import com.norvivia.spinner.free.adapters.ReviewAdapter
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.databinding.FragmentReviewTabBinding
import com.norvivia.spinner.free.fragments.BaseFragment
import com.norvivia.spinner.free.fragments.RecipeFragmentDirections
import com.norvivia.spinner.free.models.IUserBase
import com.norvivia.spinner.free.repositories.LoginRepository
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.norvivia.spinner.free.utils.navigateSafe
import com.norvivia.spinner.free.viewmodels.RecipeViewModel

public class ReviewsTabFragment : BaseFragment(), RecipePagerAdapter.IRecipeTab {
    private var _binding: FragmentReviewTabBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Stays null when the recipe has no reviews, which is why later adapter calls use safe calls.
     */
    private var mReviewAdapter: ReviewAdapter? = null
    override val screen = ScreenTracking.Screen.NONE
    /**
     * Scoped to the nav_recipe_detail graph, so this tab sees the same recipe and helpful-call
     * results as the other destinations in that graph.
     */
    private val mRecipeVM: RecipeViewModel by navGraphViewModels(navGraphId = R.id.nav_recipe_detail)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentReviewTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null list and an empty list both lead to the no-reviews branch.
        if (mRecipeVM.recipe.reviews != null && mRecipeVM.recipe.reviews?.isNotEmpty() == true) {
            mReviewAdapter = ReviewAdapter(
                requireContext(),
                ::onHelpfulReviewClick,
            ) { user: IUserBase? ->
                if (user != null) {
                    TriggerPoint.profileClicked(ScreenTracking.Screen.REVIEWS, context = activity)
                    findNavController()
                        .navigateSafe(RecipeFragmentDirections.recipeToProfile(user))
                }
            }
            binding.recipeReviewsGridView.adapter = mReviewAdapter
            mReviewAdapter?.setData(mRecipeVM.recipe.reviews)
            binding.recipeMoreReviewsButton.setOnClickListener {
                findNavController().navigateSafe(R.id.recipe_to_more_reviews)
            }
            // The observer is registered only when reviews exist, and it is bound to the view's
            // lifecycle rather than the fragment's.
            mRecipeVM.markReviewHelpfulCallResource.observe(viewLifecycleOwner) { this.markReviewHelpfulResponse(it) }

        } else {
            binding.reviewsTabContainer.visibility = View.GONE
            binding.tvNoReviews.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Scrolling loads nothing, because this tab shows only the reviews already inside the recipe.
     */
    override fun onScrolledToBottom() {}

    /**
     * A logged-out user is sent to login and the review is not marked, so they must tap again
     * after logging in.
     */
    private fun onHelpfulReviewClick(reviewId: Int) {
        if (SharedPrefsManager.isUserLoggedIn()) {
            performMarkReviewAsHelpfulRequest(reviewId)
        } else {
            activity?.let { activity ->
                LoginRepository.shared().startLogin(activity)
            }
        }
    }

    private fun performMarkReviewAsHelpfulRequest(reviewId: Int) {
        TriggerPoint.reviewHelpfulClicked(
            mRecipeVM.recipe.recipeId.toString(),
            reviewId.toString(),
            context = activity
        )
        // The analytics event above fires before this request, so it is logged whether or not the
        // call succeeds.
        mRecipeVM.loadMarkReviewHelpful(mRecipeVM.recipe.recipeId!!, reviewId)
    }

    /**
     * On success, the Int payload is passed to the adapter as the review to flag as helpful. A
     * success with null data changes nothing, and any other status goes to ApiManager's error
     * handling.
     */
    private fun markReviewHelpfulResponse(resource: Resource<Int>) {
        if (resource.status == Resource.Status.SUCCESS) {
            if (resource.data != null) {
                mReviewAdapter?.setReviewHelpful(resource.data, true)
            }
        } else {
            ApiManager.processErrorFromResource(activity, resource)
        }
    }
}
