/*
 * A RecyclerView adapter that shows one flat list mixing aisle headings and grocery items,
 * choosing the row layout from each entry's isCategory flag. Callers fill it with add or addAll
 * and remove rows either by object or by shoppingListGroceryItemID. They also flip each item's
 * recipeSelection and isHighlight flags. Every mutator edits mItems first and then sends the
 * matching fine-grained notification, so only the affected rows rebind. Binding reads those flags
 * to strike through and recolor rows, sets padding in dp converted with the constructor context,
 * and forwards clicks and long clicks to the two callbacks.
 */
package com.norvivia.spinner.free.adapters

import android.content.Context
import android.graphics.Paint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.databinding.ShoppingListItemBinding
import com.norvivia.spinner.free.databinding.ShoppingListItemCategoryBinding
import com.norvivia.spinner.free.models.CategorizedListItem
import com.norvivia.spinner.free.models.GroceryAisle
import com.norvivia.spinner.free.models.GroceryItem
import timber.log.Timber

class ShoppingListAdapter(
    private val context: Context,
    private val ingredientClickListener: (viewHolder: IngredientViewHolder, viewHolderPos: Int, item: GroceryItem) -> Unit,
    private val ingredientLongClickListener: (viewHolder: IngredientViewHolder, viewHolderPos: Int, item: GroceryItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private enum class ViewType {
        Category,
        Ingredient
    }

    private val mItems = mutableListOf<CategorizedListItem>()

    /**
     * Scans the list linearly and skips category rows. It returns the first GroceryItem whose
     * groceryAisleItem carries the given ID, or null when nothing matches or groceryAisleItem is
     * null.
     */
    fun getGroceryItemByShoppingListGroceryItemId(shoppingListGroceryItemID: Int): GroceryItem? {
        mItems.forEach { item ->
            if (!item.isCategory) {
                // This cast assumes that every entry whose isCategory is false is a GroceryItem.
                val groceryItem = item as GroceryItem
                if (groceryItem.groceryAisleItem?.shoppingListGroceryItemID == shoppingListGroceryItemID) {
                    return groceryItem
                }
            }
        }
        return null
    }

    fun clear() {
        // The size is read before clearing because notifyItemRangeRemoved needs the old count. An
        // empty list sends no notification.
        val count = mItems.size
        if (count > 0) {
            mItems.clear()
            notifyItemRangeRemoved(0, count)
        }
    }

    fun add(position: Int, item: CategorizedListItem) {
        mItems.add(position, item)
        notifyItemInserted(position)
    }

    fun add(item: CategorizedListItem) {
        mItems.add(item)
        notifyItemInserted(mItems.size - 1)
    }

    fun addAll(items: List<CategorizedListItem>) {
        // New rows start at the old size: with 5 existing items and 3 added, the notified range
        // starts at 5 with a count of 3.
        val sizeBeforeAdd = mItems.size

        mItems.addAll(items)

        notifyItemRangeInserted(sizeBeforeAdd, items.size)
    }

    private fun removeAt(index: Int) {
        // indexOf returns -1 for an absent item, so this check turns a missing item into a warning
        // log instead of an exception.
        if (index in mItems.indices) {
            mItems.removeAt(index)
            notifyItemRemoved(index)
        } else {
            Timber.w("OOB")
        }
    }

    /**
     * Does nothing when no grocery item has that ID.
     */
    fun removeById(shoppingListGroceryItemID: Int) {
        val groceryItem = getGroceryItemByShoppingListGroceryItemId(shoppingListGroceryItemID)

        if (groceryItem != null) {
            remove(groceryItem)
        }
    }

    fun remove(item: CategorizedListItem) {
        val index = indexOf(item)
        removeAt(index)
    }

    private fun indexOf(item: CategorizedListItem): Int {
        // List.indexOf matches with equals and returns the first occurrence, so lookups depend on
        // how CategorizedListItem defines equality.
        val index = mItems.indexOf(item)
        return index
    }

    /**
     * Notifies only when the flag actually changes, which avoids a needless rebind of an unchanged
     * row.
     */
    fun setRecipeIngredientsTextColor(groceryItem: GroceryItem, selected: Boolean) {
        val index = indexOf(groceryItem)
        if (index in mItems.indices) {
            val item = mItems[index] as GroceryItem?
            if (item != null) {
                if (item.recipeSelection != selected) {
                    item.recipeSelection = selected
                    notifyItemChanged(index)
                }
            }
        } else {
            Timber.e("groceryItem not found in IngredientAdapter")
        }
    }

    /**
     * This follows the same pattern as setRecipeIngredientsTextColor but for the checked-off flag,
     * which drives the strike-through and background in binding.
     */
    fun setHighlight(groceryItem: GroceryItem, highlight: Boolean) {
        val index = indexOf(groceryItem)
        if (index in mItems.indices) {
            val item = mItems[index] as GroceryItem?
            if (item != null) {
                if (item.isHighlight != highlight) {
                    item.isHighlight = highlight
                    notifyItemChanged(index)
                }
            }
        } else {
            Timber.e("groceryItem not found in IngredientAdapter")
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = mItems[position]

        // The ordinal becomes the view type int, and onCreateViewHolder turns it back with
        // values()[viewType].
        return if (item.isCategory) ViewType.Category.ordinal else ViewType.Ingredient.ordinal
    }

    /**
     * Converts dp to whole pixels using the current display metrics, truncating the fraction. For
     * example, 10dp at density 2.0 gives 20px.
     */
    private fun applyDimension(n: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            n,
            context.resources.displayMetrics
        ).toInt()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (ViewType.values()[viewType]) {
            ViewType.Category -> {
                val binding = ShoppingListItemCategoryBinding.inflate(LayoutInflater.from(parent.context) , parent, false)
                return CategoryViewHolder(binding)
            }
            ViewType.Ingredient -> {
                val binding = ShoppingListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return IngredientViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (ViewType.values()[getItemViewType(position)]) {
            ViewType.Category -> {
                val viewHolder = holder as CategoryViewHolder
                val item = mItems[position] as GroceryAisle? ?: return
                val itemName = item.name
                viewHolder.categoryName.text = itemName
                viewHolder.categoryName.contentDescription = "$itemName aisle"
            }
            ViewType.Ingredient -> {
                val viewHolder = holder as IngredientViewHolder
                val item = mItems[position] as GroceryItem? ?: return

                // Set CLICK listener
                viewHolder.topLayout.setOnClickListener {
                    // adapterPosition is read when the click happens, not at bind time, so it
                    // reflects later inserts or removals. It is RecyclerView.NO_POSITION (-1) if
                    // the row has already been removed.
                    ingredientClickListener.invoke(viewHolder, viewHolder.adapterPosition, item)
                }

                // Set LONG-CLICK listener
                viewHolder.topLayout.setOnLongClickListener {
                    ingredientLongClickListener.invoke(viewHolder, viewHolder.adapterPosition, item)
                    // Returning true consumes the long press, so a normal click does not also
                    // fire.
                    true
                }

                // Set top item text
                viewHolder.itemName.text = item.displayValue
                // Screen readers hear the name followed by ", checked off" when the item is
                // highlighted.
                viewHolder.topLayout.contentDescription = item.displayValue + ingredientCheckedTxt(item)

                // Set top item highlight
                viewHolder.setHighlight(item)

                // Set top item text color
                viewHolder.setTextColor(item)

                // DIVIDER - hidden under the last item.
                viewHolder.divider.visibility = if (item.isLastItem) View.INVISIBLE else View.VISIBLE

                // PADDING
                val padLeft = applyDimension(10f)
                val padTop: Int
                val padBottom: Int
                // First rows get 10dp of top padding and 12dp of bottom padding, last rows get
                // 10dp on both, and middle rows get 20dp on both. If an item is both first and
                // last, first wins.
                if (item.isLastItem || item.isFirstItem) {
                    if (item.isFirstItem) {
                        padTop = applyDimension(10f)
                        padBottom = applyDimension(12f)
                    } else if (item.isLastItem) {
                        padTop = applyDimension(10f)
                        padBottom = applyDimension(10f)
                    } else {
                        padTop = padLeft
                        padBottom = padLeft
                    }
                } else {
                    padTop = applyDimension(20f)
                    padBottom = padTop
                }
                viewHolder.itemName.setPadding(padLeft, padTop, 0, padBottom)

                // LAST item in the list - extra padding above and below.
                if (position == mItems.size - 1) {
                    val extraBottomSpace = applyDimension(20f)
                    viewHolder.itemName.setPadding(padLeft, extraBottomSpace, 0, extraBottomSpace)
                }
            }
        }
    }

    private fun ingredientCheckedTxt(groceryItem: GroceryItem): String {
        return if (groceryItem.isHighlight) ", checked off" else ""
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    class IngredientViewHolder(val binding: ShoppingListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var topLayout: RelativeLayout = binding.topContainer
        var itemName: TextView = binding.itemName
        var divider: View = binding.myDivider

        /**
         * OR sets the strike-through bit whether or not it was already on.
         */
        private fun addStrikeOutText() {
            itemName.paintFlags = itemName.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        private fun removeStrikeOutText() {
            // XOR clears the bit only after the check confirms it is set. Without the check, XOR
            // would turn strike-through on for rows that lacked it.
            if (itemName.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG > 0) {
                itemName.paintFlags = itemName.paintFlags xor Paint.STRIKE_THRU_TEXT_FLAG
            }
        }

        /**
         * Rows marked by recipeSelection use the orange highlight color, and all other rows use
         * the normal list text color.
         */
        fun setTextColor(groceryItem: GroceryItem) {
            val textColor =
                if (groceryItem.recipeSelection) R.color.orange_highlight else R.color.shoppingList_text_color
            itemName.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    textColor

                )
            )
        }

        /**
         * Both branches set the strike-through and the background explicitly. Holders are
         * recycled, so a reused row would otherwise keep the previous item's styling.
         */
        fun setHighlight(groceryItem: GroceryItem) {
            if (groceryItem.isHighlight) {
                addStrikeOutText()
                topLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        binding.root.context,
                        R.color.list_crossout_bg
                    )
                )
            } else {
                removeStrikeOutText()
                topLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        binding.root.context,
                        R.color.background_white
                    )
                )
            }
        }
    }

    class CategoryViewHolder(binding: ShoppingListItemCategoryBinding) : RecyclerView.ViewHolder(binding.root) {
        var categoryName: TextView = binding.categoryName
    }
}
