/*
 * Shows a recipe's reviews as a paged list, using the RecipeViewModel scoped to the recipe-detail
 * back stack entry so the loaded pages outlive this fragment's view. On view creation it fills the
 * adapter from the view model's accumulated list or the recipe's own reviews, and asks for the
 * next page. It asks again whenever the list comes to rest at its bottom. Each page arrives
 * through an observed resource and is appended to both the view model list and the adapter.
 * Helpful-marking goes through the same view model and flags the review in the adapter on success.
 */
package com.norvivia.spinner.free.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.adapters.ReviewAdapter
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.databinding.FragmentMoreReviewsBinding
import com.norvivia.spinner.free.models.ReviewList
import com.norvivia.spinner.free.repositories.LoginRepository
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.norvivia.spinner.free.utils.navigateSafe
import com.norvivia.spinner.free.viewmodels.RecipeViewModel

class MoreReviewsFragment : BaseFragment() {
    private var _binding: FragmentMoreReviewsBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    /**
     * Blocks a second page request while one is in flight; reviewListResponse clears it after both
     * success and error.
     */
    private var mIsLoadingReviews = false
    private var mReviewAdapter: ReviewAdapter? = null

    override val documentId get() = mRecipeVM.recipeId
    override val screen = ScreenTracking.Screen.REVIEWS

    /**
     * Lazy, so the nav controller is looked up only once the fragment is attached;
     * getBackStackEntry throws if the recipe-detail destination is not on the back stack.
     */
    private val backStackEntry by lazy {
        findNavController().getBackStackEntry(R.id.nav_recipe_detail)
    }
    /**
     * Taking the store, extras and factory from the recipe-detail entry gives this fragment the
     * same RecipeViewModel instance as that screen, including its recipe and fullReviewList.
     */
    private val mRecipeVM: RecipeViewModel by createViewModelLazy(RecipeViewModel::class,
        storeProducer = { backStackEntry.viewModelStore },
        extrasProducer = { backStackEntry.defaultViewModelCreationExtras },
        factoryProducer = { backStackEntry.defaultViewModelProviderFactory }
    )

    //region Overrides - BaseFragment
    // On fragment creation
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMoreReviewsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bind the view
        (activity as MainActivity).showTitle(getString(R.string.recipe_more_reviews))
        binding.tvRecipeTitle.text = mRecipeVM.recipe.title
        // Profile clicks with a null user do nothing; otherwise they are tracked and then navigate
        // to the profile.
        mReviewAdapter = ReviewAdapter(requireContext(), ::onHelpfulReviewClick) { user ->
            user?.also {
                TriggerPoint.profileClicked(screen, activity)
                val dir =
                    MoreReviewsFragmentDirections.moreReviewsToProfile(user)
                findNavController().navigateSafe(dir)
            }
        }
        binding.rvMoreReviews.adapter = mReviewAdapter

        // Set data in the adapter
        // we get the reviews from the recipeVM, if the fullReviewList is empty we use the default
        // reviews from the recipe
        val fullReviewList =
            mRecipeVM.fullReviewList.ifEmpty {
                // On a first open fullReviewList is empty, so the recipe's embedded reviews are
                // shown; once any page has been appended, the view model list is shown instead.
                mRecipeVM.recipe.reviews
            }

        mReviewAdapter?.setData(fullReviewList)

        // Load more reviews
        if (savedInstanceState == null) {
            // This runs only on a first creation; after a configuration change the view model
            // already holds the loaded pages, so no page is requested automatically.
            onNeedMoreReviews()
        }

        // Add the scroll listener
        binding.rvMoreReviews.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false at the bottom of the list; waiting for
                // SCROLL_STATE_IDLE gives one request per stop rather than one per scroll frame.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onNeedMoreReviews()
                }
            }
        })

        // Bound to viewLifecycleOwner, so each new view gets its own observer and the old one is
        // dropped with its view.
        mRecipeVM.reviewListCallResource.observe(viewLifecycleOwner) {
            reviewListResponse(it)
        }

        mRecipeVM.markReviewHelpfulCallResource.observe(viewLifecycleOwner) {
            markReviewHelpfulResponse(it)
        }
    }

    private fun onHelpfulReviewClick(reviewId: Int) {
        // A logged-out user is sent to login instead, and the click is not repeated afterwards.
        if (SharedPrefsManager.isUserLoggedIn()) {
            performMarkReviewAsHelpfulRequest(reviewId)
        } else {
            activity?.let {
                LoginRepository.shared().startLogin(it)
            }
        }
    }

    private fun reviewListResponse(result: Resource<ReviewList>) {
        // A new view's observer is handed the last page again; it is already in fullReviewList.
        if (result.processed) return
        result.process()

        when (result.status) {
            Resource.Status.SUCCESS -> {
                reviewListResponseSuccess(result.data)
            }
            else -> {
                ApiManager.processErrorFromResource(
                    activity,
                    result
                )
            }
        }

        // Cleared on success and on error alike, so a failed page is requested again at the next
        // scroll to the bottom.
        mIsLoadingReviews = false
    }

    private fun reviewListResponseSuccess(reviewList: ReviewList?) {
        // A null payload leaves the next URL unchanged, so the same page can be retried.
        if (reviewList == null) return

        // Append the reviews into our full review list
        mRecipeVM.fullReviewList.addAll(reviewList.reviews)

        // If we have more reviews
        if (reviewList.reviews.isNotEmpty()) {
            // Update review nextUrl in recipe
            val recipe = mRecipeVM.recipe
            // A missing next link stores "", which onNeedMoreReviews treats as no further pages.
            recipe.reviewsNextUrl = reviewList.getLinks()?.next?.href ?: ""
            mReviewAdapter?.addData(reviewList.reviews)
        }
    }

    /**
     * On success the data is a review id, and that review is flagged as helpful in the adapter.
     */
    private fun markReviewHelpfulResponse(result: Resource<Int>) {
        when (result.status) {
            Resource.Status.SUCCESS -> {
                result.data?.also {
                    mReviewAdapter?.setReviewHelpful(it, true)
                }
            }
            else -> {
                ApiManager.processErrorFromResource(
                    activity,
                    result
                )
            }
        }
    }
    //endregion

    //region Actions

    private fun onNeedMoreReviews() {
        // Ignores calls while a page request is pending, so the first-load and scroll triggers
        // cannot overlap.
        if (mIsLoadingReviews) return

        // Check if we have a next url in the recipe
        val nextUrl = mRecipeVM.recipe.getReviewsNextUrl()
        // A null or empty next URL means there are no more pages, and the loading flag stays
        // false.
        if (nextUrl != null && nextUrl.isNotEmpty()) {
            mIsLoadingReviews = true

            // Load more reviews
            val recipeId: Int = mRecipeVM.recipe.recipeId!!
            // The recipe must have an id here; a null one throws.
            mRecipeVM.loadReviewList(recipeId, nextUrl)
        }
    }

    private fun performMarkReviewAsHelpfulRequest(reviewId: Int) {
        // Tracking is sent before the request, so it records clicks, not successful marks.
        TriggerPoint.reviewHelpfulClicked(
            mRecipeVM.recipe.recipeId.toString(),
            reviewId.toString(),
            activity
        )
        val recipeId = mRecipeVM.recipe.recipeId!!
        mRecipeVM.loadMarkReviewHelpful(recipeId, reviewId)
    }
}
