/*
 * Shows one recipe's servings, ingredients, directions and prep, cook and ready-in times in a tab,
 * and lets the user put the recipe's ingredients on a shopping list or take them off. Everything
 * is read from a RecipeViewModel that lives as long as the recipe-detail navigation graph.
 * onViewCreated fills the views, then builds the ad, wires the click listeners and starts the
 * observers, in that order. Button taps call view-model load methods, and their results come back
 * through three observed resources. Those resources update the shared checkedIngredients map and
 * the wereIngredientsAdded flag, which together decide the checkbox states and whether Add All or
 * Remove is shown. A 300x250 rectangle ad asks Amazon DTB for a bid first, then loads a Google Ad
 * Manager request; it is rebuilt in onResume after onStop clears isAdLoaded.
 */
package com.norvivia.spinner.free.fragments.recipetabs

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.adapters.DirectionsAdapter
import com.norvivia.spinner.free.adapters.IngredientAdapter
import com.norvivia.spinner.free.adapters.RecipePagerAdapter
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.databinding.FragmentRecipeTabBinding
import com.norvivia.spinner.free.fragments.BaseGlobalSearchFragmentAds
import com.norvivia.spinner.free.models.AdUnit
import com.norvivia.spinner.free.models.AddShoppingListRecipe
import com.norvivia.spinner.free.models.Ingredient
import com.norvivia.spinner.free.repositories.LoginRepository
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.EventTracking
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TrackingManager
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.norvivia.spinner.free.utils.isInBackStack
import com.norvivia.spinner.free.utils.navigateSafe
import com.norvivia.spinner.free.viewmodels.RecipeViewModel
import com.norvivia.spinner.free.views.IngredientsClickListener
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdLoader
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import timber.log.Timber

class RecipeTabFragment : BaseGlobalSearchFragmentAds(), RecipePagerAdapter.IRecipeTab {

    /**
     * Scoped to the nav_recipe_detail back-stack entry, so any destination in that graph that asks
     * for it with navGraphViewModels gets this same instance, along with its recipe and its
     * checked-ingredient state.
     */
    private val mViewModel: RecipeViewModel by navGraphViewModels(R.id.nav_recipe_detail)

    private var _binding: FragmentRecipeTabBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding, and that includes the ad callbacks.
     */
    private val binding get() = _binding!!

    /**
     * Assigned only after the back-stack check in onViewCreated; when that check returns early,
     * nothing else that reads the adapter gets wired either.
     */
    private lateinit var mIngredientAdapter: IngredientAdapter
    private var mDirectionAdapter: DirectionsAdapter? = null
    /**
     * Holds the last tapped ingredient so a failed add-item response can uncheck it again.
     */
    private var mCurrentIngredientId: Int? = null

    private var mLoginStarted: Boolean = false

    /**
     * Keeps loadAd and onResume from building the rectangle ad twice in one visible period; onStop
     * and onDestroy reset it.
     */
    private var isAdLoaded: Boolean = false
    private var mAdUnit: AdUnit? = null
    private var mRectangleAdView: AdManagerAdView? = null
    private var rectangleAdLoader: DTBAdLoader? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRecipeTabBinding.inflate(inflater, container, false)

