/*
 * Binds one recipe grid cell. bind takes a RecipeData, loads the image with Picasso, fills in the
 * title, cook line, rating and spoken descriptions, and wires click listeners that forward to the
 * lambdas RecipeData carries. The heart has two paths. bind's own tap calls the private
 * heartClick. The public heartClick overload takes the caller's animation, listener and completion
 * callback, and updates the recipe box on the server through a SpiceManager started for that one
 * tap. The fields are @JvmField so Java code reads them as plain fields.
 */
package com.norvivia.spinner.free.views

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.RecyclerView

import com.norvivia.spinner.free.ARApp
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.databinding.GridItemRecipeBinding
import com.norvivia.spinner.free.favorites.FavoriteManager
import com.norvivia.spinner.free.models.Item
import com.norvivia.spinner.free.requests.RecipeBoxAddRequest
import com.norvivia.spinner.free.requests.RecipeBoxDeleteRequest
import com.norvivia.spinner.free.services.ARSpiceService
import com.octo.android.robospice.SpiceManager
import com.octo.android.robospice.persistence.DurationInMillis
import com.octo.android.robospice.persistence.exception.SpiceException
import com.octo.android.robospice.request.listener.RequestListener
import com.norvivia.spinner.free.models.IUserBase
import com.norvivia.spinner.free.models.Photo
import com.norvivia.spinner.free.repositories.FavoriteRepository
import com.norvivia.spinner.free.repositories.LoginRepository
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.utils.Utils
import com.squareup.picasso.Picasso

import java.text.NumberFormat

class RecipeViewHolder(binding: GridItemRecipeBinding) : RecyclerView.ViewHolder(binding.root) {

    // the Java adapters make the holder from the cell's view and set its views themselves
    constructor(view: View) : this(GridItemRecipeBinding.bind(view))

    @JvmField val recipeImage = binding.gridItemPhotoImageView
    @JvmField val recipeTitle = binding.gridItemTitleTextView
    @JvmField val recipeVideoIcon = binding.gridItemVideoIconImageView
    @JvmField val recipeRating = binding.gridItemRatingAverageRatingBar
    @JvmField val recipeReviewCount = binding.gridItemReviewCountTextView
    @JvmField val cook = binding.gridItemCook
    @JvmField val cookAndStatsContainer = binding.cookAndStatsContainer
    private val mainContainer = binding.rlMainContainer
    @JvmField val favHeart = binding.recipeFavHeart
    @JvmField val titleRatingContainer = binding.gridItemTitleRatingContainer
    @JvmField val deleteButton = binding.recipeDeleteButton
    @JvmField val stats_favorites_amount: TextView = binding.root.findViewById(R.id.stats_favorites_amount)
    @JvmField var trackingCategory: String? = null

    /**
     * Reports the heart's final state once the server call ends: true when the recipe is now in
     * the recipe box.
     */
    interface OnHeartClickFinishedListener {
        fun onFinished(isNowOn: Boolean)
    }

