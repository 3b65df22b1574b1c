/*
 * Binds the rating header layout. It inflates the layout or takes an existing root, then looks up
 * the average text, the rating bar and the review count views by ID and keeps them in final
 * fields. Both inflate overloads lead into bind. bind either returns a fully populated binding or
 * throws a NullPointerException naming the first ID it could not find. The root RelativeLayout is
 * exposed twice, through getRoot and through ratingContainer.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class RecipeHeaderRatingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the same object as rootView, because bind passes the cast root in for both.
   */
  @NonNull
  public final RelativeLayout ratingContainer;

  @NonNull
  public final TextView recipeAverageTextView;

  @NonNull
  public final RatingBar recipeRatingAverageRatingBar;

  @NonNull
  public final TextView recipeReviewCountTextView;

  private RecipeHeaderRatingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout ratingContainer, @NonNull TextView recipeAverageTextView,
      @NonNull RatingBar recipeRatingAverageRatingBar, @NonNull TextView recipeReviewCountTextView) {
    this.rootView = rootView;
    this.ratingContainer = ratingContainer;
    this.recipeAverageTextView = recipeAverageTextView;
    this.recipeRatingAverageRatingBar = recipeRatingAverageRatingBar;
    this.recipeReviewCountTextView = recipeReviewCountTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecipeHeaderRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecipeHeaderRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still lets parent supply layout params, and addView below does the
    // attaching, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.recipe_header_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecipeHeaderRatingBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a RelativeLayout fails with
    // ClassCastException rather than with the missing-ID exception.
    RelativeLayout rootView_ = (RelativeLayout) rootView;

    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id
    // naming the missing view. For example, if the rating bar is absent, the average text view was
    // already found and id holds R.id.recipe_ratingAverage_ratingBar.
    missingId: {
      id = R.id.recipe_average_textView;
      TextView recipeAverageTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipeAverageTextView == null) {
        break missingId;
      }

      id = R.id.recipe_ratingAverage_ratingBar;
      RatingBar recipeRatingAverageRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (recipeRatingAverageRatingBar == null) {
        break missingId;
      }

      id = R.id.recipe_reviewCount_textView;
      TextView recipeReviewCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipeReviewCountTextView == null) {
        break missingId;
      }

      return new RecipeHeaderRatingBinding((RelativeLayout) rootView, rootView_,
          recipeAverageTextView, recipeRatingAverageRatingBar, recipeReviewCountTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
