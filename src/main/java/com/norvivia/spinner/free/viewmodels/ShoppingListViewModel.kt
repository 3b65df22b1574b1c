/*
 * Keeps the shopping list screen's data in memory and edits it locally, while server calls go
 * through ShoppingListRepository, which receives a MutableLiveData to put each result into. Screen
 * events go through a buffered channel: command launches a coroutine that sends the event, and
 * eventsFlow hands each event to a collector. Local edits change the loaded ShoppingList in place.
 * removeIngredient drops the ID from recipes and aisles, then removeEmptyAisles deletes aisles
 * left with no items and removeEmptyRecipes reports recipes with no IDs left. While shoppingList
 * is null, every local edit does nothing.
 */
package com.norvivia.spinner.free.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.GroceryAisle
import com.norvivia.spinner.free.models.GroceryAisleItem
import com.norvivia.spinner.free.models.GroceryItem
import com.norvivia.spinner.free.models.ShoppingList
import com.norvivia.spinner.free.models.ShoppingListAddItemRequest
import com.norvivia.spinner.free.models.ShoppingListAddItemResponse
import com.norvivia.spinner.free.models.ShoppingListRecipe
import com.norvivia.spinner.free.repositories.ShoppingListRepository

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import timber.log.Timber

class ShoppingListViewModel : ViewModel() {

    sealed class ShoppingListEvent {
        object ClearShoppingList : ShoppingListEvent()
        data class DeleteIngredient(val groceryItem: GroceryItem) : ShoppingListEvent()
        data class DeleteRecipe(val shoppingListRecipe: ShoppingListRecipe) : ShoppingListEvent()
        data class DeleteRecipeCanceled(val shoppingListRecipe: ShoppingListRecipe) : ShoppingListEvent()
    }

    /**
     * BUFFERED gives the channel a default-sized buffer, so send suspends only when it is full.
     * receiveAsFlow delivers each event to just one collector, even if several are collecting.
     */
    private val eventChannel = Channel<ShoppingListEvent>(Channel.BUFFERED)
    val eventsFlow = eventChannel.receiveAsFlow()

    /**
     * Sending inside a viewModelScope coroutine lets callers that cannot suspend post events. Any
     * pending send is cancelled when the ViewModel is cleared.
     */
    fun command(event: ShoppingListEvent) {
        viewModelScope.launch {
            eventChannel.send(event)
        }
    }

    // Properties
    var inDeleteMode: Boolean = false
    var selectedShoppingListRecipe: ShoppingListRecipe? = null
    /**
     * Decremented by removeIngredient but never below zero, and reset to zero by
     * shoppingListClear.
     */
    var ingredientCount = 0 // Grand total

    var shoppingList: ShoppingList? = null

    // Returns shoppingListID, or 0 when no shopping list is loaded
    val shoppingListId: Int get() {
        shoppingList?.let {
            return it.shoppingListID
        }
        return 0
    }

    /**
     * Empties the aisle and recipe lists in place, so the ShoppingList object and its
     * shoppingListID stay loaded. Lists that are null are skipped.
     */
    fun shoppingListClear() {
        ingredientCount = 0

        shoppingList?.let {
            it.groceryAisles?.clear()
            it.recipes?.clear()
        }
    }

    /**
     * Zero is accepted and only negative IDs are rejected. The count drops even if no recipe or
     * aisle holds the ID.
     */
    fun removeIngredient(shoppingListGroceryItemID: Int) {
        if (shoppingListGroceryItemID >= 0) {
            if (ingredientCount > 0) {
                ingredientCount--
            }
            // Removes ingredient from recipe
            removeIngredientFromRecipe(shoppingListGroceryItemID)
            // Removes ingredient from aisle
            removeIngredientFromAisle(shoppingListGroceryItemID)
        } else {
            Timber.e("shoppingListVM.removeIngredient invalid groceryItemID: $shoppingListGroceryItemID")
        }
    }

    /**
     * Returning straight after removeAt keeps the index loop from reading past the shortened list.
     * Only the first match goes, so recipe IDs [4, 7, 7] with 7 removed leave [4, 7].
     */
    fun removeRecipe(shoppingListRecipeId: Int) {
        shoppingList?.recipes?.let {
            for (index in 0 until it.size) {
                val nextRecipe = it[index]
                // Compare unique shoppingListRecipeID
                if (nextRecipe.shoppingListRecipeID == shoppingListRecipeId) {
                    it.removeAt(index)
                    return
                }
            }
        }
    }

