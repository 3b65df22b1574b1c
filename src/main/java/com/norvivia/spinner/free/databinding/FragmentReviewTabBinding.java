/*
 * Binds the views of the review tab layout, whose root is a FrameLayout, to typed fields. inflate
 * creates the layout and passes its root to bind, which checks four child IDs in order. The
 * binding is built only if all four are found; otherwise the first missing ID is reported by name
 * in a NullPointerException.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class FragmentReviewTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; bind casts the root into this field instead of looking it up.
   */
  @NonNull
  public final FrameLayout flMainContainer;

  @NonNull
  public final Button recipeMoreReviewsButton;

  @NonNull
  public final RecyclerView recipeReviewsGridView;

  @NonNull
  public final LinearLayoutCompat reviewsTabContainer;

  @NonNull
  public final TextView tvNoReviews;

  /**
   * Private; reached only from bind, with views already checked for null.
   */
  private FragmentReviewTabBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flMainContainer, @NonNull Button recipeMoreReviewsButton,
      @NonNull RecyclerView recipeReviewsGridView,
      @NonNull LinearLayoutCompat reviewsTabContainer, @NonNull TextView tvNoReviews) {
    this.rootView = rootView;
    this.flMainContainer = flMainContainer;
    this.recipeMoreReviewsButton = recipeMoreReviewsButton;
    this.recipeReviewsGridView = recipeReviewsGridView;
    this.reviewsTabContainer = reviewsTabContainer;
    this.tvNoReviews = tvNoReviews;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReviewTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReviewTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout parameters only; attaching is done explicitly below, so bind sees the
    // inflated root and not the parent.
    View root = inflater.inflate(R.layout.fragment_review_tab, parent, false);
    // Requires a non-null parent when true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReviewTabBinding bind(@NonNull View rootView) {
    // The cast happens before any lookup, so a root of another type throws ClassCastException
    // before any ID is checked.
    FrameLayout flMainContainer = (FrameLayout) rootView;
    int id;
    missingId: {
      id = R.id.recipe_more_reviews_button;
      Button recipeMoreReviewsButton = ViewBindings.findChildViewById(rootView, id);
      if (recipeMoreReviewsButton == null) {
        break missingId;
      }

      id = R.id.recipe_reviews_gridView;
      RecyclerView recipeReviewsGridView = ViewBindings.findChildViewById(rootView, id);
      if (recipeReviewsGridView == null) {
        break missingId;
      }

      id = R.id.reviews_tab_container;
      LinearLayoutCompat reviewsTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (reviewsTabContainer == null) {
        break missingId;
      }

      id = R.id.tv_no_reviews;
      TextView tvNoReviews = ViewBindings.findChildViewById(rootView, id);
      if (tvNoReviews == null) {
        break missingId;
      }

      // rootView is cast a second time for the typed root field, so both fields point at the same
      // view.
      return new FragmentReviewTabBinding((FrameLayout) rootView, flMainContainer,
          recipeMoreReviewsButton, recipeReviewsGridView, reviewsTabContainer, tvNoReviews);
    }
    // id still holds the ID whose lookup returned null, for example R.id.tv_no_reviews when only
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
