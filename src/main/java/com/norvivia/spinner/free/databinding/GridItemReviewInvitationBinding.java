/*
 * Holds typed references to the review invitation grid item's views: a RelativeLayout root, a
 * TextView and an ImageView. A caller gets an instance in one of two ways. inflate builds the
 * grid_item_review_invitation layout and then delegates to bind. bind can also be called directly
 * on a view that was already inflated. Either way, bind checks that both children exist before it
 * constructs the holder.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class GridItemReviewInvitationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView recipeReviewInvitationTextView;

  @NonNull
  public final ImageView recipeReviewUserImageView;

  private GridItemReviewInvitationBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView recipeReviewInvitationTextView,
      @NonNull ImageView recipeReviewUserImageView) {
    this.rootView = rootView;
    this.recipeReviewInvitationTextView = recipeReviewInvitationTextView;
    this.recipeReviewUserImageView = recipeReviewUserImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridItemReviewInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the XML root's layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridItemReviewInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are resolved against it. Attaching is
    // done separately so that the inflater returns the layout root rather than the parent. If
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.grid_item_review_invitation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridItemReviewInvitationBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id of the most recent lookup, so a break leaves the first missing view's id for
    // the error message below.
    missingId: {
      id = R.id.recipe_review_invitation_textView;
      TextView recipeReviewInvitationTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipeReviewInvitationTextView == null) {
        break missingId;
      }

      id = R.id.recipe_review_user_imageView;
      ImageView recipeReviewUserImageView = ViewBindings.findChildViewById(rootView, id);
      if (recipeReviewUserImageView == null) {
        break missingId;
      }

      return new GridItemReviewInvitationBinding((RelativeLayout) rootView,
          recipeReviewInvitationTextView, recipeReviewUserImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