    /**
     * Each call replaces every click listener, so a recycled holder never fires the previous
     * item's lambdas.
     */
    fun bind(item: RecipeData) {


        // The caller hears of the tap first. heartClick then either opens the sign-in or starts
        // the pulse.
        favHeart.setOnClickListener {
            item.favoriteClickListener.invoke(item.recipeID, item.type)
            heartClick(item.context, SharedPrefsManager.isUserLoggedIn())
        }

        cookAndStatsContainer.setOnClickListener {
            // With no submitter, a tap on the cook area does nothing.
            item.submitter?.let { it1 -> item.profileClickListener.invoke(it1) }
        }

        // The boolean separates a tap on the cell (false) from a tap on the video icon (true).
        mainContainer.setOnClickListener {
            item.recipeClickListener.invoke(item.recipeID, false)
        }

        recipeVideoIcon.setOnClickListener {
            item.recipeClickListener.invoke(item.recipeID, true)
        }


        // imageUrl takes priority over the photo's URL. An empty string counts as missing, by the
        // isNullOrEmpty check below.
        val photoUrlString = item.imageUrl ?: item.photo?.urlString
        if (!photoUrlString.isNullOrEmpty()) {
            Picasso.get().load(photoUrlString).placeholder(R.drawable.orange_button_unpressed).into(recipeImage)
        } else {

            // Fall back to the largest of the photo's alternative URLs
            var highestResolutionPhoto: String? = null
            if (item.photo != null && item.photo.urls != null) {
                highestResolutionPhoto = Utils.getHighestResolutionUrl(item.photo.urls)?.url
            }

            if (!highestResolutionPhoto.isNullOrEmpty()) {
                Picasso.get().load(highestResolutionPhoto).placeholder(R.drawable.orange_button_unpressed).into(recipeImage)
            } else {
                // With no URL at all, the placeholder drawable itself is loaded, so a recycled
                // cell never keeps the previous recipe's image.
                Picasso.get().load(R.drawable.orange_button_unpressed).placeholder(R.drawable.orange_button_unpressed).into(recipeImage)
            }
        }

        // A videoId of 0 or below hides the icon. GONE also removes it from the layout.
        val haveVideo = item.videoId > 0

        recipeVideoIcon.contentDescription = "watch " + item.recipeTitle + " video"
        recipeVideoIcon.visibility = when (haveVideo) {
            true -> View.VISIBLE
            false -> View.GONE
        }

        recipeTitle.text = item.recipeTitle

        // The feed type is matched against string resources, and any other value gets the default
        // wording.
        val cookAssociation = when (item.type) {
            ARApp.appContext.getString(R.string.feed_type_saved_recipe) -> ARApp.appContext.getText(R.string.feed_cook_association_saved_recipe)
            ARApp.appContext.getString(R.string.feed_type_made_recipe) -> ARApp.appContext.getText(R.string.feed_cook_association_made_recipe)
            else -> ARApp.appContext.getText(R.string.feed_cook_association_default)
        }
        val submitterName = item.submitter?.name ?: ARApp.appContext.getString(R.string.unknown)

        val spannableCookName = SpannableString("$cookAssociation $submitterName")
        // Only a submitter with a positive userId gets the black span. If the association text is
        // 8 characters long, the span runs from index 8 to the end, covering the space and the
        // name. A null submitter or a userId of 0 leaves the whole line in the view's default
        // colour.
        if ((item.submitter?.userId ?: 0) > 0) {
            spannableCookName.setSpan(ForegroundColorSpan(Color.BLACK), cookAssociation.length, spannableCookName.length, 0)
        }
        cook.text = spannableCookName

        // A review count of 0 or below hides both rating widgets, and the description says the
        // recipe is unrated.
        if (item.reviewCount < 1) {
            recipeRating.visibility = View.GONE
            recipeReviewCount.visibility = View.GONE

            mainContainer.contentDescription = item.recipeTitle + ".  " + spannableCookName + ".  Unrated."
        } else {

            // Truncate to two decimals for the rating bar
            var reviewAverage = Math.floor(item.rating * 100).toFloat() / 100
            // A rating of 4.567 gives floor(456.7) = 456, divided by 100 is 4.56. floor truncates
            // like this only for non-negative ratings.
            recipeRating.rating = reviewAverage
            val numberFormat = NumberFormat.getInstance()
            // Formatted in the default locale, so 1234 becomes "1,234" in an English locale. The
            // same text goes into the description below.
            val reviewCountText = numberFormat.format(item.reviewCount)
            recipeReviewCount.text = reviewCountText
            recipeRating.visibility = View.VISIBLE
            recipeReviewCount.visibility = View.VISIBLE

            // Truncate to one decimal for the spoken description
            reviewAverage = Math.floor(item.rating * 10).toFloat() / 10
            // The same 4.567 gives floor(45.67) = 45, so 4.5 is spoken. String concatenation turns
            // the spannable into plain text here.
            mainContainer.contentDescription = item.recipeTitle + ".  " + spannableCookName + ".  " + reviewAverage + " out of 5 rating. " + reviewCountText + " reviews."
        }

        cookAndStatsContainer.contentDescription = "View " + submitterName + "'s favorite recipes"

        // A personal recipe shows no heart at all.
        if (item.isPersonalRecipe) {
            favHeart.visibility = View.GONE
        } else {
            favHeart.visibility = View.VISIBLE
            // The heart's on/off state is read from FavoriteRepository on each bind.
            val isFaved = FavoriteRepository.isFavorite(item.recipeID)
            if (isFaved) {
                favHeart.setImageResource(R.drawable.ic_favorite_on)
                favHeart.contentDescription = "Remove " + item.recipeTitle + " from favorites"
            } else {
                favHeart.setImageResource(R.drawable.ic_favorite_off)
                favHeart.contentDescription = "Add " + item.recipeTitle + " to favorites"
            }
        }

    }