        // Reserves the medium-rectangle footprint in device pixels before any ad arrives; a failed
        // load later shrinks it to zero.
        activity?.let { a ->
            binding.rectangleAdPlaceholder.layoutParams?.width =
                AdSize.MEDIUM_RECTANGLE.getWidthInPixels(a)
            binding.rectangleAdPlaceholder.layoutParams?.height =
                AdSize.MEDIUM_RECTANGLE.getHeightInPixels(a)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without nav_recipe on the back stack the views stay unfilled and no ad, listener or
        // observer is set up.
        if (!findNavController().isInBackStack(R.id.nav_recipe)) return

        // The servings count is passed twice, once to pick the plural form and once as the format
        // argument, so 4 picks the plural form and prints 4; a null count shows "-".
        binding.recipeIngredients.recipeServingsHeader.recipeServingsSpinner.text =
            if (mViewModel.recipe.servings != null)
                resources.getQuantityString(
                    R.plurals.recipe_servings_text,
                    mViewModel.recipe.servings, mViewModel.recipe.servings
                )
            else
                "-"

        // The adapter gets the ingredients plus the shared id-to-checked map, so ingredients
        // already on the list show as checked.
        mIngredientAdapter = IngredientAdapter()
        mIngredientAdapter.setData(mViewModel.recipe.ingredients)
        mIngredientAdapter.setIngredientsInShoppingList(mViewModel.checkedIngredients)
        mIngredientAdapter.notifyDataSetChanged()
        mIngredientAdapter.setIngredientsClickListener(onClickIngredient)
        binding.recipeIngredients.recipeIngredientGridView.setAdapter(mIngredientAdapter)
        binding.recipeIngredients.recipeIngredientGridView.setLayoutManager(LinearLayoutManager(context))

        // API directions win; if they are empty the stored directionsFromDB are used, and if both
        // are empty no adapter or layout manager is attached.
        val directionList = mViewModel.recipe.directions.ifEmpty {
            mViewModel.recipe.directionsFromDB.toList()
        }
        if (directionList.isNotEmpty()) {
            context?.let {
                mDirectionAdapter = DirectionsAdapter(it)
                mDirectionAdapter?.setData(directionList)
                binding.recipeDirections.recipeDirectionListView.setLayoutManager(
                    LinearLayoutManager(it)
                )
                binding.recipeDirections.recipeDirectionListView.setAdapter(
                    mDirectionAdapter
                )
            }
        }

        if (mViewModel.recipe.hasVideo()) {
            binding.recipeWatchVideoButton.visibility = View.VISIBLE
            binding.recipeButtonSpacerView.visibility = View.VISIBLE
        }

        // Personal recipes never offer Add All. The check below can also hide it, and it
        // additionally shows Remove when ingredients were already added.
        if (mViewModel.recipe.isPersonalRecipe()) {
            binding.recipeAddAllButton.visibility = View.GONE
        }

        if (mViewModel.wereIngredientsAdded) {
            binding.recipeAddAllButton.visibility = View.GONE
            binding.recipeRemoveFromListButton.visibility = View.VISIBLE
        }

        // Null and non-positive values are treated alike, so a prepMinutes of null or 0 shows "-"
        // and "Unknown prep time", while 15 is formatted by getTimeText and read aloud as "15
        // minutes prep time".
        val prepMinutes = mViewModel.recipe.prepMinutes ?: 0
        if (prepMinutes > 0) {
            binding.recipeDirections.recipePrepCook.recipePrepTimeTextView.text =
                getTimeText(mViewModel.recipe.prepMinutes, true)
            binding.recipeDirections.recipePrepCook.rlPrep.contentDescription =
                "${mViewModel.recipe.prepMinutes} minutes prep time"
        } else {
            binding.recipeDirections.recipePrepCook.recipePrepTimeTextView.text = "-"
            binding.recipeDirections.recipePrepCook.rlPrep.contentDescription =
                "Unknown prep time"
        }
        val cookMinutes = mViewModel.recipe.cookMinutes ?: 0
        if (cookMinutes > 0) {
            binding.recipeDirections.recipePrepCook.recipeCookTimeTextView.text =
                getTimeText(mViewModel.recipe.cookMinutes, true)
            binding.recipeDirections.recipePrepCook.rlCook.contentDescription =
                "${mViewModel.recipe.cookMinutes} minutes cooking time"
        } else {
            binding.recipeDirections.recipePrepCook.recipeCookTimeTextView.text = "-"
            binding.recipeDirections.recipePrepCook.rlCook.contentDescription =
                "Unknown cooking time"
        }
        val readyInMinutes = mViewModel.recipe.readyInMinutes ?: 0
        if (readyInMinutes > 0) {
            binding.recipeDirections.recipePrepCook.recipeReadyInMinutesTextView.text =
                getTimeText(mViewModel.recipe.readyInMinutes, true)
            binding.recipeDirections.recipePrepCook.rlReadyIn.contentDescription =
                "Ready in ${mViewModel.recipe.readyInMinutes} minutes"
        } else {
            binding.recipeDirections.recipePrepCook.recipeReadyInMinutesTextView.text =
                "-"
            binding.recipeDirections.recipePrepCook.rlReadyIn.contentDescription =
                "Unknown ready-in time"
        }

        // Runs before onResume in the same start-up, so the isAdLoaded flag it sets stops onResume
        // from building a second ad.
        loadAd()

        initListeners()
        initObservers()
    }

    override fun onStart() {
        super.onStart()

        // Only clears the flag that the ingredient-tap login path sets; no other work happens
        // here.
        if (mLoginStarted) {
            mLoginStarted = false
        }
    }

    override val screen: ScreenTracking.Screen
        get() = ScreenTracking.Screen.NONE

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

