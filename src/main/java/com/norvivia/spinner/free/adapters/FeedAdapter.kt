/*
 * Shows a growing list of feed items as recipe grid cells. Pages passed to setData are appended to
 * a private list, and each bind turns one item into a RecipeData whose profile is built from the
 * item's cook fields. The three click callbacks from the constructor are handed to every holder
 * unchanged. getItem checks the position first, so a bind at a position outside the list leaves
 * the holder as it was.
 */
package com.norvivia.spinner.free.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.databinding.GridItemRecipeBinding
import com.norvivia.spinner.free.models.FeedItem
import com.norvivia.spinner.free.models.IUserBase
import com.norvivia.spinner.free.models.UserBase
import com.norvivia.spinner.free.views.RecipeViewHolder

class FeedAdapter(private val context: Context,
                  private val favoriteClickListener: (Int, String) -> Unit,
                  private val profileClickListener: (IUserBase) -> Unit,
                  private val recipeClickListener: (Int, Boolean) -> Unit) : RecyclerView.Adapter<RecipeViewHolder>() {

    /**
     * Only grows, because setData appends and nothing here removes rows, so getItemCount is the
     * total of all pages received.
     */
    private val feedList: MutableList<FeedItem> = arrayListOf()

    /**
     * A page is appended after the rows already shown; a null or empty page adds nothing.
     */
    fun setData(items: List<FeedItem>?) {
        items?.let {
            feedList.addAll(items)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = feedList.size

    /**
     * Returns null instead of throwing when the position is out of range; with 5 items, positions
     * -1 and 5 both give null.
     */
    fun getItem(position: Int) : FeedItem? {
        if (position >= 0 && position < feedList.size) {
            return feedList[position]
        }
        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
        val binding = GridItemRecipeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecipeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
        val feedItem = getItem(position) ?: return

        // The cook's id, name, thumbnail and favorite count become the IUserBase that a profile
        // tap hands to profileClickListener.
        val profile = UserBase(feedItem.cookId, feedItem.cookDisplayName, feedItem.thumbnailUrl, feedItem.favoriteCount)

        // Every feed row passes the literal null and false in the second and sixth places.
        holder.bind(RecipeViewHolder.RecipeData(context,
            feedItem.imageUrl,
            null,
            feedItem.identifier,
            feedItem.type,
            false,
            feedItem.videoId,
            feedItem.recipeTitle,
            feedItem.reviewCount,
            feedItem.rating,
            profile,
            favoriteClickListener,
            profileClickListener,
            recipeClickListener))
    }
}
