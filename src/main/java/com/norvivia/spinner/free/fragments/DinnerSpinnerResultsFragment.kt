/*
 * Shows the recipes from a dinner spinner search in a staggered grid, with a filter summary, a
 * sort dropdown, endless paging, favorite toggles and ads. Results, filters and sort live in the
 * activity-scoped DinnerSpinnerViewModel, which is seeded either from newInstance arguments in
 * onCreate or from earlier use. onCreateView renders those cached results and then collects
 * searchRelevantObserver while resumed. A sort change clears the list, bumps a generation counter
 * and asks the view model for a new search, whose result arrives through searchResultResponse.
 * Scrolling near the end fetches the next page link through RecipeSearchDataRepository; navigation
 * uses the nav graph under MainActivity and opens activities directly under any other host.
 */
package com.norvivia.spinner.free.fragments

import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.RecipeActivity
import com.norvivia.spinner.free.adapters.RecipeAdapter
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.databinding.FragmentDinnerspinnerResultsBinding
import com.norvivia.spinner.free.models.RecipeList
import com.norvivia.spinner.free.profile.ProfileActivity
import com.norvivia.spinner.free.repositories.FavoriteRepository
import com.norvivia.spinner.free.repositories.RecipeSearchDataRepository
import com.norvivia.spinner.free.settings.analytics.EventTracking
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.norvivia.spinner.free.sorting.SortingBy
import com.norvivia.spinner.free.utils.StaggeredGridEndlessScrollListener
import com.norvivia.spinner.free.utils.navigateSafe
import com.norvivia.spinner.free.viewmodels.DinnerSpinnerViewModel

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Provides a view of recipes based on the results of the Relevance call.  Infinite scrolling will
 * trigger loading more results
 */
class DinnerSpinnerResultsFragment : BaseGlobalSearchFragmentAds() {

    /**
     * Passed to TriggerPoint.profileClicked so profile taps are attributed to the spinner results
     * screen.
     */
    override val screen: ScreenTracking.Screen
        get() = ScreenTracking.Screen.DINNER_SPINNER_RESULTS

    /**
     * Scoped to the host activity, so cached results, filters and sort outlive this fragment's
     * view and instance.
     */
    internal val mSpinnerVM: DinnerSpinnerViewModel by activityViewModels()

    /**
     * Href of the next results page; an empty string means there is nothing more to page, which
     * stops onLoadAdditionalData.
     */
    @Suppress("PropertyName")
    internal var mNextPage: String = ""
    /**
     * Keeps at most one page request in flight; it is cleared on success, on error, on a thrown
     * exception and on a sort change.
     */
    @Suppress("PropertyName")
    internal var mIsLoadingData = false
    /**
     * Stops setAds from running twice while visible; onStop and onDestroy clear it so ads reload
     * on the next resume.
     */
    @Suppress("PropertyName")
    private var mIsAdLoaded = false
    /**
     * Paging continues only while the adapter holds no more than this many items, e.g. with
     * totalCount 40, 40 items may still page but 41 may not.
     */
    @Suppress("PropertyName")
    private var mSearchResultTotalCount = 0
    @Suppress("PropertyName")
    internal var mRecipeAdapter: RecipeAdapter? = null
    @Suppress("PropertyName")
    private lateinit var mStaggeredGridLayoutManager: StaggeredGridLayoutManager

    /**
     * Set only when the sort changes; searchResultResponse stops it only if it is running, so the
     * first render never touches it.
     */
    private var stirAnimation: AnimationDrawable? = null

    private var _binding: FragmentDinnerspinnerResultsBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Starts at 0 so the spinner's initial selection event for position 0 does not trigger a
     * search; it lives on the fragment, so it survives view recreation.
     */
    private var lastSpinnerPosition = 0

