/*
 * A RecyclerView adapter that lists share targets as rows, each showing an icon and a title and
 * carrying an accessibility description. Items can only be appended through add, so positions
 * never shift once bound. There is a single view type, so creating and binding a row always takes
 * the NORMAL branch. Tapping a row passes the holder, the bound position and the title to the
 * constructor callback.
 */
package com.norvivia.spinner.free.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.ARApp
import com.norvivia.spinner.free.databinding.ShareRecipeItemBinding

class ShareRecipeAdapter(
    private val shareProviderClickListener: (viewHolder: ShareProviderViewHolder, index: Int, title: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ShareProvider(
        val title: String,
        val imageResId: Int,
        val contentDescResId: Int
    )

    private enum class ViewType {
        NORMAL
    }

    private val mItems = mutableListOf<ShareProvider>()

    /**
     * Appending puts the new item at index size - 1, so the third add notifies an insert at
     * position 2.
     */
    fun add(item: ShareProvider) {
        mItems.add(item)
        notifyItemInserted(mItems.size - 1)
    }

    override fun getItemViewType(position: Int): Int {
        return ViewType.NORMAL.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (ViewType.values()[viewType]) {
            ViewType.NORMAL -> {
                val binding = ShareRecipeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ShareProviderViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (ViewType.values()[getItemViewType(position)]) {
            ViewType.NORMAL -> {
                val viewHolder = holder as ShareProviderViewHolder
                val item = mItems[position]

                viewHolder.title.text = item.title
                viewHolder.icon.setImageResource(item.imageResId)

                // The description string is resolved through ARApp.appContext from the item's
                // resource id, not from the row view's context.
                viewHolder.container.contentDescription = ARApp.appContext.getString(item.contentDescResId)

                // OnClickListener
                viewHolder.container.setOnClickListener {
                    // The position is captured at bind time. That is sound here because the list
                    // only grows at its end, so a bound row's index never changes.
                    shareProviderClickListener.invoke(viewHolder, position, item.title)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    class ShareProviderViewHolder(binding: ShareRecipeItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var icon: ImageView = binding.ivIcon
        var title: TextView = binding.tvTitle
        var container: RelativeLayout = binding.shareProviderContainer
    }
}
