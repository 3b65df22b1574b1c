/*
 * Shows recipe search results page by page in a staggered grid, with a sort spinner, a summary of
 * the active filters, favorite toggles and ads. onCreateView either puts the pages already kept in
 * the view model back into a new adapter, or starts handleSearch from the navigation arguments.
 * Responses arrive through searchObserver, which is collected only while the fragment is resumed,
 * and pass through searchResultResponse to requestSuccess. That method appends each page to both
 * the view model list and the adapter, and stores the next-page link. Endless scrolling and
 * onResume fetch further pages through performRequestWithUrl, which first records the URL and the
 * expected item count in SharedPrefsManager; mIsLoadingData keeps these page requests from
 * overlapping.
 */
package com.norvivia.spinner.free.fragments

import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.navArgs
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.adapters.RecipeAdapter
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.RecipeList
import com.norvivia.spinner.free.repositories.FavoriteRepository
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.EventTracking
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.norvivia.spinner.free.sorting.SortingBy
import com.norvivia.spinner.free.utils.StaggeredGridEndlessScrollListener
import com.norvivia.spinner.free.utils.navigateSafe
import com.norvivia.spinner.free.viewmodels.GlobalSearchResultsViewModel
import com.norvivia.spinner.free.views.EmptyRecyclerView

import kotlinx.coroutines.launch

import timber.log.Timber

class GlobalSearchResultsFilterFragment : BaseGlobalSearchFragmentAds() {

    //region ViewModels
    override val screen: ScreenTracking.Screen = ScreenTracking.Screen.SEARCH_RESULTS

    /**
     * Scoped to this fragment rather than its view, so the query, sort, next URL and accumulated
     * results outlive view recreation.
     */
    internal val mViewModel by viewModels<GlobalSearchResultsViewModel>()
    /**
     * Supplies the query, ready-time and ingredient or dietary lists that handleSearch turns into
     * the first request.
     */
    private val navArgs by navArgs<GlobalSearchResultsFilterFragmentArgs>()

    // endregion
    //region Views and VH
    private var mResultsText: TextView? = null
    private var mHeaderView: View? = null
    private var mStirLayout: RelativeLayout? = null
    /**
     * Also gets mStirLayout as its empty view, so the loading layout appears while the list has no
     * items.
     */
    private var mRecyclerView: EmptyRecyclerView? = null
    private var mLoadingStirAnimationIV: ImageView? = null
    //endregion

    //region Objects and Primitives
    private var mNextNumberResults: Int = 0
    /**
     * Set by performRequestWithUrl and cleared when a response succeeds or fails; while set,
     * endless scrolling and onResume request no further page.
     */
    private var mIsLoadingData: Boolean = false

    // Objects
    private var mRecipeList: RecipeList? = null
    /**
     * Rebuilt on every onCreateView, so anything it holds must be refilled from the view model's
     * list.
     */
    private var mRecipeAdapter: RecipeAdapter? = null
    /**
     * Assigned in wireUpLayoutManager before any scroll listener reads it.
     */
    private lateinit var mStaggeredGridLayoutManager: StaggeredGridLayoutManager

    // Search
    private var mDietaryNeeds: List<String>? = null
    private var mWithout: List<String>? = null
    private var mWith: List<String>? = null
    /**
     * Ready-time in minutes as a string, matched against fixed values in handleSearch.
     */
    private var mTime: String? = null
    /**
     * A fragment field, so the summary built by handleSearch survives a view rebuild and is shown
     * again at once in onCreateView.
     */
    private var mFilterText: String = ""

    // For loading animation on search results
    private var stirAnimation: AnimationDrawable? = null

    //endregion

    //region Lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate View
        val view = inflater.inflate(R.layout.fragment_grid_search, container, false)

        // Assign Header View
        mHeaderView = view.findViewById(R.id.search_results_layout)

        // Results String
        mResultsText = view.findViewById<TextView>(R.id.relevance_filter_textView)
        mResultsText?.text = mFilterText