    /**
     * Signed out, the tap goes to sign-in. Signed in, the heart loses its listener so further taps
     * are ignored, and the pulse repeats with INFINITE until the next bind installs a new
     * listener.
     */
    private fun heartClick(context: Context, isLoggedIn: Boolean) {
        if (!isLoggedIn) {
            openSignInActivity(context)
        } else {

            val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.pulse)
            shakeAnimation.repeatCount = Animation.INFINITE
            favHeart.setOnClickListener(null)
            favHeart.startAnimation(shakeAnimation)
        }

    }

    /**
     * The Java adapters' heart: signed out, opens the sign-in; signed in, pulses while the recipe is added to or
     * removed from the recipe box on the server, then shows the new state, gives the heart its listener back and
     * tells the adapter.
     */
    fun heartClick(context: Context, isLoggedIn: Boolean, animation: Animation, recipeId: Int, type: String?,
                   trackingCategory: String?, listener: View.OnClickListener, finished: OnHeartClickFinishedListener) {
        if (!isLoggedIn) {
            openSignInActivity(context)
            return
        }
        // Detaching the listener first keeps a second tap from sending another request while this
        // one is pending.
        favHeart.setOnClickListener(null)
        favHeart.startAnimation(animation)
        val favorites = FavoriteManager.getInstance(context)
        // The direction comes from FavoriteManager's current state: not a favourite means add,
        // otherwise delete.
        val add = !favorites.isFavorite(recipeId)
        // A new SpiceManager is started for each tap, and done() asks it to stop once the request
        // settles.
        val spiceManager = SpiceManager(ARSpiceService::class.java)
        spiceManager.start(context)
        // All four request callbacks share done(). It stops the manager, ends the pulse, sets the
        // icon, restores the caller's listener and only then notifies the caller.
        fun done(isNowOn: Boolean) {
            spiceManager.shouldStop()
            favHeart.clearAnimation()
            favHeart.setImageResource(if (isNowOn) R.drawable.cards_heart_on else R.drawable.cards_heart_off)
            favHeart.setOnClickListener(listener)
            finished.onFinished(isNowOn)
        }
        if (add) {
            val request = RecipeBoxAddRequest(context, recipeId, type)
            // ALWAYS_EXPIRED treats any cached result as stale, so the request goes to the server.
            request.checkTokenAndExecute(spiceManager, request, request.createCacheKey(), DurationInMillis.ALWAYS_EXPIRED,
                object : RequestListener<Item> {
                    // A failed add reports false, the state the heart had before the tap.
                    override fun onRequestFailure(e: SpiceException?) = done(false)
                    override fun onRequestSuccess(item: Item?) {
                        // The local favourites change only after the server confirms.
                        favorites.add(recipeId, type)
                        done(true)
                    }
                })
        } else {
            val request = RecipeBoxDeleteRequest(context, recipeId)
            request.checkTokenAndExecute(spiceManager, request, request.createCacheKey(), DurationInMillis.ALWAYS_EXPIRED,
                object : RequestListener<String> {
                    // A failed delete reports true, since the recipe is still in the box.
                    override fun onRequestFailure(e: SpiceException?) = done(true)
                    override fun onRequestSuccess(result: String?) {
                        favorites.remove(recipeId)
                        done(false)
                    }
                })
        }
    }

    /**
     * Sign-in is handed to LoginRepository's shared instance.
     */
    private fun openSignInActivity(context: Context) {
        LoginRepository.shared().startLogin(context)
    }

    /**
     * Input for one cell. The context is used only for the heart's animation and the sign-in. The
     * lambdas receive the recipe id and type, the submitter, and the recipe id with the video
     * flag.
     */
    class RecipeData(
            val context: Context,
            val imageUrl: String?,
            val photo: Photo?,

            val recipeID: Int,
            val type: String,
            val isPersonalRecipe: Boolean,
            val videoId: Int,
            val recipeTitle: String,
            val reviewCount: Int,
            val rating: Double,
            val submitter: IUserBase?,

            val favoriteClickListener: ((Int, String) -> Unit),
            val profileClickListener: ((IUserBase) -> Unit),
            val recipeClickListener: ((Int, Boolean) -> Unit)
    )
}
