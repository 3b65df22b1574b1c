/*
 * Feeds a horizontal list view with an endless, wrapping row of dinner items. getCount reports
 * Int.MAX_VALUE, and getItem folds any position onto the item list by modulo, so positions n and n
 * + items.size show the same dish. getView records the last position it was asked for, and
 * distance compares that position with finalPosition. Selection is held as a position: setting it
 * flags the matching item, clears the previous one and redraws, and getView shows an overlay on
 * flagged items.
 */
package com.norvivia.spinner.free.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.databinding.DinnerSpinnerHlistviewItemBinding
import com.norvivia.spinner.free.models.DinnerSpinnerListItem

class DinnerSpinnerAdapter(context: Context, private val items: List<DinnerSpinnerListItem>) : BaseAdapter() {
    private val mInflater = LayoutInflater.from(context)
    var finalPosition = 0
    /**
     * The last position given a selected flag, so the next selection can clear that flag.
     */
    private var mPreviouslySelected: Int = NONE
    private var mCurrentlySelected: Int = NONE
    var userTouched: Boolean = false
    /**
     * Updated on every getView call, so it tracks the position most recently laid out.
     */
    var lastRequestedViewPosition: Int = NONE
        private set;

    val finalItem: DinnerSpinnerListItem?
        get() = getItem(finalPosition)

    val finalItemTitle: String?
        get() {
            val finalSpinnerItem = getItem(finalPosition)
            return finalSpinnerItem?.title
        }

    /**
     * For example, with finalPosition 100 and last requested position 94, this gives 6.
     */
    val distance: Int
        get() = Math.abs(finalPosition - lastRequestedViewPosition)

    init {
        // MIDDLE lives in the companion object, so every instance shares it and the latest adapter
        // built sets it. For example, with 6 items it becomes 3 + 536870911.
        MIDDLE = items.size / 2 + 536870911
    }

    override fun getItem(position: Int): DinnerSpinnerListItem? {
        if (items.isEmpty() && position != NONE) return null
        // Math.abs lets negative positions wrap as well. For example, with 5 items, position 12
        // and position -12 both give items[2].
        return items[Math.abs(position) % items.size]
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val retView: View
        val holder: ViewHolder
        if (view != null) {
            retView = view
            // A recycled view is expected to carry the ViewHolder tag that this method set when it
            // inflated the view.
            holder = view.tag as ViewHolder
        } else {
            retView = mInflater.inflate(R.layout.dinner_spinner_hlistview_item, parent,false)
            holder = ViewHolder(retView)
            retView.tag = holder
        }

        lastRequestedViewPosition = position
        val spinnerItem = getItem(position)
        if(spinnerItem != null) {
            holder.image.setImageResource(spinnerItem.image)
            holder.image.setBackgroundResource(getBackground(position))
            holder.title.text = spinnerItem.title
            if(spinnerItem.selected) {
                holder.selectedOverlay.visibility = View.VISIBLE
            } else {
                holder.selectedOverlay.visibility = View.GONE
            }
        }
        return retView
    }

    private fun getBackground(position: Int): Int {
        // Cycles through three colours by position. For example, position 7 gives 7 % 3 = 1, which
        // selects dinner_spinner_bg_2.
        val positionMod = position % 3
        val backgrounds = intArrayOf(R.color.dinner_spinner_bg_1,
                R.color.dinner_spinner_bg_2,
                R.color.dinner_spinner_bg_3)
        return backgrounds[positionMod]
    }

    val isItemSelected: Boolean
        get() = mCurrentlySelected != NONE

    var selected: Int
        get() = mCurrentlySelected
        set(position) {
            mCurrentlySelected = position
            if(mPreviouslySelected != NONE) {
                // The flag is stored on the shared item object, so clearing it clears it at every
                // position that maps to that item.
                getItem(mPreviouslySelected)?.selected = false
            }
            if(position != NONE) {
                // Because positions wrap, every position showing this same item also shows the
                // selection overlay after the redraw.
                getItem(position)?.selected = true
                mPreviouslySelected = position
            }
            notifyDataSetChanged()
        }

    override fun getCount(): Int {
        // Reports an effectively endless count, so scrolling never reaches an end, and getItem
        // wraps each position back into the list.
        return Int.MAX_VALUE
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder(view: View?) {
        var image: ImageView
        var title: TextView
        var selectedOverlay: RelativeLayout
        init {
            // bind throws if view is null, so callers must pass an inflated view.
            val binding = DinnerSpinnerHlistviewItemBinding.bind(view!!);
            image = binding.dishImage
            title = binding.dishTitle
            selectedOverlay = binding.dinnerSpinnerSelectedOverlay
        }
    }

    companion object {
        /**
         * Shared start position near the middle of the endless range, set by the init block.
         */
        var MIDDLE = 0
        const val NONE = -1
    }
}
