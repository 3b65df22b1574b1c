/*
 * Custom layout that pairs a SearchView with a sort spinner and reports search and sort events to
 * a FavoritesTabViewListener. Inflation and wiring happen once at construction, except in the
 * layout editor. The SearchView's click, close and submit callbacks update the current search term
 * and rebuild the spinner's options. The spinner's selection handler maps the chosen label to a
 * SortingBy and reports it together with that term. restoreState reopens search, reapplies the
 * saved term and selection, and sets a one-shot flag so the restored selection is not reported as
 * a sort change.
 */
package com.norvivia.spinner.free.profile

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

    interface FavoritesTabViewListener {
        fun onRecipesClick()
        fun onCollectionsClick()

        fun onSearchClick()
        fun onSearchCleared()
        fun onSearchQuery(query: String)

        fun onSortChanged(sort: SortingBy?, query: String?)
    }

    private lateinit var mContext: Context
    private lateinit var searchView: SearchView

    private var mCurrentSearchTerm: String? = null
    private var mCurrentSortingBy: SortingBy? = null

    private var _binding: ProfileFavoritesTabViewBinding? = null
    /**
     * Non-null accessor for the binding; it is only valid after init() has run, which the
     * constructor skips in edit mode.
     */
    private val binding get() = _binding!!

    /**
     * One-shot flag: when false, the next spinner selection still updates mCurrentSortingBy but
     * skips onSortChanged, then resets to true.
     */
    private var shouldExecuteSort: Boolean = true

    var listener: FavoritesTabViewListener? = null

    init {
        // The layout editor preview skips inflation and wiring, so the lateinit fields stay unset
        // there.
        if (!isInEditMode) {
            mContext = context
            init()
        }
    }

    private fun init() {
        _binding = ProfileFavoritesTabViewBinding.bind(inflate(mContext, R.layout.profile_favorites_tab_view, this))

        searchView = binding.profileFavoritesSearch
        configureSortSpinnerAdapter(isRecipes = true, isSearch = false)
        listener?.let {
            listener?.onRecipesClick()
        }

        setupSearchField()
    }

    fun setEventListener(listener: FavoritesTabViewListener?) {
        this.listener = listener
    }

    private fun setupSearchField() {
        searchView.setOnClickListener(this)
        searchView.setOnCloseListener(this)
        searchView.setOnSearchClickListener(this)
        searchView.setOnQueryTextListener(this)
    }

    fun showSearchLayout() {
        searchView.visibility = View.VISIBLE
        binding.profileFavoritesSearchSort.visibility = View.VISIBLE
    }

    fun hideSearchLayout() {
        searchView.visibility = View.GONE
        binding.profileFavoritesSearchSort.visibility = View.GONE
    }


    /**
     * Clicks on the SearchView itself and on its search icon both arrive here, since this is
     * registered for both.
     */
    override fun onClick(v: View) {
        listener?.onSearchClick()
    }

    /**
     * Closing search drops the term and restores the plain recipe sort list; returning false lets
     * SearchView run its default close handling.
     */
    override fun onClose(): Boolean {
        mCurrentSearchTerm = null
        configureSortSpinnerAdapter(true, false)

        listener?.onSearchCleared()
        return false
    }

    /**
     * Submitting stores the term and switches to the post-search recipe sort list before notifying
     * the listener; returning false keeps SearchView's default submit handling.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        searchView.clearFocus()
        mCurrentSearchTerm = query
        configureSortSpinnerAdapter(true, true)

        listener?.onSearchQuery(query)
        return false
    }

    /**
     * Typing is ignored; only submitted queries are acted on.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        return false
    }

    /**
     * Picks one of three string arrays: collections when isRecipes is false, otherwise post-search
     * or plain recipe sorting by isSearch; for example (true, true) selects
     * recipe_box_post_search_sorting_array.
     */
    private fun configureSortSpinnerAdapter(isRecipes: Boolean, isSearch: Boolean) {
        // The old listener is removed while the adapter and selection are replaced, and a new one
        // is attached afterwards.
        binding.profileFavoritesSearchSort.onItemSelectedListener = null

        val stringId: Int
        if (isRecipes) {
            stringId = if (isSearch) {
                R.array.recipe_box_post_search_sorting_array
            } else {
                R.array.recipe_box_search_sorting_array
            }
        } else {
            stringId = R.array.collections_sorting_array
        }

        val adapter = ArrayAdapter.createFromResource(mContext, stringId, android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        binding.profileFavoritesSearchSort.adapter = adapter
        // Every rebuild resets the spinner to its first option without animation.
        binding.profileFavoritesSearchSort.setSelection(0, false)
        binding.profileFavoritesSearchSort.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // A null row view is logged as an error and the selection is ignored.
                if (view == null){
                    Timber.e(Throwable("View from sort spinner is null"))
                    return
                }

                val item = binding.profileFavoritesSearchSort.adapter.getItem(position)
                item?.let {
                    // Labels are matched against localized strings; a label matching none leaves
                    // mCurrentSortingBy at its previous value.
                    when (item) {
                        mContext.getString(R.string.recipe_box_sort_newest) -> {
                            mCurrentSortingBy = SortingBy.DATE
                        }
                        mContext.getString(R.string.recipe_box_sort_rating) -> {
                            mCurrentSortingBy = SortingBy.RATING
                        }
                        mContext.getString(R.string.recipe_box_sort_relevance) -> {
                            mCurrentSortingBy = SortingBy.RELEVANCE
                        }
                        mContext.getString(R.string.recipe_box_sort_title) -> {
                            mCurrentSortingBy = SortingBy.TITLE
                        }
                    }

                    // Consumes the suppression set by restoreState, so the restored sort is
                    // recorded but not reported.
                    if (!shouldExecuteSort) {
                        shouldExecuteSort = true
                        return
                    }

                    // The term is null outside a search, so callers receive only the sort in that
                    // case.
                    listener?.let {
                        listener?.onSortChanged(mCurrentSortingBy, mCurrentSearchTerm)
                    }
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        }
        // Asks the spinner's parent for a new layout pass after the adapter swap.
        binding.profileFavoritesSearchSort.parent.requestLayout()
    }

    /**
     * Collapses the SearchView by setting it iconified.
     */
    fun closeSearch() {
        val hasQuery = !TextUtils.isEmpty(searchView.query)
        searchView.isIconified = true
        if (hasQuery) searchView.isIconified = true
    }

    /**
     * Bundle keys read by restoreState.
     */
    companion object {
        private const val TAG = "FavoritesTabView"

        private const val SORT_SELECTION_KEY = "sort.selection"
        private const val SEARCH_EXPANDED_KEY = "search.expanded"
        const val SEARCH_HAS_EXECUTED_KEY = "search.has.executed"
        private const val SEARCH_TERM_KEY = "search.term"
    }

    /**
     * Acts only when the expanded flag is set. Order matters: the adapter is rebuilt before the
     * saved position is applied, and shouldExecuteSort is cleared just before setSelection so that
     * selection is not reported. A missing term defaults to an empty string.
     */
    fun restoreState(savedInstanceState: Bundle){
        if (savedInstanceState.getBoolean(SEARCH_EXPANDED_KEY, false)) {
            // Notifies the listener exactly as a click on the search view would.
            onClick(searchView) //open search layout

            if (savedInstanceState.getBoolean(SEARCH_HAS_EXECUTED_KEY, false)) {
                mCurrentSearchTerm = savedInstanceState.getString(SEARCH_TERM_KEY, "")
                configureSortSpinnerAdapter(isRecipes = true, isSearch = true)
            }

            // Restores the query text without resubmitting it, even when no search had run.
            searchView.setQuery(savedInstanceState.getString(SEARCH_TERM_KEY, ""), false)
            shouldExecuteSort = false

            // The saved position defaults to 0 and indexes whichever adapter is current at this
            // point.
            val selection = savedInstanceState.getInt(SORT_SELECTION_KEY, 0)
            binding.profileFavoritesSearchSort.setSelection(selection, false)
        }
    }
}