    /**
     * Bumped on every sort change; page requests capture it and discard their response if it moved
     * while they ran.
     */
    private var mSearchGeneration = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An activity host hands the spin's results and wheels in as arguments (newInstance)
        arguments?.takeIf { savedInstanceState == null && it.containsKey("RESULT") }?.let {
            mSpinnerVM.mSearchResults = it.getSerializable("RESULT") as RecipeList?
            mSpinnerVM.dishType = it.getString("DISHTYPE")
            mSpinnerVM.ingredient = it.getString("INGREDIENT")
            mSpinnerVM.readyIn = it.getString("READYIN")
            mSpinnerVM.sort = SortingBy.fromDisplayText(it.getString("SORT"))
        }
    }

    override fun onResume() {
        super.onResume()

        // If we have search results and we haven't loaded ads, load them
        if (!mIsAdLoaded && mSpinnerVM.mSearchResults != null) {
            setAds(mSpinnerVM.mSearchResults?.adUnit)
            mIsAdLoaded = true
        }

        // Rebinds every row on each resume so they redraw from current data.
        mRecipeAdapter?.notifyDataSetChanged()
    }

    override fun onStop() {
        super.onStop()
        // Clearing this lets onResume load ads again when the fragment returns to the foreground.
        mIsAdLoaded = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        mIsAdLoaded = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentDinnerspinnerResultsBinding.inflate(inflater, container, false)
        val view = binding.root

        (activity as? MainActivity)?.showTitle(getString(R.string.navigation_dinner_spinner_text))

        binding.recipeRecyclerView.setEmptyView(binding.loadAnimation.stirLayout)

        wireUpLayoutManager()

        // Setup the ad
        mAdRelativeLayout = binding.adView

        // The three lambdas handle a favorite toggle, a profile tap and a recipe tap, in that
        // order.
        mRecipeAdapter = RecipeAdapter(requireActivity(),
            { recipeId, type ->
                if (FavoriteRepository.isFavorite(recipeId)) {
                    mSpinnerVM.removeFavorite(recipeId)
                } else {
                    mSpinnerVM.addFavorite(recipeId, type)
                }
            },
            { user ->
                if (user != null) {
                    TriggerPoint.profileClicked(screen, activity)
                    // an activity host (DinnerSpinnerResultsActivity) has no nav graph: the activities' routes
                    if (activity !is MainActivity) return@RecipeAdapter ProfileActivity.openProfile(activity, user)
                    val action =
                        DinnerSpinnerResultsFragmentDirections.dinnerSpinnerResultsToProfile(user)
                    findNavController().navigateSafe(action)
                }
            },
            { recipeId, isFromVideoIcon ->
                if (activity !is MainActivity) return@RecipeAdapter RecipeActivity.goToRecipe(requireActivity(), recipeId, isFromVideoIcon)
                val action =
                    DinnerSpinnerResultsFragmentDirections.dinnerSpinnerItemToRecipe(recipeId,
                        isFromVideoIcon)
                findNavController().navigateSafe(action)
            })

        // The filter summary and sort dropdown are set up only when cached results with metadata
        // exist; otherwise the view waits for the collected search result.
        if (mSpinnerVM.mSearchResults?.metaData != null) {
            mSearchResultTotalCount = mSpinnerVM.mSearchResults?.metaData?.totalCount!!
            relevanceSpinner(mSpinnerVM.dishType, mSpinnerVM.ingredient, mSpinnerVM.readyIn)

            binding.recipeRecyclerView.visibility = View.VISIBLE
            binding.recipeRecyclerView.adapter = mRecipeAdapter

            mSpinnerVM.mSearchResults?.recipes?.let { mRecipeAdapter?.setData(it) }

            // When the cached list has no next link, mNextPage keeps whatever value it already
            // had.
            mSpinnerVM.mSearchResults?.links?.next?.href?.let { mNextPage = it }

            if (!mIsAdLoaded) {
                setAds(mSpinnerVM.mSearchResults?.adUnit)
                mIsAdLoaded = true
            }
        }

        // Subscribe to search results
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while resumed and restarts on each resume; the processed flag
            // in searchResultResponse keeps a re-delivered resource from being appended twice.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                mSpinnerVM.searchRelevantObserver.collect { searchResultResponse(it) }
            }
        }

        mSpinnerVM.addFavoriteCallResource.observe(viewLifecycleOwner) {
            mRecipeAdapter?.notifyDataSetChanged()
        }

        mSpinnerVM.removeFavoriteCallResource.observe(viewLifecycleOwner) {
            mRecipeAdapter?.notifyDataSetChanged()
        }

        return view
    }

    @Suppress("DEPRECATION")
    private fun wireUpLayoutManager() {
        // The column count comes from resources, so it can differ by configuration; this is why
        // onConfigurationChanged rebuilds the manager.
        mStaggeredGridLayoutManager = StaggeredGridLayoutManager(
            resources.getInteger(
                R.integer.column_count), StaggeredGridLayoutManager.VERTICAL)

        binding.recipeRecyclerView.layoutManager = mStaggeredGridLayoutManager
        // Clearing first keeps repeated wiring from stacking several paging listeners on the same
        // recycler view.
        binding.recipeRecyclerView.clearOnScrollListeners()
        binding.recipeRecyclerView.addOnScrollListener(object :
            StaggeredGridEndlessScrollListener(mStaggeredGridLayoutManager) {
            override fun onLoadAdditionalData() {
                // All three must hold: no request in flight, the list not past the reported total,
                // and a next page link present.
                if (!mIsLoadingData
                    && mRecipeAdapter!!.itemCount <= mSearchResultTotalCount
                    && mNextPage.isNotEmpty()
                ) {
                    mIsLoadingData = true

                    // Track that we loaded more results
                    EventTracking.loadMore(EventTracking.ListType.SPINNER_RESULTS)

                    // Load the next page of results
                    val generation = mSearchGeneration
                    // Launched in the fragment's lifecycle scope; the handler logs any thrown
                    // exception and releases the loading guard so paging can retry.
                    lifecycleScope.launch(CoroutineExceptionHandler { _, exception ->
                        Timber.d("error: ${exception.message}")
                        mIsLoadingData = false
                    }) {
                        val recipeListResponse =
                            RecipeSearchDataRepository.recipeSearch(mNextPage)
                        // A page requested before the sort changed belongs to the old order.
                        if (generation != mSearchGeneration) return@launch
                        when (recipeListResponse.status) {
                            Resource.Status.SUCCESS -> {
                                // Marks the resource processed before its data is used, as
                                // searchResultResponse does.
                                recipeListResponse.process()
                                val recipeList = recipeListResponse.data
                                if (recipeList != null) {
                                    mRecipeAdapter?.addData(recipeList.recipes)
                                    // The page is also appended to the view model's cached list,
                                    // so a recreated view shows every page loaded so far.
                                    mSpinnerVM.mSearchResults?.recipes?.addAll(recipeList.recipes)
                                    // A missing next link becomes an empty string, which ends
                                    // paging.
                                    mNextPage = recipeList.links?.next?.href ?: ""
                                }
                                mIsLoadingData = false
                            }
                            else -> {
                                mIsLoadingData = false
                                ApiManager.processErrorFromResource(requireActivity(), recipeListResponse)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Intentionally empty so this screen adds no menu items.
     */
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // no menu
    }

    /**
     * Under a new configuration the grid is rebuilt with the new column count, and the ad area is
     * collapsed to zero height before old ads are reset and reloaded.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        wireUpLayoutManager()

        @Suppress("MagicNumber")
        mAdRelativeLayout?.layoutParams?.height = 0
        resetOldAds()
        if (mSpinnerVM.mSearchResults != null) {
            setAds(mSpinnerVM.mSearchResults?.adUnit)
            mIsAdLoaded = true
        }
    }

    /**
     * Builds the bold-labelled filter summary and the sort dropdown. The ready text is the "any"
     * string for null, empty or any value containing "Any", the slow string for values containing
     * "Slow", and otherwise prefix + value + suffix, e.g. "30" becomes search_ready_result + "30"
     * + search_ready_result_orless.
     */
    private fun relevanceSpinner(dishType: String?, ingredient: String?, readySelection: String?) {

        val readyString = StringBuilder()
        if (readySelection.isNullOrEmpty() || readySelection.contains("Any")) {
            readyString.append(getString(R.string.search_ready_result_any))
        } else if (readySelection.contains("Slow")) {
            readyString.append(getString(R.string.search_ready_result_slow))
        } else {
            readyString.append(getString(R.string.search_ready_result))
            readyString.append(readySelection)
            readyString.append(getString(R.string.search_ready_result_orless))
        }

        @Suppress("MagicNumber")
        val relevanceText = SpannableStringBuilder(
            "Filters: + $dishType, and $ingredient, $readyString"
        )
        // Indices 0 to 8 cover exactly the eight characters of "Filters:", so only that label is
        // bold.
        @Suppress("MagicNumber")
        relevanceText.setSpan(
            StyleSpan(Typeface.BOLD), 0, 8,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        binding.relevanceSort.relevanceFilterTextView.text = relevanceText

        //Setup sort
        val spinnerAdapter =
            ArrayAdapter.createFromResource(requireActivity(),
                R.array.search_sorting_array, android.R.layout.simple_spinner_item)
        spinnerAdapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item)
        binding.relevanceSort.relevanceSpinner.adapter = spinnerAdapter
        // Restoring the saved position makes the selection event that follows match
        // lastSpinnerPosition, so no search is repeated.
        binding.relevanceSort.relevanceSpinner.setSelection(lastSpinnerPosition)

        // Search again when the sort selection changes
        binding.relevanceSort.relevanceSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    spinner: AdapterView<*>, arg1: View?, pos: Int, arg3: Long,
                ) {
                    // An event without a view is logged and ignored, leaving the sort unchanged.
                    if (arg1 == null) {
                        Timber.e(Throwable("View from sort spinner is null"))
                        return
                    }

                    // The sort is updated on every event, including the initial one, even when no
                    // new search follows.
                    mSpinnerVM.sort =
                        SortingBy.fromDisplayText(spinner.adapter.getItem(pos) as String)

                    // Only a real position change starts a new search.
                    if (lastSpinnerPosition != pos) {
                        lastSpinnerPosition = pos
                        mSearchGeneration++
                        mIsLoadingData = false

                        // Scroll to the top for the new search
                        if (mRecipeAdapter?.itemCount ?: 0 > 0) {
                            binding.recipeRecyclerView.scrollToPosition(0)
                        }

                        // Emptying the adapter brings back the stir layout, whose animation runs
                        // until searchResultResponse stops it.
                        mRecipeAdapter?.clearData()
                        binding.loadAnimation.stirLayout.visibility = View.VISIBLE
                        // The image's drawable must be an AnimationDrawable; any other drawable
                        // makes this cast throw.
                        stirAnimation = binding.loadAnimation.animationImageView.drawable as AnimationDrawable
                        stirAnimation?.start()

                        // Search again with the new filters
                        mSpinnerVM.loadRecipeDinnerSpinnerSearchRelevance(mSpinnerVM.ingredient,
                            mSpinnerVM.dishType, mSpinnerVM.readyIn, mSpinnerVM.sort)
                    }
                }

                override fun onNothingSelected(arg0: AdapterView<*>?) {}
            }
    }

    /**
     * Handles a search result: stops the loading animation and shows the received recipes
     *
     * @param recipeListResource the search result to handle
     *
     */
    @Suppress("DEPRECATION")
    internal fun searchResultResponse(recipeListResource: Resource<RecipeList>) {
        // Each resource is handled once, so an emission collected again after a resume is not
        // appended a second time.
        if (recipeListResource.processed) {
            return
        }

        recipeListResource.process()

        when (recipeListResource.status) {
            Resource.Status.SUCCESS -> {
                if (stirAnimation?.isRunning == true) {
                    stirAnimation?.stop()
                    binding.loadAnimation.stirLayout.visibility = View.GONE
                }

                // The cached results are replaced, not appended, because a new search starts the
                // list from scratch; its next page link is the new sort's.
                mSpinnerVM.mSearchResults = recipeListResource.data

                // The adapter was emptied when the sort changed, so adding the new results here
                // fills it from the start.
                mRecipeAdapter?.addData(mSpinnerVM.mSearchResults?.recipes)

                // A missing next link sets an empty string, which disables paging for this result.
                mNextPage = mSpinnerVM.mSearchResults?.links?.next?.href ?: ""
            }
            else -> {
                // On failure the animation is stopped the same way before the error is reported.
                if (stirAnimation?.isRunning == true) {
                    stirAnimation?.stop()
                    binding.loadAnimation.stirLayout.visibility = View.GONE
                }
                ApiManager.processErrorFromResource(requireActivity(), recipeListResource)
            }
        }
    }

    companion object {
        /**
         * The keys must match those read in onCreate; RESULT is read back with getSerializable,
         * and SORT is a display string passed to SortingBy.fromDisplayText.
         */
        fun newInstance(list: RecipeList?, dish: String?, ingredient: String?, time: String?, sort: String?) =
            DinnerSpinnerResultsFragment().apply {
                arguments = bundleOf("RESULT" to list, "DISHTYPE" to dish, "INGREDIENT" to ingredient, "READYIN" to time, "SORT" to sort)
            }
    }
}
