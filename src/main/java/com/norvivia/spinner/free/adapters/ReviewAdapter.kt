/*
 * Shows a list of reviews in a RecyclerView and binds each one into an inner view holder. The
 * holder fills in the submitter, photo, star rating, helpful count and comment text. setData
 * replaces the list, and addData appends to it while skipping reviews already present. A separate
 * map records which reviews the user has marked helpful, and setReviewHelpful updates it and
 * rebinds the matching row so its count and button icon change. Taps on the helpful button and on
 * the submitter area go back to the caller through the two listeners given at construction.
 */
package com.norvivia.spinner.free.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.databinding.GridItemReviewBinding
import com.norvivia.spinner.free.models.IUserBase
import com.norvivia.spinner.free.models.Review
import com.norvivia.spinner.free.utils.Utils
import com.squareup.picasso.Picasso
import java.text.NumberFormat

class ReviewAdapter(
        private val context: Context,
        private val reviewHelpfulClickListener: (Int) -> Unit,
        private val profileClickListener: (IUserBase?) -> Unit
) : RecyclerView.Adapter<ReviewAdapter.ItemViewHolder>() {
    private val reviewList = mutableListOf<Review>()
    private var helpfulReviews = mutableMapOf<Int, Boolean>() //key is reviewId, value is true when helpful

    fun setReviewHelpful(reviewId: Int, isHelpful: Boolean) {
        helpfulReviews[reviewId] = isHelpful
        // Only the first row whose reviewId matches is refreshed. If no row matches, the flag is
        // still stored and takes effect when that review is later bound.
        for ((i, rev) in reviewList.withIndex()) {
            if (rev.reviewId == reviewId) {
                this.notifyItemChanged(i)
                break
            }
        }
    }

    private fun clearData() {
        if (reviewList.isNotEmpty()) {
            this.notifyItemRangeRemoved(0, reviewList.size)
            reviewList.clear()
        }
    }

    fun setData(data: List<Review>) {
        clearData()
        reviewList.addAll(data)
        this.notifyItemRangeInserted(0, data.size)
    }

    private fun addReview(review: Review) {
        // Uses Review equality, so what counts as a duplicate depends on how Review defines
        // equals.
        if (!reviewList.contains(review)) {
            reviewList.add(review)
            this.notifyItemInserted(reviewList.size - 1)
        }
    }

    fun addData(reviews: List<Review>) {
        // We should probably optimize this to use a callback instead of looping through the data and checking
        // for existence in the dataset
        if (reviewList.isEmpty()) {
            setData(reviews)
        } else {
            for (review in reviews) {
                addReview(review)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = GridItemReviewBinding.inflate(LayoutInflater.from(parent.context),
                parent,
                false)
        return ItemViewHolder(binding)

    }

    override fun onBindViewHolder(itemViewHolder: ItemViewHolder, position: Int) {
        val review = reviewList[position]
        itemViewHolder.bind(review)
    }

    override fun getItemCount(): Int {
        return reviewList.size
    }

    inner class ItemViewHolder(binding: GridItemReviewBinding): RecyclerView.ViewHolder(binding.root) {
        private val submitterRatingContainer = binding.itemReviewRatingLayout
        private val submitterContainer = binding.reviewSubmitterContainer
        private val submitterImage = binding.itemReviewSubmitterImageView
        private val ratingBar = binding.itemReviewRatingBar
        private val helpfulCountText = binding.itemReviewHelpfulCountTextView
        private val commentText = binding.itemReviewCommentTextView
        private val helpfulButton = binding.itemReviewHelpfulImageButton
        private val submitterNameText = binding.submitterNameTextview
        private val submitterFavoritesCountText = binding.profileStatsView.statsFavoritesAmount
        /**
         * Captured once per holder so that a recycled row can return to the normal color after
         * showing a negative-id submitter.
         */
        private val defaultNameTextColors = submitterNameText.textColors

        fun bind(review: Review) {
            val profileUrl = review.submitter?.photoUrl
            if (review.submitter != null) {
                submitterNameText.text = review.submitter.name
                submitterContainer.contentDescription =
                        context.getString(R.string.desc_review_submitted_by) + " " + review.submitter.name
                // A submitter with a negative userId gets the light text color. Any other id
                // restores the captured default.
                if (review.submitter.userId < 0) {
                    submitterNameText.setTextColor(ContextCompat.getColor(context, R.color.light_text_color))
                } else {
                    submitterNameText.setTextColor(defaultNameTextColors)
                }
                submitterFavoritesCountText.text = Utils.truncateNumber(review.submitter.favoritesCount)
            } else {
                submitterNameText.text = ""
                submitterContainer.contentDescription = null
                submitterNameText.setTextColor(ContextCompat.getColor(context, R.color.light_text_color))
                submitterFavoritesCountText.text = "0"
            }

            profileUrl?.let {
                Picasso.get().load(profileUrl).noFade()
                        .fit().placeholder(R.drawable.ic_noprofile).into(submitterImage)
            } ?: run {
                Picasso.get().cancelRequest(submitterImage)
                submitterImage.setImageResource(R.drawable.ic_noprofile)
            }

            val rating = review.rating
            ratingBar.rating = rating.toFloat()
            submitterRatingContainer.contentDescription = "$rating out of 5 stars"

            // Grouped for the current locale, e.g. 1234 shows as 1,234 in an English locale.
            val like = NumberFormat.getInstance().format(review.helpfulCount)
            helpfulCountText.text = like
            helpfulCountText.contentDescription = "$like people found this review helpful."

            commentText.text = review.text

            // Each bind replaces both click listeners, so they report the review now in this row
            // rather than one it showed before.
            helpfulButton.setOnClickListener { reviewHelpfulClickListener(review.reviewId) }
            submitterContainer.setOnClickListener { profileClickListener(review.submitter) }

            // Once any review has been marked, the count is rewritten without locale grouping, and
            // a marked review gets one added, e.g. helpfulCount 12 shows 13. While the map is
            // empty, the icon is left as it was.
            if (helpfulReviews.isNotEmpty()) {
                if (helpfulReviews[review.reviewId] == true) {
                    helpfulCountText.text = (review.helpfulCount + 1).toString()
                    helpfulButton.setImageResource(R.drawable.ic_helpful_on)
                } else {
                    helpfulCountText.text = review.helpfulCount.toString()
                    helpfulButton.setImageResource(R.drawable.ic_helpful_off)
                }
            }
        }
    }
}
