/*
 * Lists a recipe's directions in a RecyclerView and adds a closing step after them. setData
 * replaces the contents only when given a non-empty list. It then appends a synthetic direction
 * whose ordinal follows the given count and whose text comes from a string resource. setSelected
 * stores one highlighted position and redraws all rows. bind colours each row by that position,
 * hides the step number for personal recipes, and passes the clicked position and direction to the
 * optional listener.
 */
package com.norvivia.spinner.free.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.databinding.ItemRecipeDirectionBinding
import com.norvivia.spinner.free.models.Direction

class DirectionsAdapter(private val context: Context,
                        private val itemClickListener: ((position: Int, direction: Direction) -> Unit)? = null) : RecyclerView.Adapter<DirectionsAdapter.DirectionsViewHolder>() {
    private val directionsList = ArrayList<Direction>()
    /**
     * NO_POSITION means no row is highlighted until setSelected is called.
     */
    private var mSelectedPosition = RecyclerView.NO_POSITION

    inner class DirectionsViewHolder(itemBinding: ItemRecipeDirectionBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        private val ordinalText = itemBinding.itemRecipeDirectionOrdinalTextView
        private val displayValueText = itemBinding.itemRecipeDirectionDisplayValueTextView
        private val row = itemBinding.root

        fun bind(direction: Direction, position: Int) {
            ordinalText.text = direction.ordinal.toString()
            displayValueText.text = direction.displayValue

            if (itemClickListener != null) {
                // The lambda captures the position passed to bind, so it reports the position at
                // bind time.
                row.setOnClickListener { itemClickListener.invoke(position, direction) }
            }

            val recipe = direction.recipe
            // Personal recipes show no step number, and every other direction, including one with
            // a null recipe, shows it.
            if (recipe != null && recipe.isPersonalRecipe) {
                ordinalText.visibility = View.GONE
            } else {
                ordinalText.visibility = View.VISIBLE
            }
            // Every bind sets both colour states, so a recycled row never keeps the highlight of
            // the row it showed before.
            if (mSelectedPosition == position) {
                row.setBackgroundColor(ContextCompat.getColor(context, R.color.ar_button_transparent))
                ordinalText.setTextColor(ContextCompat.getColor(context, R.color.orange_button))
            } else {
                row.setBackgroundColor(ContextCompat.getColor(context, R.color.background_white))
                ordinalText.setTextColor(ContextCompat.getColor(context, R.color.dark_text_color))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectionsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemRecipeDirectionBinding.inflate(inflater, parent, false)
        return DirectionsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DirectionsViewHolder, position: Int) {
        val direction = directionsList[position]
        holder.bind(direction, position)
    }

    override fun getItemCount(): Int {
        return directionsList.size
    }

    fun setData(data: List<Direction>?) {
        // A null or empty list returns early and leaves the current rows and their display
        // unchanged.
        if (!data.isNullOrEmpty()) {
            // With four directions, the appended step gets ordinal 5.
            val lastDirectionIndex = data.size + 1
            val direction = Direction().apply {
                ordinal = lastDirectionIndex
                displayValue = context.getString(R.string.recipe_last_direction)
                // The closing step reuses the first direction's recipe, so the personal-recipe
                // check in bind treats it like the other steps.
                recipe = data[0].recipe
                // A timestamp of -1 marks the closing step as having no video position.
                videoTimestamp = -1
            }

            directionsList.clear()
            directionsList.addAll(data)
            directionsList.add(direction)

            notifyDataSetChanged()
        }
    }

    fun setSelected(position: Int) {
        // Skips the full redraw when the highlighted position is unchanged.
        if (mSelectedPosition != position) {
            mSelectedPosition = position
            notifyDataSetChanged()
        }
    }

    val selected: Int
        get() = mSelectedPosition
}
