/*
 * Drives a feed RecyclerView that mixes recipe cards and user cards, choosing the layout for each
 * item from FeedItem.isRecipeType. Click listeners are attached once, when a holder is created,
 * and look up the current item through getAdapterPosition at click time, so they stay correct
 * after the holder is rebound to another item. Opening a recipe or a profile is handed to the
 * OpenRecipe and OpenProfile callbacks. Favorite state comes from FavoriteManager and login state
 * from SharedPrefsManager, while onBindViewHolder only fills in text, images and visibility.
 */
package com.norvivia.spinner.free.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.favorites.FavoriteManager;
import com.norvivia.spinner.free.fragments.ProcessingDialog;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.FeedItem;
import com.norvivia.spinner.free.models.UserBase;
import com.norvivia.spinner.free.utils.Utils;
import com.norvivia.spinner.free.views.RecipeViewHolder;
import com.norvivia.spinner.free.views.UserViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * This class implements the main feed adapter.
 * It extends standard RecyclerView adapter and implements custom ViewHolders for Users and Recipes.
 * The feed has nested clicks, and because of this no actual click listener is implemented.
 * Instead each item has several click listeners and sparks an appropriate method.
 */
public class FeedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * These values are returned by getItemViewType and compared in both onCreateViewHolder and
     * onBindViewHolder to pick the holder class and its cast.
     */
    private static final int VIEW_TYPE_RECIPE = 0;
	private static final int VIEW_TYPE_USER = 1;

    private static final String TAG = "FeedRecyclerViewAdapter";

    private List<FeedItem> items;
	private OpenProfile profileOpener;
	private OpenRecipe recipeOpener;
	private Context context;
	private SharedPrefsManager session;
	private ProcessingDialog dialog;
	private FragmentManager fragmentManager;

	public FeedRecyclerViewAdapter(Context context, List<FeedItem> items, OpenProfile profileOpener, OpenRecipe recipeOpener, FragmentManager fragmentManager)
	{
		this.context = context;
		this.items = items;
		this.profileOpener = profileOpener;
		this.recipeOpener = recipeOpener;
		this.fragmentManager = fragmentManager;

		// The preferences session is fetched once here and is asked for the logged-in flag on each
		// heart click.
		session = SharedPrefsManager.get(context);
	}

    /**
     * Method to replace all current items.
     * This class does not append data to the set, instead it fully replaces the data set.
     */
	public void setData(List<FeedItem> items)
	{
		// The list is stored by reference, not copied, so the caller's later edits are seen only
		// after a notify.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() 
	{
		// A null list counts as empty, but getItem has no null check, so getItem must only be
		// called while a list is set.
		return (items != null) ? items.size() : 0;
	}

	/**
	 * Get an item at a given position.
	 *
	 * @return null if the position is outside the bounds of the current data set.
	 */
	public FeedItem getItem(int position)
	{
		// getAdapterPosition can return -1 (NO_POSITION) after an item is removed, and this range
		// check turns that into null for the click handlers.
		if (position < 0 || position >= items.size())
			return null;
		return items.get(position);
	}

    /**
     * View type allows for multiple types of ViewHolder to be inflated in the same stream.
     */
    @Override
    public int getItemViewType(int position)
    {
        // Any item whose isRecipeType is false, whatever its type string, gets the user layout.
        if (getItem(position).isRecipeType())
        {
            return VIEW_TYPE_RECIPE;
        }
        else
        {
            return VIEW_TYPE_USER;
        }
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
	    if (viewType == VIEW_TYPE_RECIPE)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recipe, parent, false);
            final RecipeViewHolder holder = new RecipeViewHolder(view);
            holder.trackingCategory = "Home Page";

			View.OnClickListener openRecipeListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the position is passed, and the receiver resolves the item itself.
					// false opens the recipe without autoplay, while the video icon below passes
					// true.
					recipeOpener.openRecipe(holder.getAdapterPosition(), false);
				}
			};

			holder.recipeImage.setOnClickListener(openRecipeListener);
			holder.titleRatingContainer.setOnClickListener(openRecipeListener);

			View.OnClickListener cookAndStatsListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FeedItem feedItem = getItem(holder.getAdapterPosition());

					if (feedItem != null) {
						// Tapping the cook line opens the cook's profile, built from the cook id
						// and thumbnail URL. A user card instead builds its profile from the item
						// identifier and image URL.
						profileOpener.openProfile(new UserBase(feedItem.getCookId(),
								feedItem.getCookDisplayName(), feedItem.getThumbnailUrl(), feedItem.getFavoriteCount()));
					}
				}
			};

			holder.cookAndStatsContainer.setOnClickListener(cookAndStatsListener);

            holder.recipeVideoIcon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					recipeOpener.openRecipe(holder.getAdapterPosition(), true);
				}
			});
            
            holder.favHeart.setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View v)
				{
                    FeedItem feedItem = getItem(holder.getAdapterPosition());

                    if (feedItem != null)
                    {
						Animation pulseAnimation = AnimationUtils.loadAnimation(context, R.anim.pulse);
						// The pulse is set to repeat without end before it is handed to
						// heartClick, together with the login state and the recipe identifier.
						pulseAnimation.setRepeatCount(Animation.INFINITE);

						holder.heartClick(context, session.isUserLoggedIn(), pulseAnimation, feedItem.getIdentifier(),
                                null, "Home Page", this, new RecipeViewHolder.OnHeartClickFinishedListener() {
                            @Override
                            public void onFinished(boolean heartOn) {
                                // A confirmation dialog appears only when the heart ends up off,
                                // meaning the recipe was removed, and only if a FragmentManager
                                // was supplied. Turning a heart on shows nothing here.
                                if (!heartOn && fragmentManager != null) {
                                    dialog = ProcessingDialog.newInstance(ProcessingDialog.State.SUCCESS_REMOVED,
                                            context.getString(R.string.msg_delete_from_recipe_box_success));
                                    dialog.show(fragmentManager, "");
                                    dialog.dismissDialogWithDelay();
                                }
                            }
                        });
                    }
				}
            });
            
            return holder;
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_user, parent, false);
            final UserViewHolder holder = new UserViewHolder(view);

            // A user card has one listener on the whole row, and a click that resolves to no item
            // is ignored.
            view.setOnClickListener(new View.OnClickListener() 
            {
				@Override
				public void onClick(View v) 
				{
                    FeedItem feedItem = getItem(holder.getAdapterPosition());
                    if (feedItem == null) return;
                    profileOpener.openProfile(new UserBase(feedItem.getIdentifier(), feedItem.getCookDisplayName(),
							feedItem.getImageUrl(), feedItem.getFavoriteCount()));
				}
			});

            return holder;
        }
	}

	/**
	 * Binds an item to a viewholder and displays the specific info.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		int viewType = getItemViewType(position);
		FeedItem feedItem = getItem(position);
		
		if (feedItem == null) return;
		
		if (viewType == VIEW_TYPE_RECIPE)
		{
			RecipeViewHolder recipeHolder = (RecipeViewHolder) holder;
			
			String url = feedItem.getImageUrl();
            // A missing or empty URL loads the placeholder drawable itself, so a recycled card
            // never keeps the previous card's image.
            if (url != null && url.length() > 0)
                Picasso.get().load(url).placeholder(R.drawable.orange_button_unpressed).into(recipeHolder.recipeImage);
            else
                Picasso.get().load(R.drawable.orange_button_unpressed).placeholder(R.drawable.orange_button_unpressed).into(recipeHolder.recipeImage);
			
            // Any positive video id counts as having a video; zero or a negative id hides the play
            // icon.
            boolean hasVideo = (feedItem.getVideoId() > 0) ? true : false;
            if (hasVideo)
            {
            	recipeHolder.recipeVideoIcon.setVisibility(View.VISIBLE);
            }
            else
            {
            	recipeHolder.recipeVideoIcon.setVisibility(View.GONE);
            }

			recipeHolder.recipeTitle.setText(feedItem.getRecipeTitle());

			CharSequence cookAssociation;
			// The association text depends on the feed type string compared against string
			// resources: saved, made, or a default text for any other type.
			if (feedItem.getType().equals(context.getString(R.string.feed_type_saved_recipe))) {
				cookAssociation = context.getText(R.string.feed_cook_association_saved_recipe);
			} else if (feedItem.getType().equals(context.getString(R.string.feed_type_made_recipe))) {
				cookAssociation = context.getText(R.string.feed_cook_association_made_recipe);
			} else {
				cookAssociation = context.getText(R.string.feed_cook_association_default);
			}

			String cook = feedItem.getCookDisplayName();
			String feedText = cookAssociation + " " + cook;
			Spannable spannable = new SpannableString(feedText);
			// Only the trailing part is colored black. The span starts right after the association
			// text and runs to the end, so it covers the joining space and the cook name. Items
			// with a cook id of 0 or below keep the default color.
			if (feedItem.getCookId() > 0) {
				spannable.setSpan(new ForegroundColorSpan(Color.BLACK), cookAssociation.length(), spannable.length(), 0);
			}
			recipeHolder.cook.setText(spannable);

            String statsFavoritesText = Utils.truncateNumber(feedItem.getFavoriteCount());
            recipeHolder.stats_favorites_amount.setText(statsFavoritesText);

			// With no reviews both the rating bar and the count are hidden. Otherwise both are
			// made visible again, which a recycled card that was hidden before needs.
			if (feedItem.getReviewCount() < 1) {
				recipeHolder.recipeRating.setVisibility(View.GONE);
				recipeHolder.recipeReviewCount.setVisibility(View.GONE);
			} else {
				// The rating is floored to two decimals: 4.567 becomes floor(456.7) = 456, divided
				// by 100 gives 4.56.
				float rating = (float)Math.floor(feedItem.getRating() * 100.0) / 100;
				recipeHolder.recipeRating.setRating(rating);
				recipeHolder.recipeReviewCount.setText(String.valueOf(feedItem.getReviewCount()));

				recipeHolder.recipeRating.setVisibility(View.VISIBLE);
				recipeHolder.recipeReviewCount.setVisibility(View.VISIBLE);
			}
			
			// The heart icon is read fresh from FavoriteManager for this identifier on every bind.
			if (FavoriteManager.getInstance(context).isFavorite(feedItem.getIdentifier()))
			{
				recipeHolder.favHeart.setImageResource(R.drawable.cards_heart_on);
			}
			else
			{
				recipeHolder.favHeart.setImageResource(R.drawable.cards_heart_off);
			}
		}
		else if (viewType == VIEW_TYPE_USER)
		{
			UserViewHolder userHolder = (UserViewHolder) holder;

			String url = feedItem.getImageUrl();
            if (url != null && url.length() > 0)
                Picasso.get().load(url).placeholder(R.drawable.orange_button_unpressed).into(userHolder.getImageView());
            else
                Picasso.get().load(R.drawable.orange_button_unpressed).placeholder(R.drawable.orange_button_unpressed).into(userHolder.getImageView());
			
			userHolder.getTitle().setText(feedItem.getCookDisplayName());

			// Only the facebook recommendation type gets its own subtitle; every other user item
			// gets the default subtitle.
			if (feedItem.getType().equals(context.getString(R.string.feed_type_facebook_recommendation))) {
				userHolder.getSubtitle().setText(context.getText(R.string.feed_subtitle_facebook_recommendation));
			} else {
				userHolder.getSubtitle().setText(context.getText(R.string.feed_subtitle_default));
			}
		}
	}
}
