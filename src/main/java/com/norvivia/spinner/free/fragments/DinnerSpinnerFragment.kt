/*
 * Drives a three-list dinner picker in which dish type, ingredient and ready-in time each sit in a
 * horizontal list that can be spun to a random item, tapped or dragged by hand, and the three
 * chosen titles feed a recipe search. A shake or the spin button starts shakeItBaby, which scrolls
 * every unselected list to a random target, waits for the longest scroll, centers the results and
 * asks the view model to search. Results come back through spinObserver to searchResultResponse
 * and spinButtonSearchSetup, which set the button text and the mDoSearch and mSpin flags that
 * decide what the next press does. A press with matches found stores the choices in the view
 * model, navigates to the results and saves results and positions to shared preferences, which the
 * next onCreateView restores once and then deletes.
 */
package com.norvivia.spinner.free.fragments

import android.content.Context
import android.content.pm.ActivityInfo
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AbsListView

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController

import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.adapters.DinnerSpinnerAdapter
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.databinding.FragmentDinnerspinnerBinding
import com.norvivia.spinner.free.models.DinnerSpinnerListItem
import com.norvivia.spinner.free.models.RecipeList
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.SharedPrefsManager.Pref
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.norvivia.spinner.free.sorting.SortingBy
import com.norvivia.spinner.free.utils.navigateSafe
import com.norvivia.spinner.free.viewmodels.DinnerSpinnerViewModel
import com.squareup.seismic.ShakeDetector

import it.sephiroth.android.library.widget.AbsHListView
import it.sephiroth.android.library.widget.AdapterView
import it.sephiroth.android.library.widget.HListView

import kotlin.math.abs
import kotlin.random.Random

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Listens for shakes for the whole fragment lifetime, while list and button state belong to the
 * view between onCreateView and onDestroyView.
 */
class DinnerSpinnerFragment : BaseFragment(), ShakeDetector.Listener {

    /**
     * Non-null only between onCreateView and onDestroyView; callbacks that can outlive the view
     * check _binding, because binding throws through !! once it is cleared.
     */
    private var _binding: FragmentDinnerspinnerBinding? = null
    private val binding: FragmentDinnerspinnerBinding
        get() = _binding!!

    /**
     * Each adapter holds its list's finalPosition (target item), selected (highlighted item) and
     * userTouched state; centerItem treats a finalPosition of NONE as no target.
     */
    private lateinit var mDishTypesAdapter: DinnerSpinnerAdapter
    private lateinit var mIngredientsAdapter: DinnerSpinnerAdapter
    private lateinit var mReadyInAdapter: DinnerSpinnerAdapter

    /**
     * Created and started in onCreate and stopped in onDestroy, so shakes can arrive while no view
     * exists.
     */
    private var mShakeDetector: ShakeDetector? = null

    /**
     * Longest scroll time in milliseconds of the current spin, reset to 0 by shakeItBaby and
     * raised by getScrollDuration; the pending centering waits this plus 500 ms.
     */
    private var mMaxDuration = 0
    /**
     * True from the start of a spin until its delayed centering runs or fails, or the view is
     * destroyed.
     */
    var mIsSpinning = false

    /**
     * Item width in pixels from the dimen resource, read in onCreateView and used by shake to stop
     * the target item in the middle of the list.
     */
    private var mViewPagerItemWidth = 0

    /**
     * Compared with adapter.distance when a list goes idle during a spin: below 3 the list is just
     * centered on its target instead of snapping to the child nearest the screen center.
     */
    private val SPINNER_SELECTION_TOLERANCE = 3

    // limit both sides of center to make sure final number is never too close to end so user gets a random (ish) spin
    private val SPINNER_RANDOM_DISTANCE = 33

    override val screen = ScreenTracking.Screen.DINNER_SPINNER

    /**
     * Activity-scoped, so search results, chosen titles and spinObserver outlive this fragment's
     * view and are shared with other fragments of the same activity.
     */
    internal val mDinnerSpinnerVM: DinnerSpinnerViewModel by activityViewModels()

