package com.norvivia.spinner.free.adapters;

import android.content.Context;
import android.graphics.Color;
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
import com.norvivia.spinner.free.helpers.SharedClient;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.Photo;
import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.models.Submitter;
import com.norvivia.spinner.free.utils.Utils;
import com.norvivia.spinner.free.views.RecipeViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows recipe cards in a RecyclerView. Each card opens the recipe, opens the submitter's profile,
 * plays the video, toggles the favorite heart, or deletes, depending on the delete mode.
 */
public class RecipeRecyclerViewAdapter extends RecyclerView.Adapter<com.norvivia.spinner.free.views.RecipeViewHolder> {

    @SuppressWarnings("unused")
    private static final String TAG = "RecipeRecyclerViewAdapter";

    /**
     * Data members
     */
    private Context mContext;
    private List<Recipe> mList;
    private OpenRecipe recipeOpener;
    private OpenProfile profileOpener;
    private SharedPrefsManager session;
    private boolean shouldShowDelete;
    private DeleteRecipe recipeDeleter;
    private FragmentManager fragmentManager;
    private ProcessingDialog dialog;

    /**
     * Analytics category passed to the view holders
     */
    private String trackingContentType;

    /**
     * Constructor
     * @param mContext calling activity
     * @param mList list of recipes to display
     */
    public RecipeRecyclerViewAdapter(Context mContext, List<Recipe> mList, FragmentManager fragmentManager,
                                     OpenProfile profileOpener, OpenRecipe recipeOpener, String trackingContentType) {
        this.mContext = mContext;
        // The caller's list is kept by reference, not copied. addData, addRecipeToTop,
        // removeRecipeWithId and clearData change that same list.
        this.mList = mList;
        this.fragmentManager = fragmentManager;
        this.profileOpener = profileOpener;
        this.recipeOpener = recipeOpener;
        this.trackingContentType = trackingContentType;
        session = new SharedPrefsManager(mContext);
    }

    /**
     * Creates the ViewHolder and establishes event listeners
     */
    @Override
    public RecipeViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Passing the parent with attachToRoot false keeps the layout params but lets RecyclerView
        // attach the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_recipe, viewGroup, false);

        final RecipeViewHolder holder = new RecipeViewHolder(view);

        //trackingContentType value can be null but should be set to whatever analytic category it belongs to via the constructor if it should be tracked differently
        holder.trackingCategory = trackingContentType;

