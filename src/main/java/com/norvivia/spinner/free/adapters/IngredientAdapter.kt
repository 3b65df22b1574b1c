/*
 * Lists recipe ingredients, each with a checkbox that sends the ingredient to a shopping list
 * through an IngredientsClickListener. setData replaces the rows and drops those whose display
 * value is blank. setIngredientsInShoppingList swaps in the map of ingredient ids already in the
 * list and rebinds all rows, so their checkboxes follow it. Each bind first removes the old
 * checkbox listener, so setting isChecked for the new row cannot fire the previous row's handler.
 * When mIsFromVideo is true, checkboxes are hidden and no click handlers are attached.
 */
package com.norvivia.spinner.free.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.databinding.ItemRecipeIngredientBinding
import com.norvivia.spinner.free.models.Ingredient
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.views.IngredientsClickListener

class IngredientAdapter(private val mIsFromVideo: Boolean = false) : RecyclerView.Adapter<IngredientAdapter.IngredientViewHolder>() {

    /**
     * Filled only by setData, which also keeps blank ingredients out of it.
     */
    val ingredientList: MutableList<Ingredient> = arrayListOf()
    /**
     * Keyed by ingredient id; a row counts as already in the list when its id maps to any value,
     * including false, because only a null lookup is tested.
     */
    private var mShoppingListMap: Map<Int?, Boolean> = hashMapOf()

    private var ingredientsClickListener: IngredientsClickListener? = null

    inner class IngredientViewHolder(binding: ItemRecipeIngredientBinding) : RecyclerView.ViewHolder(binding.root) {

        private val checkBox: CheckBox = binding.itemRecipeIngredientCheckBox
        private val displayValue: TextView = binding.itemRecipeIngredientDisplayValueTextView
        /**
         * Read once from the inflated layout, so a recycled holder that last showed an unlimited
         * row can get back the layout's own limit.
         */
        private val defaultMaxLines: Int = displayValue.maxLines

        fun bind(ingredient: Ingredient) {
            //Clear out old listener
            checkBox.setOnCheckedChangeListener(null)

            displayValue.text = ingredient.displayValue
            //Fix for Talkback reading out hyphens in ingredients
            displayValue.contentDescription = ingredient.displayValue.replace("-", " ")

            if (mShoppingListMap.isNotEmpty()) {
                val ingredientId = ingredient.ingredientId
                checkBox.isChecked = mShoppingListMap[ingredientId] != null
            } else {
                //This is needed for recycler view when a checkbox gets unchecked it can still check upon scroll
                checkBox.isChecked = false
            }

            // Rows without a displayType show their full text and no checkbox; rows with one show
            // a checkbox and keep the default line limit.
            if (ingredient.displayType == null) {
                displayValue.maxLines = Integer.MAX_VALUE
                checkBox.visibility = View.GONE
            } else {
                displayValue.maxLines = defaultMaxLines
                checkBox.visibility = View.VISIBLE
            }

            // Video mode hides the checkbox even for rows that have a displayType.
            if (mIsFromVideo) {
                checkBox.visibility = View.GONE
            } else {
                checkBox.setOnCheckedChangeListener { _, isChecked ->
                    //A checked ingredient can't be unchecked again
                    if (!isChecked) {
                        checkBox.isChecked = true
                        return@setOnCheckedChangeListener
                    }

                    if (!SharedPrefsManager.isUserLoggedIn()) {
                        checkBox.isChecked = false
                    }

                    // An id already in the map keeps the box checked; any other id goes to the
                    // listener together with the checkbox, so the receiver can set its final
                    // state.
                    if (mShoppingListMap[ingredient.ingredientId] != null) {
                        checkBox.isChecked = true
                    } else {
                        ingredientsClickListener?.onIngredientClicked(ingredient, false, checkBox)
                    }
                }

                // Tapping the text does the same as checking the box, and does nothing when the
                // box is already checked.
                displayValue.setOnClickListener {
                    if (checkBox.isChecked) {
                        return@setOnClickListener
                    }

                    if (SharedPrefsManager.isUserLoggedIn()) {
                        checkBox.isChecked = false
                    }

                    if (mShoppingListMap[ingredient.ingredientId] != null) {
                        checkBox.isChecked = true
                    } else {
                        ingredientsClickListener?.onIngredientClicked(ingredient, false, checkBox)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IngredientViewHolder {
        val binding = ItemRecipeIngredientBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return IngredientViewHolder(binding)
    }

    override fun onBindViewHolder(holder: IngredientViewHolder, position: Int) {
        holder.bind(ingredientList[position])
    }

    override fun getItemCount(): Int {
        return ingredientList.size
    }

    /**
     * Runs through all the ingredients and adds the non-blank ones to the adapter's data set
     *
     */
    fun setData(ingredients: List<Ingredient>?) {
        // A null list leaves the current rows in place, while an empty list clears them; a value
        // made only of spaces counts as blank and is skipped.
        ingredients?.let {
            ingredientList.clear()
            it.forEach { ingredient ->
                if (!ingredient.displayValue.isBlank()) {
                    ingredientList.add(ingredient)
                }
            }
            notifyDataSetChanged()
        }
    }

    fun setIngredientsInShoppingList(shoppingListMap: Map<Int?, Boolean>) {
        // The click listener is detached while the map is replaced and restored once the refresh
        // has been requested.
        val savedClickListener = ingredientsClickListener
        ingredientsClickListener = null

        mShoppingListMap = shoppingListMap
        notifyDataSetChanged()

        //Re-instate the ingredient click listener
        ingredientsClickListener = savedClickListener
    }

    fun setIngredientsClickListener(listener: IngredientsClickListener?) {
        ingredientsClickListener = listener
    }
}
