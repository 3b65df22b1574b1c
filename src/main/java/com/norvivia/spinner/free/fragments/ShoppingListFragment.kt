/*
 * Shows the signed-in user's shopping list: grocery aisles with their items in a vertical list,
 * the recipes those items came from in a horizontal list, and a form for adding an ingredient.
 * Every server request goes through ShoppingListViewModel, and the LiveData results observed in
 * onCreateView are routed to the on...Response handlers. Each handler first checks
 * Resource.processed, so a value delivered again is applied once. Dialog answers are sent back
 * through the view model's eventsFlow and collected here before a request is made. The view model
 * holds the list, the ingredient count, the selected recipe and the delete-mode flag, while the
 * two adapters mirror that data and updateView derives every visibility from it.
 */
package com.norvivia.spinner.free.fragments

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.adapters.ShoppingListAdapter
import com.norvivia.spinner.free.adapters.ShoppingListRecipeAdapter
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.api.Resource.Status.SUCCESS
import com.norvivia.spinner.free.databinding.FragmentShoppingListBinding
import com.norvivia.spinner.free.fragments.dialogs.ConfirmDialogFragment
import com.norvivia.spinner.free.fragments.dialogs.Confirmation
import com.norvivia.spinner.free.models.GroceryAisle
import com.norvivia.spinner.free.models.GroceryItem
import com.norvivia.spinner.free.models.ShoppingList
import com.norvivia.spinner.free.models.ShoppingListAddItemRequest
import com.norvivia.spinner.free.models.ShoppingListAddItemResponse
import com.norvivia.spinner.free.models.ShoppingListRecipe
import com.norvivia.spinner.free.repositories.LoginRepository
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.ScreenTracking.Screen
import com.norvivia.spinner.free.viewmodels.ShoppingListViewModel
import com.norvivia.spinner.free.viewmodels.ShoppingListViewModel.ShoppingListEvent
import kotlinx.coroutines.launch
import timber.log.Timber

class ShoppingListFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentShoppingListBinding? = null
    private lateinit var mShoppingListAdapter: ShoppingListAdapter
    private lateinit var mShoppingListRecipeAdapter: ShoppingListRecipeAdapter

    /**
     * Throws if used outside the view's lifetime, which is why startAnimation and stopAnimation
     * test _binding before touching it.
     */
    val binding get() = _binding!!

    // region properties

    override val screen: Screen
        get() = Screen.SHOPPING_LIST

    /**
     * Scoped to this fragment, so the view model and the list it holds survive view recreation and
     * configuration changes.
     */
    private val mShoppingListVM: ShoppingListViewModel by viewModels()

    // endregion

    private fun getStirAnimation(): AnimationDrawable {
        // Assumes the image view's drawable is an AnimationDrawable; any other drawable makes this
        // cast throw.
        return binding.loadAnimationLayout.animationImageView.drawable as AnimationDrawable
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // The block runs again each time the view reaches RESUMED, so coming back to the
            // screen reloads the list or rebuilds it.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                if (SharedPrefsManager.isUserLoggedIn()) {
                    binding.emptyContainer.visibility = GONE
                    // savedInstanceState is captured once here. After a restore, every resume
                    // rebuilds from the view model's copy instead of fetching, as long as that
                    // copy exists.
                    if (savedInstanceState != null && mShoppingListVM.shoppingList != null) {
                        buildShoppingList(mShoppingListVM.shoppingList)
                    } else {
                        performShoppingListRequest()
                    }
                } else {
                    // A logged-out user gets no request, only the empty state with the login
                    // prompt text.
                    updateView()
                }
            }
        }
    }

    // region override methods

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentShoppingListBinding.inflate(inflater, container, false)

        (activity as MainActivity).showTitle(getString(R.string.navigation_shopping_list_text))

        // Creates the lateinit adapters that every response handler uses, so it must run before
        // the observers below are registered.
        bindViews()

        // Observe
        mShoppingListVM.getShoppingListResponse.observe(viewLifecycleOwner) {
            stopAnimation()
            onLoadShoppingListResponse(it)
        }
        mShoppingListVM.addIngredientResponse.observe(viewLifecycleOwner) {
            onAddIngredientResponse(it)
        }
        mShoppingListVM.deleteIngredientResponse.observe(viewLifecycleOwner) {
            stopAnimation()
            onDeleteIngredientResponse(it)
        }
        mShoppingListVM.deleteRecipeResponse.observe(viewLifecycleOwner) {
            stopAnimation()
            onDeleteRecipeResponse(it)
        }
        mShoppingListVM.clearShoppingListResponse.observe(viewLifecycleOwner) {
            stopAnimation()
            onClearShoppingListResponse(it)
        }
        // Events are collected only while STARTED, so a request coming from a dialog answer runs
        // against a live view.
        viewLifecycleOwner.lifecycleScope.launch {
            mShoppingListVM.eventsFlow
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { event ->
                    when (event) {
                        is ShoppingListEvent.ClearShoppingList -> {
                            // Clearing has no perform... helper, so the animation is started here
                            // before the request.
                            startAnimation()
                            mShoppingListVM.requestClearShoppingList(SharedPrefsManager.userId)
                        }

                        is ShoppingListEvent.DeleteIngredient -> {
                            performDeleteIngredientRequest(event.groceryItem)
                        }

                        is ShoppingListEvent.DeleteRecipe -> {
                            // Uses the view model's current list ID; preformDeleteRecipeRequest
                            // rejects -1.
                            preformDeleteRecipeRequest(
                                mShoppingListVM.shoppingListId,
                                event.shoppingListRecipe
                            )
                        }

                        is ShoppingListEvent.DeleteRecipeCanceled -> {
                            cancelDeleteRecipe(event.shoppingListRecipe)
                        }
                    }
                }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view hierarchy; binding throws from here on.
        _binding = null
    }

    // endregion

    // region init methods

    private fun bindViews() {

        // Taps only start login when the user is logged out; a logged-in tap does nothing.
        binding.emptyContainer.setOnClickListener {
            if (!SharedPrefsManager.isUserLoggedIn()) {
                activity?.let {
                    LoginRepository.shared().startLogin(it)
                }
            }
        }

        // The first callback leaves recipe delete mode and then flips this item's highlight. The
        // second asks for confirmation before deleting the item.
        mShoppingListAdapter = ShoppingListAdapter(requireActivity(), { _, _, groceryItem ->
            clearDeleteMode()
            mShoppingListAdapter.setHighlight(groceryItem, !groceryItem.isHighlight)
        }, { _, _, groceryItem ->
            confirmDeleteIngredient(groceryItem)
        })

        binding.shoppingList.setAdapter(mShoppingListAdapter)
        // Any scroll-state change ends recipe delete mode.
        binding.shoppingList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                clearDeleteMode()
            }
        })

        // The loading layout starts hidden; startAnimation is what shows it.
        binding.loadAnimationLayout.stirLayout.visibility = GONE
        binding.loadAnimationLayout.animationText.text = getString(R.string.loading_shopping_label)

        // set up shopping list recipe recyclerview
        mShoppingListRecipeAdapter = ShoppingListRecipeAdapter({
            confirmDeleteRecipe(it)
        }, {
            toggleRecipeItemHighlight(it)
        }, {
            mShoppingListVM.inDeleteMode = true
            mShoppingListRecipeAdapter.enableDeleteMode(it)
            true
        })

        // clear default recipe entries
        mShoppingListRecipeAdapter.clear()

        binding.recipes.recipeRlistview.setAdapter(mShoppingListRecipeAdapter)
        binding.recipes.recipeRlistview.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        val offsetPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f,
            resources.displayMetrics
        )

        // The second assignment ORs in NO_EXTRACT_UI so both flags stay set, keeping the keyboard
        // from taking over the screen.
        binding.add.ingredientName.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
        binding.add.ingredientName.setImeOptions(binding.add.ingredientName.imeOptions or EditorInfo.IME_FLAG_NO_EXTRACT_UI)

        // set up ingredient category spinner
        val aisleNames = loadGroceryAisleNames()
        val spinnerArrayAdapter =
            ArrayAdapter(
                requireActivity(),
                R.layout.roboto_simple_spinner_item,
                aisleNames
            )
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.add.ingredientCategory.setAdapter(spinnerArrayAdapter)

        // Only opens and resets the form; saveBtn is what submits it.
        binding.add.btnAdd.setOnClickListener {
            addShoppingListItem()
            binding.add.ingredientName.requestFocus()
        }

        binding.add.btnClear.setOnClickListener {
            confirmClearAllIngredients()
        }

        binding.add.saveBtn.setOnClickListener {
            hideSoftKeyboard()
            // Only an empty name is rejected; a name made only of spaces is still sent.
            if (binding.add.ingredientName.text.toString().isNotEmpty()) {
                preformAddIngredientRequest()
            } else {
                showErrorDialog(getString(R.string.error_shopping_list_add_empty))
            }
        }

        // Resets the form so the next time it opens, it starts blank at the first category.
        binding.add.cancelBtn.setOnClickListener {
            hideSoftKeyboard()
            binding.add.addSection.visibility = GONE
            binding.add.ingredientName.requestFocus()
            binding.add.ingredientName.setText("")
            binding.add.ingredientCategory.setSelection(0)
        }
    }

    // endregion

    private fun clearDeleteMode() {
        // Returns at once when not in delete mode, so the scroll listener costs little.
        if (!mShoppingListVM.inDeleteMode)
            return
        mShoppingListRecipeAdapter.clearHighlights()
        binding.recipes.recipeTitle.text = ""
        mShoppingListVM.inDeleteMode = false
        // Passing null clears whatever recipe is selected: with a selection, its highlight is
        // removed and selection becomes null, and every ingredient colour is reset to false.
        toggleRecipeItemHighlight(null)
    }
    // region dialogs

    private fun confirmDeleteRecipe(shoppingListRecipe: ShoppingListRecipe) {
        val confirmText = getString(R.string.label_confirm_recipe_delete)
        val deleteText = getString(R.string.delete)
        // YES and NO are sent as view model commands, and the flow collector in onCreateView
        // carries them out. NO returns the recipe to default mode.
        ConfirmDialogFragment.launch(
            parentFragmentManager,
            confirmText,
            DELETE_RECIPE_CONFIRM_TAG,
            deleteText
        ) { _, response ->
            when (response) {
                Confirmation.YES -> {
                    mShoppingListVM.command(ShoppingListEvent.DeleteRecipe(shoppingListRecipe))
                }

                Confirmation.NO -> {
                    mShoppingListVM.command(ShoppingListEvent.DeleteRecipeCanceled(shoppingListRecipe))
                }

                else -> {
                    // unexpected state
                }
            }
        }
    }

    private fun confirmClearAllIngredients() {
        val confirmText = getString(R.string.label_confirm_clear_all_items)
        val deleteText = getString(R.string.delete)
        // Only YES acts; any other answer leaves the list untouched.
        ConfirmDialogFragment.launch(
            parentFragmentManager,
            confirmText,
            CLEAR_ALL_CONFIRM_TAG,
            deleteText
        ) { _, response ->
            if (response == Confirmation.YES) {
                mShoppingListVM.command(ShoppingListEvent.ClearShoppingList)
            }
        }
    }

    private fun confirmDeleteIngredient(groceryItem: GroceryItem) {
        val confirmText = getString(R.string.label_confirm_delete_grocery_item)
        val deleteText = getString(R.string.delete)
        // Only YES sends a delete event; any other answer leaves the item in place.
        ConfirmDialogFragment.launch(
            parentFragmentManager,
            confirmText,
            DELETE_GROCERY_ITEM_CONFIRM_TAG,
            deleteText
        ) { _, response ->
            if (response == Confirmation.YES) {
                mShoppingListVM.command(ShoppingListEvent.DeleteIngredient(groceryItem))
            }
        }
    }

    // endregion

    // region click handlers

    private fun addShoppingListItem() {
        // Blanks the name, selects the first category and shows the form with the keyboard on the
        // name field.
        binding.add.ingredientName.requestFocus()
        binding.add.ingredientName.setText("")
        binding.add.ingredientCategory.setSelection(0)
        binding.add.addSection.visibility = VISIBLE
        showSoftKeyboard(binding.add.ingredientName)
    }

    // endregion

    // region request methods

    private fun preformAddIngredientRequest() {
        // Hiding the section does not touch the field, so the name is still readable on the next
        // line.
        binding.add.addSection.visibility = GONE
        val ingredientName = binding.add.ingredientName.text.toString()
        // Maps the displayed aisle name back to its code; an unmatched name yields "".
        val ingredientCategoryId =
            getGroceryAisleCodeFromName(binding.add.ingredientCategory.selectedItem.toString())

        startAnimation()

        mShoppingListVM.requestAddIngredient(
            SharedPrefsManager.userId,
            ShoppingListAddItemRequest(ingredientCategoryId, ingredientName)
        )
    }

    // endregion

    // region private methods

    private fun setIngredientsTextColor(
        setHighlight: Boolean,
        selectedRecipeList: ShoppingListRecipe?
    ) {

        // For every item in aisles with a non-negative ID, sets the recipe colour when the item's
        // shoppingListGroceryItemID is among the recipe's groceryItemIDs and clears it otherwise.
        // Example: IDs {5, 8} with setHighlight true colour items 5 and 8 and reset all others. A
        // null recipe resets all of them.
        mShoppingListVM.shoppingList?.let { shoppingList ->
            for (aisle in shoppingList.groceryAisles) {
                if (aisle.groceryAisleID >= 0) {
                    for (groceryItemAisle in aisle.items) {
                        val groceryItem = groceryItemAisle.groceryItem

                        val highlightGroceryItem =
                            selectedRecipeList?.groceryItemIDs?.contains(groceryItemAisle.shoppingListGroceryItemID)
                                ?: false

                        if (highlightGroceryItem) {
                            mShoppingListAdapter.setRecipeIngredientsTextColor(
                                groceryItem,
                                setHighlight
                            )
                        } else {
                            mShoppingListAdapter.setRecipeIngredientsTextColor(groceryItem, false)
                        }
                    }
                }
            }
        }
    }

    internal fun performShoppingListRequest() {
        // Offline, no request is made and no animation starts; the error is reported as status
        // 504.
        if (ApiManager.hasNetwork()) {
            startAnimation()
            mShoppingListVM.requestShoppingList()
        } else {
            ApiManager.processErrorFromStatusCode(requireActivity(), 504, null)
        }
    }

    /**
     * Stores the list in the view model even when null, then rebuilds both adapters from scratch
     * and recounts the ingredients.
     */
    internal fun buildShoppingList(shoppingList: ShoppingList?) {
        mShoppingListVM.shoppingList = shoppingList

        if (shoppingList == null) {
            Timber.w("Trying to build an empty shopping list")
            return
        }

        // Only warns; the adapters are still cleared and refilled below.
        if (mShoppingListAdapter.itemCount > 0) {
            Timber.w("buildShoppingList should only be called on initial list download, current list has items")
        }

        mShoppingListVM.ingredientCount = 0
        mShoppingListRecipeAdapter.clear()
        mShoppingListAdapter.clear()

        // build shopping list recyclerview
        var otherAisle: GroceryAisle? = null

        // Aisles with ID -1 are held back and placed first after the loop. Example: A(a1,a2),
        // -1(o1), B(b1) gives [A,a1,a2,B,b1] from the loop and then [-1,o1,A,a1,a2,B,b1].
        for (aisle in shoppingList.groceryAisles) {
            if (aisle.groceryAisleID == -1) {
                otherAisle = aisle
                continue
            }

            mShoppingListAdapter.add(aisle)

            val items = aisle.items
            val lastIndex = items.size - 1
            var index = 0

            // The first and last flags mark each item's place within its aisle. index and
            // ingredientCount advance for every entry, including those with a null groceryItem.
            for (groceryItemAisle in items) {
                val groceryItem = groceryItemAisle.groceryItem
                groceryItem?.groceryAisleItem = groceryItemAisle
                groceryItem?.isLastItem = index == lastIndex
                groceryItem?.isFirstItem = index == 0
                groceryItem?.let { mShoppingListAdapter.add(it) }

                index++
                mShoppingListVM.ingredientCount++
            }
        }

        otherAisle?.let {
            var index = 0
            val items = it.items
            val lastIndex = items.size - 1
            // The -1 aisle header goes to position 0 and item i to i + 1, directly beneath it and
            // ahead of every other aisle.
            mShoppingListAdapter.add(0, it)
            for (i in items.indices) {
                val groceryItemAisle = items[i]
                val groceryItem = groceryItemAisle.groceryItem
                groceryItem?.groceryAisleItem = groceryItemAisle
                groceryItem?.isLastItem = index == lastIndex
                groceryItem?.isFirstItem = index == 0
                groceryItem?.let { mShoppingListAdapter.add(i + 1, it) }

                index++
                mShoppingListVM.ingredientCount++
            }
        }

        // The recipe adapter is filled only after the aisle loops; it was already emptied earlier.
        mShoppingListRecipeAdapter.clear()
        mShoppingListRecipeAdapter.addAll(shoppingList.recipes)

        // stopAnimation makes the list visible, and updateView then hides it again if it is empty.
        stopAnimation()
        updateView()
    }

    /**
     * When either ID is -1, this logs and returns without starting the animation or sending a
     * request.
     */
    internal fun preformDeleteRecipeRequest(
        shoppingListId: Int,
        shoppingListRecipe: ShoppingListRecipe
    ) {
        if (shoppingListId == -1) {
            Timber.e("performDeleteRecipeRequest passed invalid shoppingListId")
            return
        }

        if (shoppingListRecipe.id == -1) {
            Timber.e("performDeleteRecipeRequest passed invalid shoppingListRecipeId")
            return
        }

        startAnimation()
        mShoppingListVM.requestDeleteRecipe(shoppingListId, shoppingListRecipe.shoppingListRecipeID)
    }

    /**
     * The title is cleared only when no other recipe is still highlighted.
     */
    internal fun cancelDeleteRecipe(shoppingListRecipe: ShoppingListRecipe) {
        mShoppingListRecipeAdapter.enableDefaultMode(shoppingListRecipe)
        if (!mShoppingListRecipeAdapter.hasHighlightedItem)
            binding.recipes.recipeTitle.text = ""
    }

    /**
     * R.array.grocery_aisle holds references to string arrays whose element 0 is the display name.
     * An entry with no resource (getResourceId falls back to 0) leaves null at that index. The
     * TypedArray must be recycled after use.
     */
    private fun loadGroceryAisleNames(): Array<String?> {
        val typedArray = resources.obtainTypedArray(R.array.grocery_aisle)
        val length = typedArray.length()
        val labels = arrayOfNulls<String>(length)

        for (i in 0 until length) {
            val id = typedArray.getResourceId(i, 0)

            if (id > 0) {
                val arr = resources.getStringArray(id)
                labels[i] = arr[0]
            }
        }

        typedArray.recycle()

        return labels
    }

    /**
     * Matches element 0 of each aisle array without regard to case and returns element 1 of the
     * first match. It returns "" for null or when no array matches.
     */
    private fun getGroceryAisleCodeFromName(groceryAisleName: String?): String {
        if (groceryAisleName == null) return ""

        var ingredientCode = ""
        val typedArray = resources.obtainTypedArray(R.array.grocery_aisle)
        val length = typedArray.length()

        for (i in 0 until length) {
            val id = typedArray.getResourceId(i, 0)

            if (id > 0) {
                val arr = resources.getStringArray(id)
                if (arr[0].equals(groceryAisleName, ignoreCase = true)) {
                    ingredientCode = arr[1]
                    break
                }
            }
        }

        typedArray.recycle()

        return ingredientCode
    }

    internal fun performDeleteIngredientRequest(groceryItem: GroceryItem) {
        val shoppingListGroceryItemID = groceryItem.shoppingListGroceryItemID

        // Negative IDs are rejected before the animation starts, so the view is not left in its
        // loading state.
        if (shoppingListGroceryItemID < 0) {
            Timber.e("performDeleteIngredientRequest invalid groceryItemID")
            return
        }

        startAnimation()

        mShoppingListVM.requestDeleteIngredient(
            mShoppingListVM.shoppingListId,
            shoppingListGroceryItemID
        )
    }

    /**
     * Examples: a count of 1 gives "1 " plus label_item, a count of 3 gives "3 " plus label_items,
     * and 0 or less gives "".
     */
    private fun buildItemCountText(): String {
        if (mShoppingListVM.ingredientCount <= 0) return ""

        return mShoppingListVM.ingredientCount.toString() + " " +
                (if (mShoppingListVM.ingredientCount == 1) getString(R.string.label_item) else getString(
                    R.string.label_items
                ))
    }

    internal fun startAnimation() {
        // Returns silently once the view is gone instead of throwing through binding.
        if (_binding == null) return

        binding.shoppingList.visibility = GONE
        binding.loadAnimationLayout.stirLayout.visibility = VISIBLE
        getStirAnimation().start()
    }

    private fun stopAnimation() {
        if (_binding == null) return

        binding.shoppingList.visibility = VISIBLE
        val stirAnim = getStirAnimation()
        // Stops only a running animation; the visibility is restored either way.
        if (stirAnim.isRunning) {
            stirAnim.stop()
        }
        binding.loadAnimationLayout.stirLayout.visibility = GONE
    }

    /**
     * The same recipe is matched with ==. Tapping the selected R1 again gives highlight false: the
     * title is cleared, R1 is unhighlighted and nothing stays selected. Tapping R2 while R1 is
     * selected first clears R1's highlight and colours, then highlights R2, shows its title and
     * selects it.
     */
    private fun toggleRecipeItemHighlight(shoppingListRecipe: ShoppingListRecipe?) {

        // toggle highlight on the same ShoppingListRecipe
        val sameRecipe =
            (mShoppingListVM.selectedShoppingListRecipe != null
                    && shoppingListRecipe == mShoppingListVM.selectedShoppingListRecipe)
        val highlight = !sameRecipe
        binding.recipes.recipeTitle.text =
            if (highlight) shoppingListRecipe?.recipe?.title ?: "" else ""

        if (mShoppingListVM.selectedShoppingListRecipe != null && highlight) {
            // clear existing highlight
            mShoppingListRecipeAdapter.enableHighlightMode(
                false,
                mShoppingListVM.selectedShoppingListRecipe
            )
            setIngredientsTextColor(false, mShoppingListVM.selectedShoppingListRecipe)
        }

        mShoppingListRecipeAdapter.enableHighlightMode(highlight, shoppingListRecipe)
        setIngredientsTextColor(highlight, shoppingListRecipe)
        mShoppingListVM.selectedShoppingListRecipe = if (highlight) shoppingListRecipe else null
    }

    // endregion

    // region response handlers

    private fun onAddIngredientResponse(response: Resource<ShoppingListAddItemResponse?>) {
        // LiveData hands its latest value to each new observer, so process() marks the result
        // consumed and a recreated view does not add it twice.
        if (response.processed) {
            return
        }

        response.process()

        // A success reloads the whole list instead of inserting the item locally; the animation
        // keeps running until the load response arrives.
        if (response.status == SUCCESS) {
            performShoppingListRequest()
        } else {
            stopAnimation()
            ApiManager.processErrorFromResource(activity, response)
        }
    }

    private fun onLoadShoppingListResponse(resource: Resource<ShoppingList?>) {
        if (resource.processed) {
            return
        }

        resource.process()

        when (resource.status) {
            SUCCESS -> {
                // A successful response with no aisles or no data skips buildShoppingList. The
                // view model and both adapters are emptied instead.
                if (resource.data?.groceryAisles?.isNotEmpty() == true) {
                    buildShoppingList(resource.data)
                } else {
                    mShoppingListVM.shoppingListClear()
                    mShoppingListRecipeAdapter.clear()
                    mShoppingListAdapter.clear()
                    updateView()
                }
            }

            else -> {
                ApiManager.processErrorFromResource(activity, resource)
            }
        }
    }

    /**
     * Every visibility here comes from the login state and the counts. An ingredientCount of 0
     * shows the empty container, and an empty adapter hides its own list.
     */
    internal fun updateView() {
        if (SharedPrefsManager.isUserLoggedIn()) {
            binding.emptyText2.text = getString(R.string.empty_shopping_list)
        } else {
            binding.emptyText2.text = getString(R.string.empty_shopping_list_2)
        }

        binding.add.addLayout.visibility = if (SharedPrefsManager.isUserLoggedIn()) VISIBLE else GONE

        val itemCountText = buildItemCountText()
        binding.add.itemCount.text = itemCountText
        binding.add.itemCount.contentDescription = "$itemCountText in shopping list"

        binding.emptyContainer.visibility =
            if (mShoppingListVM.ingredientCount == 0) VISIBLE else GONE
        binding.recipes.recipeLayout.visibility =
            if (mShoppingListRecipeAdapter.count == 0) GONE else VISIBLE
        binding.shoppingList.visibility =
            if (mShoppingListAdapter.itemCount == 0) GONE else VISIBLE
    }

    private fun onClearShoppingListResponse(resource: Resource<Void?>) {
        if (resource.processed) {
            return
        }

        resource.process()

        when (resource.status) {
            SUCCESS -> {
                // Empties the view model and both adapters to match the cleared server list,
                // without a reload.
                mShoppingListVM.shoppingListClear()
                mShoppingListRecipeAdapter.clear()
                mShoppingListAdapter.clear()
                updateView()
            }

            else -> ApiManager.processErrorFromResource(activity, resource)
        }
    }

    private fun onDeleteRecipeResponse(resource: Resource<Void?>) {
        if (resource.processed) {
            return
        }

        resource.process()

        // The view model sets extraInfo to the deleted recipe's ID. Without it, the handler
        // returns before any UI change; the observer has already stopped the animation.
        val shoppingListRecipeID = resource.extraInfo as Int? ?: return

        // if current selected item, then remove selection
        if (mShoppingListVM.selectedShoppingListRecipe != null) {
            val selectedID = mShoppingListVM.selectedShoppingListRecipe?.id ?: -1

            if (selectedID == shoppingListRecipeID) {
                binding.recipes.recipeTitle.text = ""
                mShoppingListVM.selectedShoppingListRecipe = null
            }
        } else {
            binding.recipes.recipeTitle.text = ""
            mShoppingListVM.selectedShoppingListRecipe = null
        }

        if (resource.status == SUCCESS) {
            // On success, the recipe is removed, then each of its grocery items from the adapter
            // and the view model, then any aisles left empty. toList iterates over a separate list
            // of the IDs.
            val deletedItem = mShoppingListRecipeAdapter.removeById(shoppingListRecipeID)

            if (deletedItem != null) {
                deletedItem.groceryItemIDs?.toList()?.forEach { groceryItemID ->
                    mShoppingListAdapter.removeById(groceryItemID)
                    mShoppingListVM.removeIngredient(groceryItemID)
                }
                removeEmptyAisles()
                mShoppingListVM.removeRecipe(shoppingListRecipeID)
            }

            // Highlights and selection are cleared after any success, even when no matching recipe
            // was found in the adapter.
            mShoppingListRecipeAdapter.clearHighlights()
            mShoppingListVM.selectedShoppingListRecipe = null
            updateView()
        } else {
            ApiManager.processErrorFromResource(activity, resource)
        }
    }

    private fun onDeleteIngredientResponse(resource: Resource<Void?>) {
        if (resource.processed)
            return

        resource.process()

        // Without an ID in extraInfo, the failure is only logged; no error is shown even when the
        // request failed.
        val groceryItemID = resource.extraInfo as Int? ?: run {
            Timber.e("invalid groceryItemId")
            return
        }

        val existingItem = mShoppingListAdapter.getGroceryItemByShoppingListGroceryItemId(
            groceryItemID
        )
        // An item no longer in the adapter ends handling here, before the status is checked.
        if (existingItem == null) {
            Timber.e("groceryItem not found for groceryItemId: $groceryItemID")
            return
        }

        if (resource.status == SUCCESS) {
            // remove from vm list and adapter list
            mShoppingListAdapter.remove(existingItem)
            mShoppingListVM.removeIngredient(groceryItemID)
            // Aisles are pruned first. removeEmptyRecipes then sends a server delete for each
            // recipe left with no items, and those results come back through
            // onDeleteRecipeResponse.
            removeEmptyAisles()
            removeEmptyRecipes()
            updateView()
        } else {
            ApiManager.processErrorFromResource(activity, resource)
        }
    }

    // endregion

    // region data methods

    private fun removeEmptyRecipes() {
        // Each recipe the view model reports as empty starts its own delete request and animation.
        mShoppingListVM.removeEmptyRecipes().forEach { rec ->
            preformDeleteRecipeRequest(mShoppingListVM.shoppingListId, rec)
        }
    }

    // endregion

    private fun removeEmptyAisles() {
        // The view model returns the aisles it dropped, and their headers are removed from the
        // adapter here.
        mShoppingListVM.removeEmptyAisles().forEach {
            mShoppingListAdapter.remove(it)
        }
    }

    /**
     * The three dialog tags identify the confirm dialogs launched on parentFragmentManager.
     */
    companion object {
        val TAG: String = ShoppingListFragment::class.java.simpleName

        private const val CLEAR_ALL_CONFIRM_TAG = "confirmClearAll"
        private const val DELETE_RECIPE_CONFIRM_TAG = "confirmRecipeDelete"
        private const val DELETE_GROCERY_ITEM_CONFIRM_TAG = "confirmDeleteGItem"
    }
}