    /**
     * Together these pick what the button does: both true spins; mDoSearch true with mSpin false
     * runs a search; mDoSearch false opens the results. The last two need all three lists to have
     * a final item.
     */
    private var mDoSearch = true
    private var mSpin = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sensor setup needs an attached activity; without one no detector is created and shakes
        // are never heard.
        activity?.let { activity ->
            // Get an instance of the SensorManager
            val sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            // ShakeDetector initialization
            (ShakeDetector(this).also { mShakeDetector = it }).start(sensorManager, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        if (activity == null) {
            return null
        }
        // Portrait is locked while the view exists and released in onDestroyView.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        _binding = FragmentDinnerspinnerBinding.inflate(inflater, container, false)
        (activity as MainActivity).showTitle(getString(R.string.navigation_dinner_spinner_text))

        // Every new view starts in the spin state; loadSavedSpinnerResults may change this below.
        mDoSearch = true
        mSpin = true

        mViewPagerItemWidth = requireActivity().resources.getDimension(R.dimen.dinner_spinner_viewpager_item_width).toInt()

        // Adapters must exist before saved positions are applied and before the button or a shake
        // can use them.
        setupDishTypePager()
        setupIngredientPager()
        setupReadyInPager()

        // Saved results hide the tip at once; otherwise the tip shows and fades after a delay.
        if (SharedPrefsManager.isDinnerSpinnerResultSaved()) {
            binding.dinnerSpinnerShakeTipContainer.visibility = View.INVISIBLE
            loadSavedSpinnerResults()
        } else {
            showShakeTip()
        }

        binding.spinButton.setOnClickListener(spinButtonClickListener)

        // Collection runs only while resumed and restarts on each resume, so searchResultResponse
        // relies on the resource's processed flag to skip one already handled.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                mDinnerSpinnerVM.spinObserver.collect {
                    searchResultResponse(it)
                }
            }
        }

        return binding.root
    }

    private fun loadSavedSpinnerResults() {
        // Saved results are applied only once: the preferences are cleared at the end whether or
        // not anything was restored.
        mDinnerSpinnerVM.mSearchResults = SharedPrefsManager.getDinnerSpinnerResultRecipes()

        if (mDinnerSpinnerVM.mSearchResults != null) {
            mDishTypesAdapter.finalPosition = SharedPrefsManager.getDinnerSpinnerResultPosition(Pref.SERIALIZED_DISH_TYPE_POSITION)
            mIngredientsAdapter.finalPosition = SharedPrefsManager.getDinnerSpinnerResultPosition(Pref.SERIALIZED_INGREDIENT_POSITION)
            mReadyInAdapter.finalPosition = SharedPrefsManager.getDinnerSpinnerResultPosition(Pref.SERIALIZED_READY_IN_POSITION)

            // With a saved dish type the flags are cleared so the next press goes to the results;
            // spinButtonSearchSetup then resets them from the saved count, e.g. a count of 0 sets
            // both back to true.
            if (mDishTypesAdapter.finalItem != null) {
                mDoSearch = false
                mSpin = false
            }

            centerItem(mDishTypesAdapter, binding.dishtypeHlistview)
            centerItem(mIngredientsAdapter, binding.ingredientHlistview)
            centerItem(mReadyInAdapter, binding.readyinHlistview)
            spinButtonSearchSetup(mDinnerSpinnerVM.mSearchResults)
        }
        SharedPrefsManager.deleteDinnerSpinnerResults()
    }

    private fun showShakeTip() {
        // Runs 2000 ms later on the main thread; if the view was destroyed meanwhile, binding
        // throws and the exception is only logged.
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                val fadeOut = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out)
                binding.dinnerSpinnerShakeTipContainer.startAnimation(fadeOut)
                binding.dinnerSpinnerShakeTipContainer.visibility = View.INVISIBLE
            } catch (e: Exception) {
                Timber.d(e)
            }
        }, 2000)
    }

    /**
     * Once results are shown, a press stores the three titles in the view model, navigates, and
     * saves results and positions so a return to this screen restores them.
     */
    private val spinButtonClickListener = View.OnClickListener {
        if (mDoSearch && mSpin) {
            shakeItBaby()
        } else {
            // Nothing happens unless every list has a final item.
            if ((mDishTypesAdapter.finalItem != null) && (mIngredientsAdapter.finalItem != null) && (mReadyInAdapter.finalItem != null)) {
                if (mDoSearch) {
                    performRequest()
                } else {
                    mDinnerSpinnerVM.dishType = mDishTypesAdapter.finalItemTitle
                    mDinnerSpinnerVM.ingredient = mIngredientsAdapter.finalItemTitle
                    mDinnerSpinnerVM.readyIn = mReadyInAdapter.finalItemTitle

                    findNavController().navigateSafe(R.id.dinner_spinner_to_results)

                    SharedPrefsManager.setDinnerSpinnerResults(mDinnerSpinnerVM.mSearchResults, mDishTypesAdapter.finalPosition, mIngredientsAdapter.finalPosition, mReadyInAdapter.finalPosition)
                }
            }
        }
    }

    /**
     * Called by the shake detector, which outlives the view; without a view the shake is ignored.
     */
    override fun hearShake() {
        try {
            if (_binding != null) {
                shakeItBaby()
            }
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * A spin already running ignores further shakes and presses.
     */
    private fun shakeItBaby() {
        // currently running
        if (mIsSpinning) {
            
        } else {
            mIsSpinning = true

            // Reset so getScrollDuration can record the longest of this spin's scrolls; lists that
            // keep a selection do not scroll and add nothing.
            mMaxDuration = 0

            // A list keeps its choice only if it is selected and has a final item; otherwise its
            // highlight is cleared and a new random target is drawn.
            if (!mDishTypesAdapter.isItemSelected || (mDishTypesAdapter.finalItem == null)) {
                mDishTypesAdapter.selected = DinnerSpinnerAdapter.NONE
                mDishTypesAdapter.finalPosition = getRandomPosition()
            }

            if (!mIngredientsAdapter.isItemSelected || (mIngredientsAdapter.finalItem == null)) {
                mIngredientsAdapter.selected = DinnerSpinnerAdapter.NONE
                mIngredientsAdapter.finalPosition = getRandomPosition()
            }

            if (!mReadyInAdapter.isItemSelected || (mReadyInAdapter.finalItem == null)) {
                mReadyInAdapter.selected = DinnerSpinnerAdapter.NONE
                mReadyInAdapter.finalPosition = getRandomPosition()
            }

            shake(mDishTypesAdapter, binding.dishtypeHlistview)
            shake(mIngredientsAdapter, binding.ingredientHlistview)
            shake(mReadyInAdapter, binding.readyinHlistview)

            // If the delayed step throws, the flag is cleared so later spins are not blocked.
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                Timber.d("error: ${throwable.message}")
                mIsSpinning = false
            }

            // Cancelled with the view. Example: targets 10, 20 and 30 items from MIDDLE take 1000,
            // 2000 and 3000 ms, so centering and the search start after 3500 ms; if no list
            // scrolled, after 500 ms.
            viewLifecycleOwner.lifecycleScope.launch(exceptionHandler) {
                delay((mMaxDuration + 500).toLong())  // including a small buffer

                // Cleared before centering, so the idle states reported after these centering
                // scrolls are ignored by onScrollStateChanged.
                mIsSpinning = false

                centerItem(mDishTypesAdapter, binding.dishtypeHlistview)
                centerItem(mIngredientsAdapter, binding.ingredientHlistview)
                centerItem(mReadyInAdapter, binding.readyinHlistview)

                performRequest()
            }
        }
    }

    /**
     * Each resource is handled once: process marks it, so a later delivery of the same object
     * returns early. EMPTY leaves the button as it is; any other non-success status goes to
     * ApiManager.
     */
    internal fun searchResultResponse(resource: Resource<RecipeList>) {
        if (resource.processed) {
            return
        }
        resource.process()

        when (resource.status) {
            Resource.Status.SUCCESS -> {
                mDinnerSpinnerVM.mSearchResults = resource.data
                spinButtonSearchSetup(resource.data)
            }
            Resource.Status.EMPTY -> {
            }
            else -> ApiManager.processErrorFromResource(requireActivity(), resource)
        }
    }

    /**
     * Stores the results, reports the three titles and the total count to analytics, and sets the
     * button text and flags from the count; a null result or missing metadata counts as 0.
     */
    private fun spinButtonSearchSetup(searchResult: RecipeList?) {
        if (_binding == null) {
            return
        }

        val resultsCount = searchResult?.metaData?.totalCount ?: 0

        mDinnerSpinnerVM.mSearchResults = searchResult

        TriggerPoint.dinnerSpinner(
            mDishTypesAdapter.finalItemTitle ?: "",
            mIngredientsAdapter.finalItemTitle ?: "",
            mReadyInAdapter.finalItemTitle ?: "",
            resultsCount.toLong(),
            activity
        )

        // Zero matches clear every highlight and return to spinning; one or more leave mSpin
        // unchanged and make the next press open the results. Example: 12 matches put 12 into the
        // many-matches text.
        when (resultsCount) {
            0 -> {
                binding.spinButton.text = getString(R.string.dinner_spinner_spin_button_no_matches)
                mDoSearch = true
                mSpin = true

                mDishTypesAdapter.selected = DinnerSpinnerAdapter.NONE
                mIngredientsAdapter.selected = DinnerSpinnerAdapter.NONE
                mReadyInAdapter.selected = DinnerSpinnerAdapter.NONE
            }
            1 -> {
                binding.spinButton.text = getString(R.string.dinner_spinner_spin_button_1_match)
                mDoSearch = false
            }
            else -> {
                binding.spinButton.text = getString(R.string.dinner_spinner_spin_button_many_matches, resultsCount)
                mDoSearch = false
            }
        }
    }

    /**
     * Lists with a kept selection stay where they are.
     */
    private fun shake(adapterDD: DinnerSpinnerAdapter, listViewDD: HListView) {
        if (adapterDD.isItemSelected) {
            return
        }

        adapterDD.selected = DinnerSpinnerAdapter.NONE

        // The offset puts the item's left edge at half the list width minus half an item, so it
        // stops centered; the duration call also updates mMaxDuration.
        listViewDD.smoothScrollToPositionFromLeft(adapterDD.finalPosition, listViewDD.width / 2 - mViewPagerItemWidth / 2, getScrollDuration(adapterDD.finalPosition))
    }

    /**
     * The drawable ids go to DinnerSpinnerListItem.getList together with the string array, so keep
     * their order in step with the array's order.
     */
    private fun setupDishTypePager() {
        val resources = requireContext().resources

        val dishTypes = resources.getStringArray(R.array.dinner_spinner_dish_types)
        val dishTypeResIds = intArrayOf(
            R.drawable.spinner_appetizer,
            R.drawable.spinner_beverages,
            R.drawable.spinner_bread,
            R.drawable.spinner_breakfast,
            R.drawable.spinner_cookies,
            R.drawable.spinner_desserts,
            R.drawable.spinner_maindish,
            R.drawable.spinner_salad,
            R.drawable.spinner_soup)

        mDishTypesAdapter = DinnerSpinnerAdapter(requireContext(), DinnerSpinnerListItem.getList(dishTypeResIds, dishTypes))
        binding.dishtypeHlistview.adapter = mDishTypesAdapter
        // Starts at MIDDLE, the point that random targets are drawn around.
        binding.dishtypeHlistview.setSelectionFromLeft(DinnerSpinnerAdapter.MIDDLE, 0)
        // Listeners go through _binding because they may fire while the view is being torn down.
        binding.dishtypeHlistview.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
             _binding?.let { onClickListItem(position, mDishTypesAdapter, it.dishtypeHlistview) }
        }

        binding.dishtypeHlistview.setOnScrollListener(object : AbsHListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsHListView, scrollState: Int) {
                _binding?.let { onScrollStateChanged(scrollState, mDishTypesAdapter, it.dishtypeHlistview) }
            }

            override fun onScroll(view: AbsHListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        })
    }

    /**
     * Same setup as the dish-type list, for the ingredient list.
     */
    private fun setupIngredientPager() {
        // setup ingredients
        val resources = requireContext().resources

        val ingredients = resources.getStringArray(R.array.dinner_spinner_ingredients)
        val ingredientResIds = intArrayOf(
            R.drawable.spinner_beef,
            R.drawable.spinner_cheese,
            R.drawable.spinner_chicken,
            R.drawable.spinner_chocolate,
            R.drawable.spinner_fish,
            R.drawable.spinner_grains,
            R.drawable.spinner_lamb,
            R.drawable.spinner_legumes,
            R.drawable.spinner_pasta,
            R.drawable.spinner_pork,
            R.drawable.spinner_shellfish,
            R.drawable.spinner_veggies)

        mIngredientsAdapter = DinnerSpinnerAdapter(requireContext(), DinnerSpinnerListItem.getList(ingredientResIds, ingredients))
        binding.ingredientHlistview.adapter = mIngredientsAdapter
        binding.ingredientHlistview.setSelectionFromLeft(DinnerSpinnerAdapter.MIDDLE, 0)
        binding.ingredientHlistview.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            _binding?.let { onClickListItem(position, mIngredientsAdapter, it.ingredientHlistview) }
        }

        binding.ingredientHlistview.setOnScrollListener(object : AbsHListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsHListView, scrollState: Int) {
                _binding?.let { onScrollStateChanged(scrollState, mIngredientsAdapter, it.ingredientHlistview) }
            }

            override fun onScroll(view: AbsHListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        })
    }

    /**
     * Same setup as the dish-type list, for the ready-in list.
     */
    private fun setupReadyInPager() {
        // setup ready in
        val resources = requireContext().resources

        val readyIns = resources.getStringArray(R.array.dinner_spinner_ready_in)
        val readyInResIds = intArrayOf(
            R.drawable.spinner_20,
            R.drawable.spinner_45,
            R.drawable.spinner_2hr,
            R.drawable.spinner_slowcooker,
            R.drawable.spinner_any)

        mReadyInAdapter = DinnerSpinnerAdapter(requireContext(), DinnerSpinnerListItem.getList(readyInResIds, readyIns))
        binding.readyinHlistview.adapter = mReadyInAdapter
        binding.readyinHlistview.setSelectionFromLeft(DinnerSpinnerAdapter.MIDDLE, 0)
        binding.readyinHlistview.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            _binding?.let { onClickListItem(position, mReadyInAdapter, it.readyinHlistview) }
        }

        binding.readyinHlistview.setOnScrollListener(object : AbsHListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsHListView, scrollState: Int) {
                _binding?.let { onScrollStateChanged(scrollState, mReadyInAdapter, it.readyinHlistview) }
            }

            override fun onScroll(view: AbsHListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        })
    }

    /**
     * Tapping the already selected item (matched by title) clears that list; tapping any other
     * item makes it the target and centers it. Either way the button state is then rechecked.
     */
    private fun onClickListItem(position: Int, adapterDD: DinnerSpinnerAdapter, listViewDD: HListView) {
        val item = adapterDD.getItem(position)

        if (adapterDD.isItemSelected && item?.title == adapterDD.finalItemTitle) {
            adapterDD.finalPosition = DinnerSpinnerAdapter.NONE
            adapterDD.selected = DinnerSpinnerAdapter.NONE
        } else {
            adapterDD.finalPosition = position
            centerItem(adapterDD, listViewDD)
        }

        checkShouldSpinButtonOrPerformRequest()
    }

    /**
     * Idle during a spin: a list within tolerance of its target is centered; one the user dragged
     * instead snaps to the child nearest the screen center, which becomes its target. Idle outside
     * a spin does nothing.
     */
    private fun onScrollStateChanged(scrollState: Int, adapter: DinnerSpinnerAdapter, listView: HListView) {
        when (scrollState) {
            AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                if (!mIsSpinning) {
                }
                else if (adapter.distance < SPINNER_SELECTION_TOLERANCE) {
                    centerItem(adapter, listView)
                }
                else if (adapter.userTouched) {
                    val position = centerAndSelectClosestToCenter(adapter, listView)

                    adapter.userTouched = false

                    adapter.finalPosition = position
                    checkShouldSpinButtonOrPerformRequest()
                }
            }
            // A drag clears the list's target and highlight and switches the button to searching.
            AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> {
                adapter.userTouched = true
                adapter.selected = DinnerSpinnerAdapter.NONE
                adapter.finalPosition = DinnerSpinnerAdapter.NONE
                resetSearchButton()
            }
            AbsListView.OnScrollListener.SCROLL_STATE_FLING -> {
            }
        }
    }

    /**
     * The next press then runs performRequest instead of spinning, once all lists have a final
     * item.
     */
    private fun resetSearchButton() {
        mDoSearch = true
        mSpin = false
    }

    /**
     * Example: a 1080 px wide screen and 300 px items give centerX 540 with limits 390 and 690;
     * the first child whose left edge is in 390..540 or right edge in 540..690 wins, else child 1.
     * The list then scrolls that item's left edge to 390.
     */
    private fun centerAndSelectClosestToCenter(adapter: DinnerSpinnerAdapter, listView: HListView): Int {
        val centerX = resources.displayMetrics.widthPixels / 2
        val lowerLimit =
            centerX - requireActivity().resources.getDimension(R.dimen.dinner_spinner_viewpager_item_width).toInt() / 2
        val upperLimit =
            centerX + requireActivity().resources.getDimension(R.dimen.dinner_spinner_viewpager_item_width).toInt() / 2

        var view: View? = null

        var i = 0
        val len = listView.childCount
        while (i < len) {
            if (isBetween(listView.getChildAt(i).left, lowerLimit, centerX) ||
                    isBetween(listView.getChildAt(i).right, centerX, upperLimit)) {
                view = listView.getChildAt(i)
                break
            }
            ++i
        }

        if (view == null) {
            view = listView.getChildAt(1)
        }

        val position = listView.getPositionForView(view)

        adapter.selected = position

        listView.smoothScrollToPositionFromLeft(position, lowerLimit)

        return position
    }

    /**
     * Only a list with a target is highlighted and scrolled.
     */
    private fun centerItem(adapterDD: DinnerSpinnerAdapter, listViewDD: HListView) {
        if ((adapterDD.finalPosition != DinnerSpinnerAdapter.NONE)) {
            adapterDD.selected = adapterDD.finalPosition
            centerListViewItem(listViewDD, adapterDD.finalPosition)
        }
    }

    /**
     * Puts the item's left edge at screen center minus half an item, e.g. 540 - 150 = 390.
     * Positions 0 and 1 scroll to the start with no offset instead.
     */
    private fun centerListViewItem(listViewDD: HListView, position: Int) {
        val middle = (resources.displayMetrics.widthPixels / 2 -
            requireActivity().resources.getDimension(R.dimen.dinner_spinner_viewpager_item_width) / 2).toInt()

        if (position <= 1) {
            listViewDD.smoothScrollToPositionFromLeft(0, 0)
        } else {
            listViewDD.smoothScrollToPositionFromLeft(position, middle)
        }
    }

    /**
     * Returns to the spin state and restores the default button text.
     */
    private fun resetSpinButton() {
        mDoSearch = true
        mSpin = true
        binding.spinButton.text = getString(R.string.dinner_spinner_spin_button)
    }

    /**
     * Does nothing unless all three lists have a final title; otherwise it shows the finding text
     * and starts the search, whose result returns through spinObserver.
     */
    private fun performRequest() {
        val dishType = mDishTypesAdapter.finalItemTitle ?: return
        val ingredient = mIngredientsAdapter.finalItemTitle ?: return
        val readyIn = mReadyInAdapter.finalItemTitle ?: return

        binding.spinButton.text = getString(R.string.dinner_spinner_spin_button_finding)
        mDinnerSpinnerVM.loadRecipeDinnerSpinnerSearch(ingredient, dishType, readyIn, SortingBy.RELEVANCE)
    }

    /**
     * Random.nextInt(66) gives 0..65, so the result lies in MIDDLE - 33 .. MIDDLE + 32.
     */
    private fun getRandomPosition(): Int {
        return (DinnerSpinnerAdapter.MIDDLE + Random.nextInt(SPINNER_RANDOM_DISTANCE * 2) - SPINNER_RANDOM_DISTANCE)
    }

    // calculate scroll time based on distance.
    // track the longest duration so the spin can wait for it before centering and requesting
    private fun getScrollDuration(position: Int): Int {
        // Example: a distance of 10 gives 1000 ms, 20 gives 2000, 27 gives 2500 and 33 gives 3000
        // ms.
        val distanceFromMiddle = abs(position - DinnerSpinnerAdapter.MIDDLE)

        val scrollDuration = when {
            distanceFromMiddle < 15 -> 1000
            distanceFromMiddle in 15 until 25 -> 2000
            distanceFromMiddle in 25 until 30 -> 2500
            else -> 3000
        }

        if (scrollDuration > mMaxDuration) {
            mMaxDuration = scrollDuration
        }

        return scrollDuration
    }

    // search once all three lists have a selection, otherwise go back to the spin button
    private fun checkShouldSpinButtonOrPerformRequest() {
        if (_binding == null) {
            return
        }

        if (mReadyInAdapter.isItemSelected && mDishTypesAdapter.isItemSelected && mIngredientsAdapter.isItemSelected) {
            performRequest()
            return
        }

        // Any list without a selection sends the button back to spinning.
        resetSpinButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null

        // The pending spin coroutine is cancelled with the view, so its flag is cleared here.
        mIsSpinning = false

        // Releases the portrait lock set in onCreateView.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops sensor listening; a detector is created again only by the next onCreate.
        mShakeDetector?.stop()
        mShakeDetector = null
    }

    /**
     * Inclusive check that accepts the limits in either order, e.g. isBetween(5, 8, 2) is true.
     */
    private fun isBetween(number_to_check: Int, lower_limit: Int, upper_limit: Int): Boolean {
        return if (upper_limit > lower_limit) {
            lower_limit <= number_to_check && number_to_check <= upper_limit
        } else {
            upper_limit <= number_to_check && number_to_check <= lower_limit
        }
    }
}
