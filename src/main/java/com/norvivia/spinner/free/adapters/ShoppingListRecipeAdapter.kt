/*
 * Keeps an in-memory list of shopping-list recipes for a RecyclerView and reports each insert,
 * removal or change so only the affected rows rebind. Each item's display mode (DEFAULT, DELETE or
 * HIGHLIGHT) lives on the model object itself, so the mode methods change the model and then
 * notify, and the view holder reads the mode again on every bind. Click, delete and long-click
 * callbacks come in through the constructor and are attached to each row as it binds.
 */
package com.norvivia.spinner.free.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.databinding.ListItemShoppingListRecipeBinding
import com.norvivia.spinner.free.models.ShoppingListRecipe
import com.norvivia.spinner.free.models.ShoppingListRecipe.Mode.DEFAULT
import com.norvivia.spinner.free.models.ShoppingListRecipe.Mode.DELETE
import com.norvivia.spinner.free.models.ShoppingListRecipe.Mode.HIGHLIGHT
import com.squareup.picasso.Picasso
import timber.log.Timber

class ShoppingListRecipeAdapter(
    private val recipeClickDeleteListener: (ShoppingListRecipe) -> Unit,
    private val recipeClickListener: (ShoppingListRecipe) -> Unit,
    private val recipeLongClickListener: (ShoppingListRecipe) -> Boolean
) : RecyclerView.Adapter<ShoppingListRecipeAdapter.ShoppingListRecipeViewHolder>() {

    private val mItems: MutableList<ShoppingListRecipe> = mutableListOf()

    /**
     * Returns null instead of throwing for any position outside 0 until size.
     */
    fun getItem(position: Int): ShoppingListRecipe? {
        if (mItems.size > position && position >= 0) {
            return mItems[position]
        }
        return null
    }

    val count: Int
        get() = mItems.size

    fun clear() {
        // The size is captured before clearing so the removal notice covers every old row; an
        // empty list sends no notice.
        val size = mItems.size
        if (size > 0) {
            mItems.clear()
            notifyItemRangeRemoved(0, size)
        }
    }

    fun addAll(list: List<ShoppingListRecipe>?) {
        if (list.isNullOrEmpty()) return
        // The old size is the first new position, e.g. 3 existing items plus 2 added are reported
        // as 2 inserted at position 3.
        val size = mItems.size
        mItems.addAll(list)
        notifyItemRangeInserted(size, list.size)
    }

    private fun removeAt(position: Int): ShoppingListRecipe? {
        val item: ShoppingListRecipe?
        if (position < mItems.size && position >= 0) {
            // The -1 from a failed indexOf fails this bounds check and returns null after the
            // warning.
            notifyItemRemoved(position)
            item = mItems.removeAt(position)
            return item
        }
        Timber.w("OOB")
        return null
    }

    fun remove(shoppingListRecipe: ShoppingListRecipe): ShoppingListRecipe? {
        // Finds the item by equality, not by ID.
        return removeAt(indexOf(shoppingListRecipe))
    }

    fun removeById(shoppingListRecipeID: Int): ShoppingListRecipe? {
        // Only the first item with a matching ID is removed.
        for (shoppingListRecipe in mItems) {
            if (shoppingListRecipe.shoppingListRecipeID == shoppingListRecipeID) {
                return remove(shoppingListRecipe)
            }
        }
        return null
    }

    private fun indexOf(shoppingListRecipe: ShoppingListRecipe?): Int {
        return mItems.indexOf(shoppingListRecipe)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShoppingListRecipeViewHolder {
        val binding: ListItemShoppingListRecipeBinding =
            ListItemShoppingListRecipeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return ShoppingListRecipeViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ShoppingListRecipeViewHolder,
        position: Int
    ) {
        // Each callback captures the item bound here and is replaced on every rebind, so a
        // recycled row never fires for its previous item.
        val shoppingListRecipe: ShoppingListRecipe = mItems[position]
        holder.bind(shoppingListRecipe)
        holder.deleteBtn.setOnClickListener {
            recipeClickDeleteListener(
                shoppingListRecipe
            )
        }
        holder.recipeImage.setOnClickListener { recipeClickListener(shoppingListRecipe) }
        holder.recipeImage.setOnLongClickListener {
            recipeLongClickListener(shoppingListRecipe)
        }
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    /**
     * Resets every item, including ones in DELETE mode, to DEFAULT and clears their highlight
     * flags.
     */
    fun clearHighlights() {
        if (itemCount == 0) {
            return
        }
        for (item in mItems) {
            item.mode = DEFAULT
            item.isHighlight = false
        }
        notifyItemRangeChanged(0, mItems.size)
    }

    fun enableHighlightMode(status: Boolean, shoppingListRecipe: ShoppingListRecipe?) {
        // Matches by ID, so at most the items sharing that ID end up highlighted; a false status
        // or null recipe resets all items to DEFAULT.
        for (item in mItems) {
            if (status && shoppingListRecipe != null && item.shoppingListRecipeID == shoppingListRecipe.shoppingListRecipeID) {
                item.isHighlight = true
                item.mode = HIGHLIGHT
            } else {
                item.isHighlight = false
                item.mode = DEFAULT
            }
        }
        // Every item may have changed, so the whole list is refreshed.
        notifyDataSetChanged()
    }

    val hasHighlightedItem: Boolean
        get() {
            // Reads the isHighlight flag rather than the mode, so an item moved to DELETE by
            // enableDeleteMode still counts if it was highlighted.
            for (item in mItems) {
                if (item.isHighlight) {
                    return true
                }
            }
            return false
        }

    fun enableDefaultMode(shoppingListRecipe: ShoppingListRecipe) {
        // Looks the item up by equality; an item not in the list is ignored. Only the mode changes
        // here, and isHighlight keeps its value.
        val index = mItems.indexOf(shoppingListRecipe)
        if (index == -1) {
            return
        }
        mItems[index].mode = DEFAULT
        notifyItemChanged(index)
    }

    fun enableDeleteMode(shoppingListRecipe: ShoppingListRecipe) {
        // Same lookup as enableDefaultMode; only this row rebinds, now showing the delete button.
        val index = mItems.indexOf(shoppingListRecipe)
        if (index == -1) {
            return
        }
        mItems[index].mode = DELETE
        notifyItemChanged(index)
    }

    class ShoppingListRecipeViewHolder(val binding: ListItemShoppingListRecipeBinding) :
        RecyclerView.ViewHolder(binding.root) {

        val deleteBtn: Button = binding.deleteBtn
        val recipeImage: ImageView = binding.recipeImage
        private val recipeImageContainer: FrameLayout = binding.recipeImageContainer
        private val highlightSection: View = binding.highlightSection

        fun bind(shoppingListRecipe: ShoppingListRecipe) {
            setMode(shoppingListRecipe.mode)

            // When there is no photo or the URL is blank, the launcher icon is loaded explicitly,
            // so a recycled view does not keep the previous recipe's image.
            var urlBound = false
            if (shoppingListRecipe.recipe != null && shoppingListRecipe.recipe?.photo != null) {
                val urlString = shoppingListRecipe.recipe?.photo?.urlString
                if (!urlString.isNullOrBlank()) {
                    urlBound = true
                    Picasso.get().load(urlString)
                        .placeholder(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher)
                        .into(recipeImage)
                }
            }

            if (!urlBound) {
                Picasso.get().load(R.drawable.ic_launcher).into(recipeImage)
            }

            // For example, mode HIGHLIGHT with a null title gives "Unselect ingredients for this
            // recipe".
            val recipeName: String = shoppingListRecipe.recipe?.title ?: "this recipe"
            recipeImage.contentDescription =
                getModeText(shoppingListRecipe.mode).toString() + " ingredients for " + recipeName

        }

        private fun getModeText(mode: ShoppingListRecipe.Mode): String {
            // DELETE and HIGHLIGHT both read as "Unselect".
            return when (mode) {
                DEFAULT -> "Select"
                else -> "Unselect"
            }
        }

        private fun setMode(mode: ShoppingListRecipe.Mode) {
            when (mode) {
                DEFAULT -> {
                    // INVISIBLE rather than GONE keeps the highlight section's space in the
                    // layout, so the row does not change size when highlighting toggles.
                    highlightSection.visibility = View.INVISIBLE
                    recipeImageContainer.visibility = View.VISIBLE
                    deleteBtn.visibility = View.GONE
                }
                DELETE -> {
                    highlightSection.visibility = View.GONE
                    // In delete mode the image container is hidden and only the delete button is
                    // shown.
                    recipeImageContainer.visibility = View.GONE
                    deleteBtn.visibility = View.VISIBLE
                }
                HIGHLIGHT -> {
                    highlightSection.visibility = View.VISIBLE
                    recipeImageContainer.visibility = View.VISIBLE
                    deleteBtn.visibility = View.GONE
                }
                else -> {}
            }
        }
    }
}
