/*
 * Shows recipe search results as grid cells, one per recipe in the held RecipeList. getView
 * inflates or reuses a cell, caches its child views in a ViewHolder, and fills them from the
 * recipe at that position: a photo loaded through Picasso, the title, a truncated rating, a video
 * marker and a review-count label. setSearchResult swaps the list and tells the grid to redraw.
 */
package com.norvivia.spinner.free.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.helpers.SharedClient;
import com.norvivia.spinner.free.models.Photo;
import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.models.RecipeList;
import com.squareup.picasso.Picasso;

public class DinnerSpinnerResultsAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final LayoutInflater mInflater;
    /**
     * Not final because setSearchResult replaces it. It must be non-null before the grid asks for
     * a count, since getCount reads it without a check.
     */
    private RecipeList mSearchResult;

    public DinnerSpinnerResultsAdapter(Activity activity, RecipeList searchResult) {
        this.mActivity = activity;
        this.mInflater = LayoutInflater.from(activity);
        this.mSearchResult = searchResult;
    }
    
    @Override
    public int getCount() {
        return mSearchResult.getRecipes().size();
    }

    @Override
    public Recipe getItem(int position) {
        return this.mSearchResult.getRecipes().get(position);
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids let the grid treat getItemId as a row's identity across data changes, so each
        // recipe's id is used as that identity.
        return true;
    }

    @Override
    public long getItemId(int position) {
        return this.mSearchResult.getRecipes().get(position).getRecipeId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no cell can be reused. The new view stores its holder as a tag,
        // so later reuse skips the view lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_item_recipe, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Recipe recipe = this.getItem(position);

        Photo photo = recipe.getPhoto();
        String image_url = photo.getUrlString();
        // A direct photo URL is used when present. Otherwise the highest-resolution entry from the
        // photo's URL list is chosen instead.
        if(image_url != null) {
            Picasso.get().
                    load(photo.getUrlString()).
                    placeholder(R.drawable.orange_button_unpressed).
                    into(holder.image);
        } else {
            image_url = SharedClient.getHighestResolutionUrl(photo.getUrls()).getUrl();
            Picasso.get().
                    load(image_url).
                    placeholder(R.drawable.orange_button_unpressed).
                    into(holder.image);
        }
        holder.title.setText(recipe.getTitle());
        // Truncates the rating to two decimals rather than rounding. For example, 4.567 becomes
        // 456.7, floors to 456, and then becomes 4.56.
        holder.rating.setRating((float)Math.floor(recipe.getRatingAverage() * 100) / 100);
        // The video marker shows only for a positive video id. Zero or a negative id hides it and
        // frees its space.
        holder.video.setVisibility(recipe.getVideoId() > 0 ? View.VISIBLE : View.GONE);

        String reviews;
        // Only a count of exactly 1 uses the singular string. Every other count, including 0, goes
        // through the formatted plural string.
        if (recipe.getReviewCount() == 1) {
            reviews = mActivity.getResources().getString(R.string.dinner_spinner_result_reviews_one);
        } else {
            reviews = mActivity.getResources().getString(R.string.dinner_spinner_result_reviews_multiple, recipe.getReviewCount());
        }
        holder.review_count.setText(reviews);

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.grid_item_photo_imageView) ImageView image;
        @BindView(R.id.grid_item_video_icon_imageView) ImageView video;
        @BindView(R.id.grid_item_title_textView) TextView title;
        @BindView(R.id.grid_item_ratingAverage_ratingBar) RatingBar rating;
        @BindView(R.id.grid_item_reviewCount_textView) TextView review_count;

        ViewHolder(View view) {
            // Fills each annotated field from the matching child of the inflated cell.
            ButterKnife.bind(this, view);
        }
    }

    public void setSearchResult(RecipeList result) {
        mSearchResult = result;
        // Makes the grid query the count and rebind its visible cells against the new list.
        notifyDataSetChanged();
    }
}