        // Initialize ad objects
        mAdRelativeLayout = view.findViewById<View>(R.id.adView) as RelativeLayout?

        // Stir Layout/Loading Animation
        mStirLayout = view.findViewById<View>(R.id.stir_layout) as RelativeLayout?

        // For the search results
        mRecyclerView = view.findViewById<View>(R.id.recipe_recycler_view) as EmptyRecyclerView?

        // Wire up layout manager
        wireUpLayoutManager()

        // Configure Recipe Adapter
        mRecipeAdapter = RecipeAdapter(
            requireActivity(),
            favoriteClickListener = { recipeID: Int, type: String ->
                if (FavoriteRepository.isFavorite(recipeID)) {
                    // The add or remove result is observed further down, and that observer redraws
                    // the list so the heart state updates.
                    mViewModel.removeFavorite(recipeID)
                } else {
                    mViewModel.addFavorite(recipeID, type)
                }
            },
            profileClickListener = { iUserProfileBase ->
                iUserProfileBase?.let { user ->
                    TriggerPoint.profileClicked(
                        this@GlobalSearchResultsFilterFragment.screen,
                        activity
                    )
                    // Runs only for a non-null profile, after the click has been reported for this
                    // screen.
                    val navDirections =
                        GlobalSearchResultsFilterFragmentDirections.globalSearchToProfile(user)
                    findNavController().navigateSafe(navDirections)
                }
            },
            recipeClickListener = { recipeId, isFromVideoIcon ->
                val navDirections =
                    GlobalSearchResultsFilterFragmentDirections.globalSearchToRecipe(
                        recipeId,
                        isFromVideoIcon
                    )
                findNavController().navigateSafe(navDirections)
            })

        mViewModel.apply {

            // Show already received results
            if (!fullSearchRecipeList.isEmpty()) {
                // fullSearchRecipeList holds every page loaded so far, so a rebuilt view shows the
                // same results without a new request.
                mRecipeAdapter?.setData(fullSearchRecipeList)
            }

            mRecyclerView?.setAdapter(mRecipeAdapter)

            mRecyclerView?.setEmptyView(mStirLayout)

            // Loading stir animation view
            mLoadingStirAnimationIV =
                view.findViewById<View>(R.id.animation_imageView) as ImageView?

            // Set first time spinner to true, meaning I will only care when this is changed by the user
            mFirstTimeSpinner = true

            // An empty adapter means nothing was restored, so a new search starts; this must come
            // after mLoadingStirAnimationIV is assigned, because handleSearch starts that image's
            // animation.
            if (mRecipeAdapter?.itemCount == 0) {
                handleSearch()
            } else {
                // Restored results keep the header visible, which handleSearch would otherwise
                // hide.
                mHeaderView?.visibility = View.VISIBLE
            }
        }

