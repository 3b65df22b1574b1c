/*
 * Binds the grid_item_recipe layout, rooted in a CardView, to eleven typed child views so callers
 * can fill the item without their own id lookups. inflate turns the layout into a view tree and
 * feeds its root to bind, and bind can also take a root that was inflated elsewhere. bind finds
 * the children in a fixed order. If any one is missing, construction stops with an error naming
 * that id, so any binding that exists has all eleven fields non-null.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.views.DynamicHeightImageView;

public final class GridItemRecipeBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot typed as CardView, narrowing the View return type of
   * ViewBinding.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout cookAndStatsContainer;

  @NonNull
  public final TextView gridItemCook;

  /**
   * Typed as the app's DynamicHeightImageView, so the lookup in bind needs the view with this id
   * to be of that class.
   */
  @NonNull
  public final DynamicHeightImageView gridItemPhotoImageView;

  @NonNull
  public final RatingBar gridItemRatingAverageRatingBar;

  @NonNull
  public final TextView gridItemReviewCountTextView;

  @NonNull
  public final RelativeLayout gridItemTitleRatingContainer;

  @NonNull
  public final TextView gridItemTitleTextView;

  /**
   * Declared as ImageButton, so the view with this id must be an ImageButton or a subclass of it.
   */
  @NonNull
  public final ImageButton gridItemVideoIconImageView;

  /**
   * recipeDeleteButton and recipeFavHeart are both plain ImageView, so any ImageView subclass at
   * these ids binds.
   */
  @NonNull
  public final ImageView recipeDeleteButton;

  @NonNull
  public final ImageView recipeFavHeart;

  @NonNull
  public final RelativeLayout rlMainContainer;

  /**
   * Only bind calls this, and only with views it has checked against null.
   */
  private GridItemRecipeBinding(@NonNull CardView rootView,
      @NonNull LinearLayout cookAndStatsContainer, @NonNull TextView gridItemCook,
      @NonNull DynamicHeightImageView gridItemPhotoImageView,
      @NonNull RatingBar gridItemRatingAverageRatingBar,
      @NonNull TextView gridItemReviewCountTextView,
      @NonNull RelativeLayout gridItemTitleRatingContainer, @NonNull TextView gridItemTitleTextView,
      @NonNull ImageButton gridItemVideoIconImageView, @NonNull ImageView recipeDeleteButton,
      @NonNull ImageView recipeFavHeart, @NonNull RelativeLayout rlMainContainer) {
    this.rootView = rootView;
    this.cookAndStatsContainer = cookAndStatsContainer;
    this.gridItemCook = gridItemCook;
    this.gridItemPhotoImageView = gridItemPhotoImageView;
    this.gridItemRatingAverageRatingBar = gridItemRatingAverageRatingBar;
    this.gridItemReviewCountTextView = gridItemReviewCountTextView;
    this.gridItemTitleRatingContainer = gridItemTitleRatingContainer;
    this.gridItemTitleTextView = gridItemTitleTextView;
    this.gridItemVideoIconImageView = gridItemVideoIconImageView;
    this.recipeDeleteButton = recipeDeleteButton;
    this.recipeFavHeart = recipeFavHeart;
    this.rlMainContainer = rlMainContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GridItemRecipeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridItemRecipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater compute layout params from it without attaching.
    // The addView below then attaches when asked, and it needs parent to be non-null.
    View root = inflater.inflate(R.layout.grid_item_recipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridItemRecipeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Each lookup sets id before searching, so when a search returns null the break leaves id on
    // that exact view. With grid_item_cook missing, id is R.id.grid_item_cook and the nine later
    // lookups never run.
    missingId: {
      id = R.id.cook_and_stats_container;
      LinearLayout cookAndStatsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cookAndStatsContainer == null) {
        break missingId;
      }

      id = R.id.grid_item_cook;
      TextView gridItemCook = ViewBindings.findChildViewById(rootView, id);
      if (gridItemCook == null) {
        break missingId;
      }

      id = R.id.grid_item_photo_imageView;
      DynamicHeightImageView gridItemPhotoImageView = ViewBindings.findChildViewById(rootView, id);
      if (gridItemPhotoImageView == null) {
        break missingId;
      }

      id = R.id.grid_item_ratingAverage_ratingBar;
      RatingBar gridItemRatingAverageRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (gridItemRatingAverageRatingBar == null) {
        break missingId;
      }

      id = R.id.grid_item_reviewCount_textView;
      TextView gridItemReviewCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (gridItemReviewCountTextView == null) {
        break missingId;
      }

      id = R.id.grid_item_title_rating_container;
      RelativeLayout gridItemTitleRatingContainer = ViewBindings.findChildViewById(rootView, id);
      if (gridItemTitleRatingContainer == null) {
        break missingId;
      }

      id = R.id.grid_item_title_textView;
      TextView gridItemTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (gridItemTitleTextView == null) {
        break missingId;
      }

      id = R.id.grid_item_video_icon_imageView;
      ImageButton gridItemVideoIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (gridItemVideoIconImageView == null) {
        break missingId;
      }

      id = R.id.recipe_delete_button;
      ImageView recipeDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (recipeDeleteButton == null) {
        break missingId;
      }

      id = R.id.recipe_fav_heart;
      ImageView recipeFavHeart = ViewBindings.findChildViewById(rootView, id);
      if (recipeFavHeart == null) {
        break missingId;
      }

      id = R.id.rl_main_container;
      RelativeLayout rlMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlMainContainer == null) {
        break missingId;
      }

      // The cast to CardView runs only after all eleven children are found; a root of another
      // class then fails with ClassCastException.
      return new GridItemRecipeBinding((CardView) rootView, cookAndStatsContainer, gridItemCook,
          gridItemPhotoImageView, gridItemRatingAverageRatingBar, gridItemReviewCountTextView,
          gridItemTitleRatingContainer, gridItemTitleTextView, gridItemVideoIconImageView,
          recipeDeleteButton, recipeFavHeart, rlMainContainer);
    }
    // getResourceName gives the id's full resource name for the message, so the error shows a
    // readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