    override fun onResume() {
        super.onResume()

        // Rebuilds the ad after onStop; a null mAdUnit means the recipe had no ad unit, so nothing
        // is built. Unlike loadAd, this path does not call resetOldAds.
        if (!isAdLoaded) {
            mAdUnit?.let { adUnit ->
                setAds(adUnit)
                createRectangleAd()
                isAdLoaded = true
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // Stopping the DTB loader ends its auto-refresh bids while the fragment is not visible.
        isAdLoaded = false
        rectangleAdLoader?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()

        isAdLoaded = false
        rectangleAdLoader?.stop()
    }

    override fun onScrolledToBottom() {}

    private fun createRectangleAd() {

        // Workaround to prevent
        // java.lang.IllegalStateException: The specified child already has a parent. You must call removeView() on the child's parent first
        mRectangleAdView?.let { adView ->
            (adView.parent as? ViewGroup)?.let {
                it.removeView(adView)
            }
        }

        // If adSetup is null no view is made, the listener and loadAd calls below do nothing, and
        // only the DTB bid request still runs.
        mRectangleAdView = this.adSetup?.createRectangleAd(mAdUnit)

        mRectangleAdView?.adListener = object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                // Collapsing the placeholder to 0x0 and requesting layout removes the empty
                // reserved box when no ad fills it.
                binding.rectangleAdPlaceholder.layoutParams?.width = 0
                binding.rectangleAdPlaceholder.layoutParams?.height = 0
                binding.rectangleAdPlaceholder.requestLayout()
            }

            override fun onAdLoaded() {
                activity?.let {
                    mRectangleAdView?.setBackgroundColor(Color.TRANSPARENT)
                    try {
                        // onAdLoaded can fire again for the same view, so the view is added only
                        // when the placeholder is not already its parent.
                        if (binding.rectangleAdPlaceholder != mRectangleAdView?.parent) {
                            this@RecipeTabFragment.binding.rectangleAdPlaceholder.addView(
                                this@RecipeTabFragment.mRectangleAdView
                            )
                        }
                    } catch (e: IllegalStateException) {
                        Timber.d(e)
                    }
                }
            }
        }

        // Either DTB outcome leads to a Google ad request; a successful bid passes its response
        // into createRequest, and a failed bid passes null so the request goes out without it.
        rectangleAdLoader = DTBAdRequest()
        activity?.let {
            // Sends the IAB US privacy string as the us_privacy custom target with the bid
            // request.
            rectangleAdLoader?.putCustomTarget(
                "us_privacy",
                TrackingManager.iabPrivacyString
            )
        }
        // 300x250 is the same size as AdSize.MEDIUM_RECTANGLE used for the placeholder.
        rectangleAdLoader?.setSizes(
            DTBAdSize(
                300,
                250,
                getString(R.string.amazon_ads_slot_uuid_300_250)
            )
        )
        rectangleAdLoader?.setAutoRefresh(resources.getInteger(R.integer.dtb_ad_refresh_rate))
        rectangleAdLoader?.loadAd(object : DTBAdCallback {
            override fun onFailure(adError: AdError) {
                this@RecipeTabFragment.adSetup?.let { adSetup ->
                    mAdUnit?.let { adUnit ->
                        mRectangleAdView?.loadAd(adSetup.createRequest(adUnit, null))
                    }
                }
            }

            override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                this@RecipeTabFragment.adSetup?.let { adSetup ->
                    mAdUnit?.let { adUnit ->
                        mRectangleAdView?.loadAd(adSetup.createRequest(adUnit, dtbAdResponse))
                    }
                }
            }
        })
    }

    private fun showVideoPlayback() {
        if (mViewModel.recipe.hasVideo()) {
            findNavController().navigateSafe(R.id.recipe_to_video)
        }
    }

    private fun initListeners() {
        // Logged-in users add the whole recipe. Otherwise login starts, but unlike an ingredient
        // tap, mLoginStarted is not set.
        binding.recipeAddAllButton.setOnClickListener {
            if (SharedPrefsManager.isUserLoggedIn) {
                activity?.let {
                    mViewModel.loadAddShoppingListRecipe(
                        SharedPrefsManager.userId,
                        mViewModel.recipe
                    )
                }
            } else {
                activity?.let { LoginRepository.shared().startLogin(it) }
            }
        }

        binding.recipeRemoveFromListButton.setOnClickListener {
            activity?.let {
                mViewModel.loadDeleteRecipeDefaultShoppingList(
                    SharedPrefsManager.userId,
                    mViewModel.recipe.recipeId
                )
            }
        }

        binding.recipeWatchVideoButton.setOnClickListener { showVideoPlayback() }

        // Personal recipes get no servings dialog, so tapping their servings header does nothing.
        if (!mViewModel.recipe.isPersonalRecipe()) {
            binding.recipeIngredients.recipeServingsHeader.servingsParentLayout.setOnClickListener {
                findNavController().navigateSafe(
                    R.id.recipe_to_servings_dialog
                )
            }
        }
    }


    private fun loadAd() {
        // mAdUnit is stored even when it is null, which lets onResume later skip building an ad.
        // resetOldAds clears earlier ads before setAds and the rectangle are built.
        val adUnit = mViewModel.recipe.adUnit
        mAdUnit = adUnit
        if (adUnit != null && !isAdLoaded) {
            resetOldAds()
            setAds(adUnit)
            createRectangleAd()
            isAdLoaded = true
        }
    }

    private fun initObservers() {
        // LiveData hands its latest value to a new observer, so each handler first checks
        // processed and then calls process(); a result replayed after the view is recreated is
        // therefore not handled twice.
        mViewModel.shoppingListDeleteRecipeCallResource.observe(
            viewLifecycleOwner
        ) { deleteRecipeDefaultShoppingListResponse(it) }

        mViewModel.addShoppingListRecipeCalLResource.observe(
            viewLifecycleOwner
        ) { addShoppingListRecipeResponse(it) }

        mViewModel.addShoppingListRecipeItemCalLResource.observe(
            viewLifecycleOwner
        ) { addShoppingListGroceryItemResponse(it) }
    }

    private fun deleteRecipeDefaultShoppingListResponse(response: Resource<Void?>) {
        if (response.processed) return

        response.process()

        // On success every check is cleared and the button pair flips back to Add All, so the tab
        // matches an empty list.
        if (response.status == Resource.Status.SUCCESS) {
            mViewModel.checkedIngredients.clear()
            mIngredientAdapter.setIngredientsInShoppingList(mViewModel.checkedIngredients)
            binding.recipeAddAllButton.visibility = View.VISIBLE
            binding.recipeRemoveFromListButton.visibility = View.GONE
            mViewModel.wereIngredientsAdded = false
            TriggerPoint.shoppingList(
                EventTracking.ShoppingListAction.RECIPE_REMOVE,
                mViewModel.recipe.recipeId.toString(),
                activity
            )
        } else {
            ApiManager.processErrorFromResource(activity, response)
        }
    }

    private fun addShoppingListRecipeResponse(response: Resource<AddShoppingListRecipe>) {
        if (response.processed) return

        response.process()

        if (response.status == Resource.Status.SUCCESS)
            onAddRecipeShoppingRequestSuccess()
        else {
            ApiManager.processErrorFromResource(activity, response)
        }
    }

    private fun onAddRecipeShoppingRequestSuccess() {
        TriggerPoint.shoppingList(
            EventTracking.ShoppingListAction.RECIPE_ADD,
            mViewModel.recipe.recipeId.toString(),
            activity
        )
        mViewModel.checkedIngredients.clear()
        // Marks every ingredient shown in the adapter as added; for ingredients 11, 12 and 13 the
        // map becomes 11, 12 and 13 all mapped to true.
        for (ingredient in mIngredientAdapter.ingredientList) {
            mViewModel.checkedIngredients.put(ingredient.ingredientId, true)
        }
        mIngredientAdapter.setIngredientsInShoppingList(mViewModel.checkedIngredients)
        binding.recipeAddAllButton.visibility = View.GONE
        binding.recipeRemoveFromListButton.visibility = View.VISIBLE
        mViewModel.wereIngredientsAdded = true
    }

    private fun addShoppingListGroceryItemResponse(response: Resource<Void?>) {
        if (response.processed) return

        response.process()

        if (response.status == Resource.Status.SUCCESS) {
            TriggerPoint.shoppingList(
                EventTracking.ShoppingListAction.INGREDIENT_ADD,
                mViewModel.recipe.recipeId.toString(),
                activity
            )
        } else {
            // Undoes the optimistic check made in the tap handler by setting the last tapped
            // ingredient back to false and redrawing the list.
            mCurrentIngredientId?.let { mViewModel.checkedIngredients.put(it, false) }
            mIngredientAdapter.setIngredientsInShoppingList(mViewModel.checkedIngredients)
            mIngredientAdapter.notifyDataSetChanged()
            ApiManager.processErrorFromResource(activity, response)
        }
    }

    private val onClickIngredient: IngredientsClickListener =
        object : IngredientsClickListener {
            override fun onIngredientClicked(
                ingredient: Ingredient,
                isAddedToShoppingList: Boolean,
                checkbox: CheckBox
            ) {
                // Ingredient taps on personal recipes are ignored entirely.
                if (mViewModel.recipe.isPersonalRecipe()) {
                    return
                }

                mCurrentIngredientId = ingredient.ingredientId

                if (SharedPrefsManager.isUserLoggedIn) {
                    // The request is sent only for an ingredient not yet on the list, but the
                    // checkbox below is ticked either way.
                    if (!isAddedToShoppingList) {
                        mViewModel.loadAddShoppingListRecipeItem(
                            SharedPrefsManager.userId,
                            ingredient.ingredientId,
                            ingredient.recipe.recipeId,
                            ingredient.recipe.servings
                        )
                    }

                    // Just assigned above, so this is non-null here and the map entry and checkbox
                    // are set before the server replies.
                    if (mCurrentIngredientId != null) {
                        mViewModel.checkedIngredients.put(mCurrentIngredientId!!, true)
                        checkbox.isChecked = true
                    }
                } else if (activity != null) {
                    mLoginStarted = true
                    LoginRepository.shared().startLogin(requireActivity())
                }
            }
        }
}