        // Collection is cancelled when the fragment leaves the resumed state and restarts when it
        // resumes, so responses are applied only while the screen is active.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                mViewModel.searchObserver.collect { resource ->
                    searchResultResponse(resource)
                }
            }
        }

        // Observers
        mViewModel.apply {
            // Favorites Add/Remove Call
            addFavoriteCallResource.observe(viewLifecycleOwner) { mRecipeAdapter?.notifyDataSetChanged() }
            // Either outcome redraws every row, since the changed recipe may sit anywhere in the
            // grid.
            removeFavoriteCallResource.observe(viewLifecycleOwner) { mRecipeAdapter?.notifyDataSetChanged() }
        }

        // Runs after mFirstTimeSpinner is set to true, so the spinner's first automatic selection
        // callback is ignored.
        sortingSpinner(view)

        // Return View
        return view
    }

    fun searchResultResponse(resource: Resource<RecipeList>) {

        // A resource is handled only once; if collection restarts and sees the same resource
        // again, its page is not appended a second time.
        if (resource.processed) return

        resource.process()
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                requestSuccess(resource.data)
            }

            // An empty result changes nothing: the loading flag and animation stay as they are.
            Resource.Status.EMPTY -> {
                // Nothing
            }

            else -> {
                // Clearing the flag lets scrolling or a later resume retry the request.
                mIsLoadingData = false
                Timber.e("onRequestFailure")

                // Check Animation
                stirAnimation?.apply {
                    if (isRunning) {
                        stop()
                        mStirLayout?.visibility = View.GONE
                    }
                }

                // Error reporting is left to ApiManager, which gets the activity and the failed
                // resource.
                ApiManager.processErrorFromResource(requireActivity(), resource)
            }
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {

        if (menuItem.itemId == R.id.main_menu_item_search) {
            // A search restored from saved state wins; otherwise the last global search fills the
            // search field once and is then cleared so it isn't applied again.
            if (mSearchVM.mLastSearch != null && mSearchVM.mSavedSearch == null) {
                mSearchView?.setQuery(mSearchVM.mLastSearch, false)
                mSearchVM.mLastSearch = null
            }
            // The search item is consumed here and never reaches the base class handler.
            return true
        }

        return super.onMenuItemSelected(menuItem)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set Title
        (activity as MainActivity).showTitle(getString(R.string.search_activity_title))

        // Set search results title text
        if (mViewModel.numResults > 0) {
            val resultsTitleText: String
            // A non-empty query selects the plural that includes the query text; otherwise only
            // the count is shown, and the plural form follows numResults (for example 1 result
            // versus 25 results).
            if (mViewModel.query != null && mViewModel.query!!.isNotEmpty()) {
                resultsTitleText = HtmlCompat.fromHtml(
                    "<small>" + resources.getQuantityString(
                        R.plurals.search_results_title,
                        mViewModel.numResults,
                        mViewModel.numResults,
                        mViewModel.query
                    ) + "</small>",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ).toString()
            } else {
                resultsTitleText = HtmlCompat.fromHtml(
                    "<small>" + java.lang.String.format(
                        resources.getQuantityString(
                            R.plurals.search_results_title_no_query,
                            mViewModel.numResults,
                            mViewModel.numResults
                        ) + "</small>"
                    ),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ).toString()
            }

            (activity as MainActivity).showTitle(resultsTitleText)
        }

        // Restores the filter panel state and the typed search into the shared search view model
        // after recreation.
        savedInstanceState?.apply {
            // Check Search View State
            mSearchVM.mIsFilterVisible = getBoolean("isFilterOpen")
            mSearchVM.mSavedSearch = getString("currentSearch")
        }
    }

    override fun onResume() {
        super.onResume()

        // Check Saved Search
        mSearchVM.mLastSearch = SharedPrefsManager.globalLastSearch

        // Check saved position and url
        mRecipeAdapter?.let {
            // globalLastCount holds the item count expected once the last requested page arrived.
            // If the adapter holds fewer and no request is in flight, that page is requested
            // again from the stored URL. For example, with 20 items shown and a 20-item page, 40
            // is saved. A resume with only 20 items reloads that page.
            if (!mIsLoadingData && it.itemCount < SharedPrefsManager.globalLastCount) {

                // Points the next request at the stored page URL instead of the view model's
                // current link.
                mViewModel.mNextUrl = SharedPrefsManager.globalLastUrl
                performRequestWithUrl()
            }
        }


        // Reinitialize ads
        if (!mIsAdLoaded) {
            // Ads can be set only after a page has arrived, because the ad unit comes from the
            // last RecipeList.
            mRecipeList?.let { setAds(it.adUnit); mIsAdLoaded = true }
        }

        mRecipeAdapter?.notifyDataSetChanged()
    }

    /**
     * Column count comes from resources, which can differ by orientation, so this is called again
     * from onConfigurationChanged.
     */
    private fun wireUpLayoutManager() {

        // Wire up layout manager
        mStaggeredGridLayoutManager = StaggeredGridLayoutManager(
            resources.getInteger(R.integer.column_count),
            StaggeredGridLayoutManager.VERTICAL
        )
        mRecyclerView?.setLayoutManager(mStaggeredGridLayoutManager)

        // Without clearing first, a second call would stack another endless-scroll listener and
        // each scroll would fire duplicate loads.
        mRecyclerView?.clearOnScrollListeners()
        // Wire up listener
        mRecyclerView?.addOnScrollListener(object : StaggeredGridEndlessScrollListener(mStaggeredGridLayoutManager) {
            override fun onLoadAdditionalData() {
                if (!mIsLoadingData) {
                    // Only an actual next page is reported to analytics; performRequestWithUrl
                    // itself does nothing more when no link is stored.
                    if (mViewModel.mNextUrl != null) {
                        EventTracking.loadMore(EventTracking.ListType.SEARCH_RESULTS)
                    }
                    performRequestWithUrl()
                }
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        wireUpLayoutManager()

        // Reload to reposition in new configuration
        // Update Ad layout to match parameters
        mAdRelativeLayout?.layoutParams?.height = 0

        resetOldAds()
        mRecipeList?.let { setAds(it.adUnit); mIsAdLoaded = true }
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Nothing implemented
    }

    /**
     * mIsAdLoaded lives in the companion object and is shared by every instance, so clearing it
     * makes the next page or resume set ads again.
     */
    override fun onStop() {
        // Set to false to ensure that the ads are refreshed;
        // mIsAdLoaded will remain false unless there are ad data objects supplied
        mIsAdLoaded = false

        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Set to false to ensure that the ads are refreshed;
        // mIsAdLoaded will remain false unless there are ad data objects supplied
        mIsAdLoaded = false
    }

    //endregion

    //region Class specific Methods

    private fun sortingSpinner(view: View) {

        val spinner = view.findViewById<View>(R.id.relevance_spinner) as Spinner

        // Create an ArrayAdapter using the string array and a default spinner layout
        val adapter = activity?.let { ArrayAdapter.createFromResource(
            it,
            R.array.search_sorting_array,
            android.R.layout.simple_spinner_item) }

        // Specify the layout to use when the list of choices appears
        adapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Apply the adapter to the spinner
        spinner.adapter = adapter
        // Restores the previous sort choice; setting a selection triggers one onItemSelected
        // callback, which mFirstTimeSpinner filters out.
        spinner.setSelection(mViewModel.mSpinnerPos)

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>, view: View?, positionSelected: Int, row: Long) {
                // A null row view is logged and the selection ignored.
                if (view == null) {
                    Timber.e(Throwable("View from sort spinner is null"))
                    return
                }

                mViewModel.apply {
                    // mSort follows the spinner text even on the ignored first callback, so later
                    // requests use the displayed sort.
                    mSort = SortingBy.fromDisplayText(parent.getItemAtPosition(positionSelected) as String)

                    // This is for when spinner first appears - to not get called a second time for String of text name... etc.
                    if (!mFirstTimeSpinner) {
                        // Reselecting the current position does nothing; only a real change
                        // restarts the search.
                        if (positionSelected != mSpinnerPos) {
                            mSpinnerPos = positionSelected
                            showLoadingFragment()
                            // Scroll to the top before clearing so the new first page starts at
                            // the top.
                            if (mRecipeAdapter?.itemCount!! > 0) mRecyclerView?.scrollToPosition(0)
                            fullSearchRecipeList.clear()
                            mNextUrl = null
                            mRecipeAdapter?.clearData()
                            // Resetting the count keeps onResume from reloading a page that was
                            // fetched under the old sort.
                            SharedPrefsManager.globalLastCount = 0
                            // Restarts from page one with the current filters and new sort;
                            // mNextUrl was set to null just before, so requestSuccess treats the
                            // response as a first page.
                            loadRecipeSearch(query, mWith, mWithout, mTime, mDietaryNeeds, mSort)
                        }
                    }
                    // Cleared after the first callback, so every later selection is treated as a
                    // user choice.
                    mFirstTimeSpinner = false
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {}
        }
    }

    /**
     * Starts the first request and builds the filter summary shown above the results.
     */
    private fun handleSearch() {
        showLoadingFragment()

        // Set values
        mViewModel.query = navArgs.query
        mTime = navArgs.time
        mWith = navArgs.withIngredients?.toList()
        mWithout = navArgs.withoutIngredients?.toList()
        mDietaryNeeds = navArgs.dietaryNeeds?.toList()
        // A new search: onResume reloads no page of an earlier one.
        SharedPrefsManager.globalLastCount = 0

        mViewModel.loadRecipeSearch(mViewModel.query, mWith, mWithout, mTime, mDietaryNeeds, mViewModel.mSort)

        // Set Filter Text
        val resultsText = StringBuilder()

        // With
        if (!mWith.isNullOrEmpty()) {
            // Items are joined with commas and the last with " and ": ["egg","milk","flour"] gives
            // " + egg, milk and flour", a single item gives " + egg", and two give " + egg and
            // milk".
            resultsText.append(" + ")
            mWith?.let {
                for (i in 0 until it.size) {
                    if (i == it.size - 1 && it.size != 1) {
                        resultsText.append(" and ")
                    } else if (i > 0) {
                        resultsText.append(", ")
                    }
                    resultsText.append(it[i])
                }
            }
        }

        // Without
        if (!mWithout.isNullOrEmpty()) {

            // Excluded ingredients follow the same joining rule, prefixed with " - ".
            resultsText.append(" - ")

            mWithout?.let {
                for (i in 0 until it.size) {
                    if (i == it.size - 1 && it.size != 1) {
                        resultsText.append(" and ")
                    } else if (i > 0) {
                        resultsText.append(", ")
                    }
                    resultsText.append(it[i])
                }
            }
        }

        // Dietary Needs
        if (!mDietaryNeeds.isNullOrEmpty()) {

            // Dietary needs use the same joining rule with a " + " prefix.
            resultsText.append(" + ")

            mDietaryNeeds?.let {
                for (i in 0 until it.size) {
                    if (i == it.size - 1 && it.size != 1) {
                        resultsText.append(" and ")
                    } else if (i > 0) {
                        resultsText.append(", ")
                    }
                    resultsText.append(it[i])
                }
            }
        }

        // Time
        if (mTime != null) {
            // The comma goes in only when other filter text comes before the time.
            if (resultsText.isNotEmpty()) {
                resultsText.append(", ")
            }

            resultsText.append(getString(R.string.search_ready_result))

            // Only "15", "30", "45", "60", "120" and "180" have their own text; any other non-null
            // value shows the anytime text.
            resultsText.append(
                getString(
                    when (mTime) {
                        "15" -> R.string.search_ready_result_15
                        "30" -> R.string.search_ready_result_30
                        "45" -> R.string.search_ready_result_45
                        "60" -> R.string.search_ready_result_60
                        "120" -> R.string.search_ready_result_120
                        "180" -> R.string.search_ready_result_180
                        else -> R.string.search_ready_result_anytime
                    }
                )
            )
        }

        // Set text for user feedback
        if (resultsText.isNotEmpty()) {
            // The header goes in only when some filter exists; with no filters the summary line is
            // hidden altogether.
            resultsText.insert(0, getString(R.string.search_results_header))

            mFilterText = resultsText.toString()
            mResultsText?.text = mFilterText
            mResultsText?.visibility = View.VISIBLE
        } else {
            mResultsText?.visibility = View.GONE
        }

        // Lastly hide header view
        mHeaderView?.visibility = View.GONE
    }

    /**
     * Handles one page response: updates the count, next link, ads and lists, then the title, and
     * stops the loading animation whatever happens.
     */
    private fun requestSuccess(recipeList: RecipeList?) {
        mIsLoadingData = false

        mRecipeList = recipeList
        try {
            if (recipeList != null && recipeList.recipes?.isNotEmpty() == true) {
                mViewModel.numResults = recipeList.metaData.totalCount
                // The size of this page is used by performRequestWithUrl to predict the count
                // after the next page.
                mNextNumberResults = recipeList.recipes?.size ?: 0

                // Fill Analytics with search terms from first page only
                if (mViewModel.mNextUrl == null) {
                    // This runs before mNextUrl is overwritten below, so the search is reported
                    // only while no next-page link has yet been stored.
                    TriggerPoint.search(mViewModel.query ?: "", mViewModel.numResults.toLong(), activity)
                }

                // Initialize mNextUrl Value
                mViewModel.mNextUrl = recipeList.links?.next?.href

                // Initialize ads
                if (mIsAdLoaded == false) {
                    // Ads are set from the first successful page while none are loaded, and not
                    // again until mIsAdLoaded is cleared.
                    setAds(recipeList.adUnit)
                    mIsAdLoaded = true
                }

                mViewModel.apply {
                    // Populate recipe objects
                    fullSearchRecipeList.addAll(recipeList.recipes)

                    // Add recipe objects to Recipe Adapter
                    mRecipeAdapter?.addData(recipeList.recipes)

                    // Show header view
                    mHeaderView?.visibility = View.VISIBLE
                }
            } else {
                // A null or empty page sets the count to 0, so the title shows the zero form;
                // nothing is appended and the next link stays as it was.
                mViewModel.numResults = 0
            }

            // Set search results title text
            val resultsTitleText: String
            if (mViewModel.query != null && mViewModel.query?.isNotEmpty() == true) {
                resultsTitleText = HtmlCompat.fromHtml(
                    "<small>" + resources.getQuantityString(
                        R.plurals.search_results_title,
                        mViewModel.numResults,
                        mViewModel.numResults,
                        mViewModel.query
                    ) + "</small>",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ).toString()
            } else {
                resultsTitleText = HtmlCompat.fromHtml(
                    "<small>" + java.lang.String.format(
                        resources.getQuantityString(
                            R.plurals.search_results_title_no_query,
                            mViewModel.numResults,
                            mViewModel.numResults
                        ) + "</small>"
                    ),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ).toString()
            }

            (activity as MainActivity).showTitle(resultsTitleText)
        } catch (e: Exception) {
            // Any exception while applying the page is printed and swallowed, so the animation
            // below still stops.
            e.printStackTrace()
        }

        // Check Animation
        stirAnimation?.apply {
            // The loading layout is hidden only if the animation was still running.
            if (isRunning) {
                stop()
                mStirLayout?.visibility = View.GONE
            }
        }
    }


    private fun performRequestWithUrl() {
        mIsLoadingData = true

        // With no next link, no request is sent and nothing is saved.
        mViewModel.mNextUrl?.let {
            // Save to shared preferences
            SharedPrefsManager.globalLastUrl = it
            mRecipeAdapter?.let {
                // Assumes the next page matches the last page's size: with 60 items shown and
                // pages of 30, 90 is stored.
                SharedPrefsManager.globalLastCount = it.itemCount + mNextNumberResults
            }

            // The response comes back through searchObserver, not as a return value.
            mViewModel.loadRecipeSearch(it)
        }
    }

    private fun showLoadingFragment() {
        mStirLayout?.visibility = View.VISIBLE
        // Must run after mLoadingStirAnimationIV is assigned in onCreateView; the image's drawable
        // is read on every call.
        stirAnimation = mLoadingStirAnimationIV?.drawable as AnimationDrawable
        stirAnimation?.start()
    }
    //endregion

    companion object {
        //region Objects and Primitives
        // Whether ads have been loaded for the current results
        private var mIsAdLoaded = false
    }
}