        /**
         * Listener for a click on the image or the title
         */
        View.OnClickListener openRecipeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not captured at creation. Holders are
                // recycled and positions shift after inserts and removals.
                recipeOpener.openRecipe(holder.getAdapterPosition(), false);
            }
        };

        holder.recipeImage.setOnClickListener(openRecipeListener);

        holder.titleRatingContainer.setOnClickListener(openRecipeListener);

        /**
         * Listener for a click on the author or stats
         */
        View.OnClickListener openProfileListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getAdapterPosition can be -1 while an update is pending. getItem returns null
                // for any out-of-range index instead of throwing.
                Recipe recipe = getItem(holder.getAdapterPosition());
                if(recipe == null) {
                    return;
                }
                Submitter submitter = recipe.getSubmitter();

                profileOpener.openProfile(submitter);
            }
        };

        holder.cookAndStatsContainer.setOnClickListener(openProfileListener);

        /**
         * Listener for a click on the video icon
         */
        holder.recipeVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //if video is clicked from the grid, open the recipe in video mode
                recipeOpener.openRecipe(holder.getAdapterPosition(), true);
            }
        });

        /**
         * Listener for a click on the heart icon
         * This should not be fired when the delete functionality is active
         */
        holder.favHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Recipe recipe = getItem(holder.getAdapterPosition());
                // A click that lands while the holder has no valid position gets null here and
                // does nothing.
                if(recipe != null) {
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pulse);
                    animation.setRepeatCount(Animation.INFINITE);
                    // The listener itself is passed in as this. The animation repeats until the
                    // holder stops it.
                    holder.heartClick(mContext, session.isUserLoggedIn(), animation, recipe.getRecipeId(),
                            recipe.getType(), trackingContentType, this, new RecipeViewHolder.OnHeartClickFinishedListener() {
                                @Override
                                public void onFinished(boolean isNowOn) {
                                    // The confirmation dialog appears only when the favorite was
                                    // removed and a FragmentManager was supplied.
                                    if(!isNowOn && fragmentManager != null) {
                                        //show dialog if removing from favorites and fragment manager is not null
                                        dialog = ProcessingDialog.newInstance(ProcessingDialog.State.SUCCESS_REMOVED, mContext.getString(R.string.msg_delete_from_recipe_box_success));
                                        dialog.show(fragmentManager, "");
                                        dialog.dismissDialogWithDelay();
                                    }
                                }
                            });
                }
            }
        });

        /**
         * Listener for a click on the delete icon
         * This should only take place when the delete button is visible
         */
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no deleter set, delete clicks are ignored.
                if(recipeDeleter != null) {
                    Recipe recipe = getItem(holder.getAdapterPosition());
                    if(recipe != null) {
                        recipeDeleter.deleteRecipe(recipe.getRecipeId());
                    }
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecipeViewHolder viewHolder, int i) {

        Recipe recipe = mList.get(i);

        if (recipe != null) {

            Photo photo = recipe.getPhoto();

            String picasso = null;
            // photo may be null. Any exception leaves picasso null, so the fallbacks below run.
            try {
                picasso = photo.getUrlString();
            } catch(Exception e) {
                e.printStackTrace();
            }

            // Image source order: the single URL string first, then the highest-resolution entry
            // of the URL list, then the placeholder.
            if (picasso != null && picasso.length() > 0) {

                Picasso.get()
                        .load(picasso)
                        .placeholder(R.drawable.orange_button_unpressed)
                        .into(viewHolder.recipeImage);
            } else if(photo != null && photo.getUrls() != null && SharedClient.getHighestResolutionUrl(photo.getUrls()) != null){

                picasso = SharedClient.getHighestResolutionUrl(photo.getUrls()).getUrl();

                Picasso.get()
                        .load(picasso)
                        .placeholder(R.drawable.orange_button_unpressed)
                        .into(viewHolder.recipeImage);
            }
            else {
                // The placeholder is loaded explicitly so a recycled holder never keeps the
                // previous recipe's image.
                Picasso.get()
                        .load(R.drawable.orange_button_unpressed)
                        .placeholder(R.drawable.orange_button_unpressed)
                        .into(viewHolder.recipeImage);
            }

            /**
             * Show video icon overlay if the recipe has a video
             */
            boolean hasVideo = false;
            // Only a video id above zero counts as a video.
            if(recipe.getVideo() != null && recipe.getVideo().getVideoId() > 0){
                hasVideo = true;
            }
            // Every visibility is set in both directions because the holder may come from a recipe
            // with different flags.
            viewHolder.recipeVideoIcon.setVisibility(hasVideo ? View.VISIBLE : View.GONE);

            viewHolder.recipeTitle.setText(recipe.getTitle());

            Submitter submitter = recipe.getSubmitter();
            if(submitter != null) {

                String submitterName = "";
                try {
                    submitterName = submitter.getName();
                } catch(Exception e) {
                    //do nothing - submitterName is already established
                }
                // The name stays empty if getName throws, so only the suffix text remains.
                SpannableString cookText = new SpannableString(submitterName + " " + mContext.getString(R.string.grid_item_created_this_recipe));

                // Only the name part is colored, and only for submitters with a positive user id.
                // A 5-character name gets the span over indices 0 to 4, leaving the space and
                // suffix uncolored.
                if(submitter.getUserId() > 0) {
                    cookText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, submitterName.length(), 0);
                }

                viewHolder.cook.setText(cookText);

                String favoritesText = Utils.truncateNumber(submitter.getFavoritesCount());
                viewHolder.stats_favorites_amount.setText(favoritesText);
            } else {
                viewHolder.cook.setText("");
                viewHolder.stats_favorites_amount.setText("");
            }


            /**
             * Hide both rating and number of ratings if count is less than one
             */
            if(recipe.getReviewCount() < 1){
                //Hide if no reviews
                viewHolder.recipeRating.setVisibility(View.GONE);
                // Rating and count hide together, so a recycled card never shows one without the
                // other.
                viewHolder.recipeReviewCount.setVisibility(View.GONE);
            }
            else {
                /**
                 * Round rating down to 2 decimal places
                 */
                viewHolder.recipeRating.setRating((float) Math.floor(recipe.getRatingAverage() * 100) / 100);
                viewHolder.recipeReviewCount.setText(String.valueOf(recipe.getReviewCount()));

                viewHolder.recipeRating.setVisibility(View.VISIBLE);
                viewHolder.recipeReviewCount.setVisibility(View.VISIBLE);
            }


            /**
             * Show either favorites heart or delete icon, based on global boolean
             *
             * When boolean is true, we use only the delete icon
             * When boolean is false, we also hide the delete icon
             * When boolean is false, we either show or hide the favorites buttons, depending on if we it is a personal recipe
             *      Show the favorites icon with correct favorites state when it is not a personal recipe
             *      Hide the favorites icon when it is a personal recipe
             */
            if(shouldShowDelete){
                viewHolder.favHeart.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteButton.setVisibility(View.GONE);
                if(recipe.isPersonalRecipe()){
                    viewHolder.favHeart.setVisibility(View.GONE);
                } else {
                    viewHolder.favHeart.setVisibility(View.VISIBLE);
                    // The favorite state is read from FavoriteManager on every bind, so rebinding
                    // reflects changes made elsewhere.
                    if(FavoriteManager.getInstance(mContext).isFavorite(recipe.getRecipeId())) {
                        viewHolder.favHeart.setImageResource(R.drawable.cards_heart_on);
                    } else {
                        viewHolder.favHeart.setImageResource(R.drawable.cards_heart_off);
                    }
                }
            }

        }
    }

    public void setData(List<Recipe> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    public void addData(List<Recipe> list) {

        if(list != null) {
            // A null list adds nothing, but the full refresh still runs.
            mList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    public void addRecipeToTop(Recipe recipe) {
        mList.add(0, recipe);
        // A single-item insert lets RecyclerView animate and shift existing positions by one.
        notifyItemInserted(0);
    }

    public void removeRecipeWithId(Integer recipeId) {

        for(int i = 0; i < mList.size(); i++) {
            Recipe recipe = mList.get(i);
            // Ids are compared with equals because the parameter is a boxed Integer; == would
            // compare identity.
            if(recipe.getRecipeId().equals(recipeId)) {
                mList.remove(recipe);
                // Only the first match is removed. The loop stops at once because the indices
                // after it have shifted.
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public void clearData() {
        mList.clear();
        this.notifyDataSetChanged();
    }

    public Recipe getItem(int index) {
        if (index >= 0 && index < mList.size()) {
            return mList.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mList != null ? mList.size() : 0;
    }

    public boolean getShouldShowDelete() {
        return shouldShowDelete;
    }

    public void setShouldShowDelete(boolean shouldShowDelete) {
        // This does not refresh the list. The new mode only applies to cards bound afterwards.
        this.shouldShowDelete = shouldShowDelete;
    }

    public DeleteRecipe getRecipeDeleter() {
        return recipeDeleter;
    }

    public void setRecipeDeleter(DeleteRecipe recipeDeleter) {
        this.recipeDeleter = recipeDeleter;
    }
}
