/*
 * Provides the search-and-sort header of a favorites tab: it binds its layout, wires a SearchView
 * and a sort spinner to itself, and reports user actions to an optional listener. Submitting a
 * query or closing the search swaps the spinner's option array and resets it to the first entry.
 * Each later spinner selection maps the chosen label to a SortingBy and forwards it with the
 * current search term. restoreState replays a saved query and spinner position from a Bundle,
 * using shouldExecuteSort so that the restored selection does not issue a sort.
 */
package com.norvivia.spinner.free.views

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.databinding.ProfileFavoritesTabViewBinding
import com.norvivia.spinner.free.sorting.SortingBy
import timber.log.Timber

class FavoritesTabView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), View.OnClickListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    private var _binding: ProfileFavoritesTabViewBinding? = null
    /**
     * Throws if read before init() has bound the layout, and init() is skipped in edit mode.
     */
    private val binding get() = _binding!!

    private lateinit var mContext: Context
    /**
     * One-shot flag: while false, the next spinner selection only sets it back to true instead of
     * calling onSortChanged.
     */
    private var shouldExecuteSort = true
    private lateinit var searchView: SearchView

    /**
     * Null until a query is submitted and again after the search closes; it is sent as the query
     * argument of onSortChanged.
     */
    private var mCurrentSearchTerm: String? = null
    private var mCurrentSortingBy: SortingBy? = null
    var listener: FavoritesTabViewListener? = null

    init {
        if (!isInEditMode) {
            mContext = context
            init()
        }
    }

    /**
     * Needs init() to have run, since searchView is read here. The adapter switches to the
     * post-search array only when a search had executed, so the saved position indexes the same
     * array it was saved from.
     */
    fun restoreState(savedInstanceState: Bundle) {
        if (savedInstanceState.getBoolean(SEARCH_EXPANDED_KEY, false)) {
            // This only sends onSearchClick to the listener, as a tap would; it does not expand
            // the SearchView itself.
            onClick(searchView)
            if (savedInstanceState.getBoolean(SEARCH_HAS_EXECUTED_KEY, false)) {
                mCurrentSearchTerm = savedInstanceState.getString(SEARCH_TERM_KEY, "")
                configureSortSpinnerAdapter(true, true)
            }
            // Passing false for submit means onQueryTextSubmit is not called, so no new search
            // reaches the listener.
            searchView.setQuery(savedInstanceState.getString(SEARCH_TERM_KEY, ""), false)
            // The restored selection must not trigger a new sort request
            shouldExecuteSort = false
            binding.profileFavoritesSearchSort.setSelection(savedInstanceState.getInt(SORT_SELECTION_KEY, 0), false)
        }
    }

    private fun init() {
        // Inflating with this as root attaches the layout to this view, and bind then finds the
        // child views inside it.
        _binding = ProfileFavoritesTabViewBinding.bind(inflate(mContext, R.layout.profile_favorites_tab_view, this))

        searchView = binding.profileFavoritesSearch
        configureSortSpinnerAdapter(true, false)
        if (listener != null) {
            listener!!.onRecipesClick()
        }
        setupSearchField()
    }

    fun setEventListener(listener: FavoritesTabViewListener?) {
        this.listener = listener
    }

    private fun setupSearchField() {
        searchView.setOnClickListener(this@FavoritesTabView)
        searchView.setOnCloseListener(this@FavoritesTabView)
        searchView.setOnSearchClickListener(this@FavoritesTabView)
        searchView.setOnQueryTextListener(this@FavoritesTabView)
    }

    interface FavoritesTabViewListener {
        fun onRecipesClick()

        fun onCollectionsClick()

        fun onSearchCleared()

        fun onSearchQuery(query: String?)

        fun onSearchClick()

        /**
         * sort stays null until a recognised label has been selected; query is null when no search
         * is active.
         */
        fun onSortChanged(sort: SortingBy?, query: String?)
    }

    fun showSearchLayout() {
        searchView.visibility = View.VISIBLE
        binding.profileFavoritesSearchSort.visibility = View.VISIBLE
    }

    fun hideSearchLayout() {
        searchView.visibility = View.GONE
        binding.profileFavoritesSearchSort.visibility = View.GONE
    }

    override fun onClick(v: View) {
        if (listener != null) {
            listener!!.onSearchClick()
        }
    }

    /**
     * Returning false lets the SearchView go on with its own close handling after the sort options
     * are reset.
     */
    override fun onClose(): Boolean {
        mCurrentSearchTerm = null
        configureSortSpinnerAdapter(true, false)
        listener?.onSearchCleared()
        return false
    }

    /**
     * Returning false leaves the default submit handling to the SearchView.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        searchView.clearFocus()
        mCurrentSearchTerm = query
        configureSortSpinnerAdapter(true, true)
        listener?.onSearchQuery(query)
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        return false
    }

    /**
     * The listener is removed first so that swapping the adapter and calling setSelection(0)
     * cannot send onSortChanged. If isRecipes is false, the collections array is used; if it is
     * true, isSearch picks the post-search or the pre-search recipe array. Every call shown here
     * passes true for isRecipes.
     */
    private fun configureSortSpinnerAdapter(isRecipes: Boolean, isSearch: Boolean) {
        binding.profileFavoritesSearchSort.onItemSelectedListener = null
        val sortingArray = if (isRecipes) if (isSearch) R.array.recipe_box_post_search_sorting_array else R.array.recipe_box_search_sorting_array else R.array.collections_sorting_array
        val adapter = ArrayAdapter.createFromResource(mContext, sortingArray, android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.profileFavoritesSearchSort.adapter = adapter
        binding.profileFavoritesSearchSort.setSelection(0, false)
        binding.profileFavoritesSearchSort.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
                if (view == null) {
                    Timber.e(Throwable("View from sort spinner is null"))
                    return
                }
                val selectedString = binding.profileFavoritesSearchSort.adapter.getItem(position)
                if (selectedString != null) {
                    // Labels are matched against localised string resources. A label with no match
                    // keeps the previous mCurrentSortingBy, yet the listener is still notified.
                    when (selectedString) {
                        mContext.getString(R.string.recipe_box_sort_newest) -> mCurrentSortingBy = SortingBy.DATE
                        mContext.getString(R.string.recipe_box_sort_rating) -> mCurrentSortingBy = SortingBy.RATING
                        mContext.getString(R.string.recipe_box_sort_relevance) -> mCurrentSortingBy = SortingBy.RELEVANCE
                        mContext.getString(R.string.recipe_box_sort_title) -> mCurrentSortingBy = SortingBy.TITLE
                        else -> {
                        }
                    }
                    if (!shouldExecuteSort) {
                        shouldExecuteSort = true
                    } else if (listener != null) {
                        listener?.onSortChanged(mCurrentSortingBy, mCurrentSearchTerm)
                    }
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
        // Lays out the parent again so the spinner is remeasured for the new options.
        binding.profileFavoritesSearchSort.parent.requestLayout()
    }

    fun closeSearch() {
        // The query is read before the first isIconified call because that call clears the text.
        val hasQuery = !TextUtils.isEmpty(searchView.query)
        // With a query present, the first call only clears the text and the second collapses the view
        searchView.isIconified = true
        if (hasQuery) {
            searchView.isIconified = true
        }
    }

    /**
     * No code in this class writes these keys; restoreState reads the last four.
     */
    companion object {
        private val TAG = "FavoritesTabView"
        private const val SORT_SELECTION_KEY = "sort.selection"
        private const val SEARCH_TERM_KEY = "search.term"
        const val SEARCH_HAS_EXECUTED_KEY = "search.has.executed"
        private const val SEARCH_EXPANDED_KEY = "search.expanded"
    }
}
