/*
 * Holds typed references to the two required children of the fragment_more_reviews layout, whose
 * root is a LinearLayout. inflate inflates the layout and passes its root to bind, and bind finds
 * rv_more_reviews and then tv_recipe_title, throwing on the first one missing. Callers can use the
 * fields directly after construction.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class FragmentMoreReviewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvMoreReviews;

  @NonNull
  public final TextView tvRecipeTitle;

  private FragmentMoreReviewsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvMoreReviews, @NonNull TextView tvRecipeTitle) {
    this.rootView = rootView;
    this.rvMoreReviews = rvMoreReviews;
    this.tvRecipeTitle = tvRecipeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreReviewsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the result is detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreReviewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so its return value is the layout root; attachment is done
    // manually, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_more_reviews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreReviewsBinding bind(@NonNull View rootView) {
    int id;
    // If rv_more_reviews is found but tv_recipe_title is not, id ends at tv_recipe_title and the
    // exception names that view.
    missingId: {
      id = R.id.rv_more_reviews;
      RecyclerView rvMoreReviews = ViewBindings.findChildViewById(rootView, id);
      if (rvMoreReviews == null) {
        break missingId;
      }

      id = R.id.tv_recipe_title;
      TextView tvRecipeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipeTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentMoreReviewsBinding((LinearLayout) rootView, rvMoreReviews, tvRecipeTitle);
    }
    // The message is built from the resource name of whichever id was last tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
