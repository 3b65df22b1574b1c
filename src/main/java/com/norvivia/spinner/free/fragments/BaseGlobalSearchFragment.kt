/*
 * Puts a search field and a filter toggle in the host activity's toolbar and turns a typed keyword
 * plus optional filter arguments into navigation to the search results screen. onViewCreated
 * registers the fragment as a menu provider, onCreateMenu inflates the menu and calls
 * setUpSearchView, and that method attaches every listener to the menu items, the SearchView and
 * its text field. Submitting text, by keyboard or by the SearchView, goes to mSearchLayout's
 * callOnSearchClick; search itself runs from onSearchClick. The query and the filter panel's
 * visibility are stored in mSearchVM on a configuration change and restored the next time the menu
 * is built.
 */
package com.norvivia.spinner.free.fragments

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.MainNavGraphDirections
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.norvivia.spinner.free.utils.navigateSafe
import com.norvivia.spinner.free.viewmodels.BaseGlobalSearchViewModel
import com.norvivia.spinner.free.views.SearchLayout

/**
 * Acts both as the listener for the SearchLayout panel's search and reset buttons and as the
 * provider of the toolbar menu that holds the search field.
 */
abstract class BaseGlobalSearchFragment : BaseFragment(),
    SearchLayout.OnSearchClickListener,
    MenuProvider {

    /**
     * Scoped to this fragment, so mSavedSearch and mIsFilterVisible outlive the views and menu
     * rebuilt after a configuration change.
     */
    protected val mSearchVM: BaseGlobalSearchViewModel by viewModels()

    @JvmField protected var mSearchLayout: SearchLayout? = null
    @JvmField protected var mMenu: Menu? = null
    @JvmField protected var mSearchView: SearchView? = null
    private var mSearchPlate: EditText? = null

    private val currentSearchString: String
        get() = mSearchView?.query.toString()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MenuHost?)?.addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * The bundle carries the filter choices; the keyword is read live from the SearchView.
     */
    override fun onSearchClick(b: Bundle) {
        search(currentSearchString, b)
    }

    /**
     * Used to perform search.
     * Called when:
     * 1. `Search` button is clicked
     * 2. `Enter` key is pressed to submit search string
     *
     * When a search is performed, cache given search.
     */
    fun search(searchKeyword: String, args: Bundle?) {
        // An empty keyword with no bundle only hides the filter panel, but an empty keyword with a
        // bundle still navigates, so filter-only searches work.
        if (searchKeyword.isEmpty() && args == null) {
            mSearchLayout?.visibility = View.GONE
            return
        }
        // Stored before navigating, even when the keyword is empty.
        SharedPrefsManager.setGlobalLastSearch(searchKeyword)
        // With no bundle, time falls back to "any" and the three filter arrays go through as null.
        val time = args?.getString("time") ?: "any"
        val withs = args?.getStringArray("with")
        val withouts = args?.getStringArray("without")
        val dietaryNeeds = args?.getStringArray("dietaryNeeds")
        val action = MainNavGraphDirections.goToSearchResults(
            searchKeyword,
            time,
            withs,
            withouts,
            dietaryNeeds,
        )

        findNavController().navigateSafe(action)
    }

    /**
     * Clears the text without submitting it, then either closes search in place or, when hosted by
     * another activity, starts MainActivity instead.
     */
    override fun onResetClick() {
        mSearchView?.also {
            it.setQuery("", false)
            it.clearFocus()
        }

        when (activity) {
            is MainActivity -> {
                mSearchLayout?.visibility = View.GONE
                mMenu?.findItem(R.id.main_menu_item_search)?.also {
                    it.collapseActionView()
                }
            }
            else -> startActivity(Intent(activity, MainActivity::class.java))
        }
    }

    /**
     * Subclasses can override for custom functionality
     */
    open fun onMenuItemActionExpand(expand: Boolean = true) { }

    /**
     * Depends on mMenu already holding the inflated search menu, since every item here is found
     * through it.
     */
    private fun setUpSearchView() {

        mMenu?.findItem(R.id.main_menu_item_search)?.also {
            // Expanding shows the filter item and tells subclasses; collapsing forgets the saved
            // search, hides the filter item and panel, passes false to subclasses and asks the
            // activity to rebuild its menu.
            it.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    TriggerPoint.screenView(ScreenTracking.Screen.SEARCH, context = activity)

                    mMenu?.findItem(R.id.main_menu_item_filter)?.also {
                        it.isVisible = true
                    }
                    onMenuItemActionExpand()
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    mSearchVM.mSavedSearch = null
                    mMenu?.findItem(R.id.main_menu_item_filter)?.also {
                        it.isVisible = false
                    }
                    mSearchLayout?.visibility = View.GONE
                    onMenuItemActionExpand(false)
                    activity?.invalidateOptionsMenu()
                    return true
                }
            })
        }

        val searchManager = requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager
        mSearchView = mMenu
            ?.findItem(R.id.main_menu_item_search)
            ?.actionView as SearchView
        mSearchView?.also {

            // turn off icon by default to immediately display text field
            it.setIconifiedByDefault(false)
            it.queryHint = getString(R.string.search_title)
            // Links the field to the searchable configuration of the host activity's component.
            it.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().componentName))

            // set input type to plain text
            it.inputType = InputType.TYPE_CLASS_TEXT
        }

        // The text field inside the AppCompat SearchView, used for keyboard actions and the
        // typeface change.
        mSearchPlate = mSearchView?.findViewById(R.id.search_src_text)
        mSearchPlate?.also {

            it.setOnEditorActionListener { _, actionId, _ ->
                val query = mSearchView?.query.toString()

                when {
                    // The search key on an empty field closes search entirely; any action on a
                    // non-empty field runs the search. An empty field with any other action does
                    // nothing, and the event is always consumed.
                    actionId == EditorInfo.IME_ACTION_SEARCH && query.isEmpty() -> {
                        mSearchView?.clearFocus()
                        mSearchLayout?.visibility = View.GONE
                        mMenu?.findItem(R.id.main_menu_item_search)?.also {
                            it.collapseActionView()
                        }
                    }
                    query.isNotEmpty() -> {
                        mSearchPlate?.invalidate()
                        mSearchLayout?.callOnSearchClick()
                    }
                }

                true
            }
        }

        mSearchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                mSearchLayout?.callOnSearchClick()
                return true
            }

            // Returning false leaves text changes to the SearchView's default handling.
            override fun onQueryTextChange(query: String): Boolean = false
        })

        // restore values and state after configuration change
        mSearchVM.mSavedSearch?.also {
            // Expanding here fires the expand listener set above, so the filter item reappears and
            // subclasses are told.
            mMenu?.findItem(R.id.main_menu_item_search)?.also {
                it.expandActionView()
            }

            // Deferred with post so the saved query and panel state are applied after the
            // expansion has taken effect.
            mSearchView?.post {
                mSearchView?.setQuery(mSearchVM.mSavedSearch, false)
                if (mSearchVM.mIsFilterVisible) {
                    mSearchLayout?.visibility = View.VISIBLE
                } else {
                    mSearchLayout?.visibility = View.GONE
                }
            }
        }

        mSearchPlate?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) { }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

            // An empty field, where the hint shows, is drawn italic; once text is typed it
            // switches to normal.
            override fun onTextChanged(searchString: CharSequence, start: Int, before: Int, count: Int) {
                // set font style according to search string availability
                mSearchPlate?.setTypeface(null, if (searchString.isNotEmpty()) Typeface.NORMAL else Typeface.ITALIC)
            }
        })
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.search, menu)
        // mMenu has to be set before setUpSearchView, and the filter item starts hidden until
        // search is expanded.
        mMenu = menu
        menu.findItem(R.id.main_menu_item_filter).isVisible = false

        setUpSearchView()
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            // Toggles the filter panel: VISIBLE becomes GONE, while GONE or INVISIBLE becomes
            // VISIBLE; focus is cleared first so the keyboard gets out of the way.
            R.id.main_menu_item_filter -> {
                mSearchView?.clearFocus()
                mSearchLayout?.also { searchLayout ->
                    searchLayout.visibility = searchLayout.visibility
                        ?.let {
                            if (it == View.VISIBLE) View.GONE
                            else View.VISIBLE
                        }
                        ?: View.VISIBLE
                }
                true
            }
            else -> false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Saved only while the search item is expanded. For example, with "soup" typed and the
        // panel shown, mSavedSearch becomes "soup" and mIsFilterVisible becomes true; with search
        // collapsed, they become null and false.
        mSearchVM.mSavedSearch = mMenu
            ?.findItem(R.id.main_menu_item_search)
            ?.takeIf { it.isActionViewExpanded }
            ?.let { currentSearchString }
        mSearchVM.mIsFilterVisible = mMenu
            ?.findItem(R.id.main_menu_item_search)
            ?.takeIf { it.isActionViewExpanded }
            ?.let { mSearchLayout?.visibility == View.VISIBLE }
            ?: false

        super.onConfigurationChanged(newConfig)
    }
}