    /**
     * Works across all recipes. Each recipe that holds the ID loses one occurrence of it.
     */
    private fun removeIngredientFromRecipe(groceryItemId: Int) {
        var groceryItemIDs: MutableList<Int>? // For ease of reading
        var nextRecipe: ShoppingListRecipe

        shoppingList?.let {
            it.recipes?.let { recipes ->
                for (index in recipes.indices) {
                    nextRecipe = recipes[index]

                    // For ease of reading
                    groceryItemIDs = nextRecipe.groceryItemIDs

                    // Remove the first matching ID from every recipe that references it
                    groceryItemIDs?.let { ids ->
                        for (nextGroceryItemID in ids) {
                            if (nextGroceryItemID == groceryItemId) {
                                // On a MutableList<Int>, remove takes a value, not an index, so it
                                // drops the first equal entry: [3, 5, 3] becomes [5, 3].
                                ids.remove(nextGroceryItemID)
                                // The break is needed because removing from a list inside a
                                // for-each over it would throw ConcurrentModificationException on
                                // the next step.
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches on shoppingListGroceryItemID and returns after the first removal in any aisle, so at
     * most one item goes. The aisle it leaves may be empty until removeEmptyAisles runs.
     */
    private fun removeIngredientFromAisle(groceryItemId: Int) {
        var aisleItems: MutableList<GroceryAisleItem>? // For ease of reading

        shoppingList?.let {
            it.groceryAisles?.let { aisles ->
                for (index in aisles.indices) {
                    // For ease of reading
                    aisleItems = aisles[index].items

                    aisleItems?.let { items ->
                        for (index2 in items.indices) {
                            items[index2].groceryItem?.let { groceryItem ->
                                // Compare groceryItemID of ingredient being deleted, to items in each aisle
                                if (groceryItemId == groceryItem.shoppingListGroceryItemID) {
                                    items.removeAt(index2)

                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun removeAisle(groceryAisle: GroceryAisle) {
        shoppingList?.groceryAisles?.remove(groceryAisle)
    }

    /**
     * Aisles are gathered first and removed afterwards, so the list is not changed while it is
     * being indexed. Returns the removed aisles, or an empty list when nothing is loaded.
     */
    fun removeEmptyAisles(): List<GroceryAisle> {
        val emptyAisles = mutableListOf<GroceryAisle>()
        var nextAisle: GroceryAisle
        var aisleItems: MutableList<GroceryAisleItem>? = null // For ease of reading

        shoppingList?.groceryAisles?.let {
            // Determine which aisles have no groceryItems
            for (index in it.indices) {
                nextAisle = it[index]

                // For readability
                aisleItems = nextAisle.items

                // Add empty aisle to list
                if (aisleItems?.isEmpty() != false) {
                    emptyAisles.add(nextAisle)
                }
            }
            // Remove all empty aisle from shoppingList
            emptyAisles.forEach { emptyAisle ->
                removeAisle(emptyAisle)
            }
        }
        return emptyAisles
    }

    /**
     * Only reports recipes; nothing is removed from shoppingList, so the caller decides what to do
     * with them. Recipes whose ID list is null count as empty.
     */
    fun removeEmptyRecipes(): MutableList<ShoppingListRecipe> {
        val emptyRecipes = mutableListOf<ShoppingListRecipe>()
        var recipe: ShoppingListRecipe
        var groceryItemIDs: MutableList<Int>? = null // For ease of reading

        shoppingList?.recipes?.let {
            // Add to emptyRecipes, all recipes whose groceryItemIDs list is empty
            var index = 0

            while (index < it.size) {
                recipe = it[index]
                groceryItemIDs = recipe.groceryItemIDs

                // This recipe has 0 ingredients remaining in list
                if (groceryItemIDs.isNullOrEmpty()) {
                    // Add to list
                    emptyRecipes.add(recipe)
                }
                ++index
            }
        }
        return emptyRecipes
    }

    /**
     * The repository sets this LiveData with the result; observers read it instead of getting a
     * return value.
     */
    val getShoppingListResponse = MutableLiveData<Resource<ShoppingList>>()
    fun requestShoppingList() {
        ShoppingListRepository.getShoppingList(getShoppingListResponse)
    }

    /**
     * The JvmName renames the generated getter so it does not clash on the JVM with the explicit
     * getAddIngredientResponse function below. The same holds for the other three renamed
     * properties.
     */
    @get:JvmName("addIngredientResponseLiveData")
    val addIngredientResponse = MutableLiveData<Resource<ShoppingListAddItemResponse>>()
    fun requestAddIngredient(user_id: Int, request: ShoppingListAddItemRequest) {
        ShoppingListRepository.shoppingListAddItem(user_id, request, addIngredientResponse)
    }

    @get:JvmName("deleteIngredientResponseLiveData")
    val deleteIngredientResponse = MutableLiveData<Resource<Void>>()
    /**
     * The shoppingListId parameter shadows the property of the same name, so callers must pass the
     * ID themselves.
     */
    fun requestDeleteIngredient(shoppingListId: Int, groceryItemId: Int) {
        ShoppingListRepository.shoppingListDeleteItem(
            shoppingListId, groceryItemId,
            deleteIngredientResponse
        )
    }

    @get:JvmName("deleteRecipeResponseLiveData")
    val deleteRecipeResponse = MutableLiveData<Resource<Void>>()
    fun requestDeleteRecipe(shoppingListId: Int, shoppingListRecipeId: Int) {
        ShoppingListRepository.deleteRecipeShoppingList(shoppingListId, shoppingListRecipeId,
            deleteRecipeResponse)
    }

    @get:JvmName("clearShoppingListResponseLiveData")
    val clearShoppingListResponse = MutableLiveData<Resource<Void>>()
    // The screen reads these four results through Java-style getters.
    fun getAddIngredientResponse() = addIngredientResponse
    fun getDeleteIngredientResponse() = deleteIngredientResponse
    fun getDeleteRecipeResponse() = deleteRecipeResponse
    fun getClearShoppingListResponse() = clearShoppingListResponse

    /**
     * Takes a user ID rather than the list ID. It does not touch the local copy, so
     * shoppingListClear has to be called separately to empty it.
     */
    fun requestClearShoppingList(userId: Int) {
        ShoppingListRepository.shoppingListClear(userId, clearShoppingListResponse)
    }


}
