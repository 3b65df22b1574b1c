/*
 * Binds the grid_item_review layout, rooted in a LinearLayout, to ten typed fields, one of which
 * is itself a binding. The profile_stats_view child is wrapped by ProfileStatsViewBinding.bind
 * rather than stored as a view. inflate builds the tree and passes its root to bind, and bind can
 * also be given a root inflated elsewhere. bind resolves the ids in declaration order and builds
 * the binding only if every lookup succeeds. Otherwise it throws with the name of the first id not
 * found.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class GridItemReviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemReviewCommentTextView;

  @NonNull
  public final TextView itemReviewHelpfulCountTextView;

  @NonNull
  public final ImageButton itemReviewHelpfulImageButton;

  @NonNull
  public final RatingBar itemReviewRatingBar;

  @NonNull
  public final RelativeLayout itemReviewRatingLayout;

  /**
   * This is the imported library CircleImageView, not the app's own views.CircleImageView bound in
   * GridItemMorePhotosBinding, so the view at this id must be of the library class.
   */
  @NonNull
  public final CircleImageView itemReviewSubmitterImageView;

  /**
   * Holds a nested binding rather than a View, so the included layout's children are reached
   * through this object.
   */
  @NonNull
  public final ProfileStatsViewBinding profileStatsView;

  @NonNull
  public final RelativeLayout reviewSubmitterContainer;

  @NonNull
  public final LinearLayout submitterInfoLayout;

  @NonNull
  public final TextView submitterNameTextview;

  /**
   * Private; bind is the only caller, and it passes the nested binding already built.
   */
  private GridItemReviewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemReviewCommentTextView,
      @NonNull TextView itemReviewHelpfulCountTextView,
      @NonNull ImageButton itemReviewHelpfulImageButton, @NonNull RatingBar itemReviewRatingBar,
      @NonNull RelativeLayout itemReviewRatingLayout,
      @NonNull CircleImageView itemReviewSubmitterImageView,
      @NonNull ProfileStatsViewBinding profileStatsView,
      @NonNull RelativeLayout reviewSubmitterContainer, @NonNull LinearLayout submitterInfoLayout,
      @NonNull TextView submitterNameTextview) {
    this.rootView = rootView;
    this.itemReviewCommentTextView = itemReviewCommentTextView;
    this.itemReviewHelpfulCountTextView = itemReviewHelpfulCountTextView;
    this.itemReviewHelpfulImageButton = itemReviewHelpfulImageButton;
    this.itemReviewRatingBar = itemReviewRatingBar;
    this.itemReviewRatingLayout = itemReviewRatingLayout;
    this.itemReviewSubmitterImageView = itemReviewSubmitterImageView;
    this.profileStatsView = profileStatsView;
    this.reviewSubmitterContainer = reviewSubmitterContainer;
    this.submitterInfoLayout = submitterInfoLayout;
    this.submitterNameTextview = submitterNameTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridItemReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: no container layout params and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridItemReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The addView below attaches on request, so passing true
    // for attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.grid_item_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridItemReviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.item_review_comment_textView;
      TextView itemReviewCommentTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemReviewCommentTextView == null) {
        break missingId;
      }

      id = R.id.item_review_helpful_count_textView;
      TextView itemReviewHelpfulCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemReviewHelpfulCountTextView == null) {
        break missingId;
      }

      id = R.id.item_review_helpful_imageButton;
      ImageButton itemReviewHelpfulImageButton = ViewBindings.findChildViewById(rootView, id);
      if (itemReviewHelpfulImageButton == null) {
        break missingId;
      }

      id = R.id.item_review_ratingBar;
      RatingBar itemReviewRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (itemReviewRatingBar == null) {
        break missingId;
      }

      id = R.id.item_review_rating_layout;
      RelativeLayout itemReviewRatingLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemReviewRatingLayout == null) {
        break missingId;
      }

      id = R.id.item_review_submitter_imageView;
      CircleImageView itemReviewSubmitterImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemReviewSubmitterImageView == null) {
        break missingId;
      }

      id = R.id.profile_stats_view;
      // Looked up as a plain View because only its presence is checked here; its inner views are
      // handled by the nested bind.
      View profileStatsView = ViewBindings.findChildViewById(rootView, id);
      if (profileStatsView == null) {
        break missingId;
      }
      // Runs before the remaining three lookups, so the nested bind happens even if a later id
      // turns out to be missing. The local name avoids clashing with the View variable just above.
      ProfileStatsViewBinding binding_profileStatsView = ProfileStatsViewBinding.bind(profileStatsView);

      id = R.id.review_submitter_container;
      RelativeLayout reviewSubmitterContainer = ViewBindings.findChildViewById(rootView, id);
      if (reviewSubmitterContainer == null) {
        break missingId;
      }

      id = R.id.submitter_info_layout;
      LinearLayout submitterInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (submitterInfoLayout == null) {
        break missingId;
      }

      id = R.id.submitter_name_textview;
      TextView submitterNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (submitterNameTextview == null) {
        break missingId;
      }

      // Passes binding_profileStatsView, not the raw view, for the profileStatsView field. The
      // cast to LinearLayout comes after every lookup, so a root of another class fails with
      // ClassCastException.
      return new GridItemReviewBinding((LinearLayout) rootView, itemReviewCommentTextView,
          itemReviewHelpfulCountTextView, itemReviewHelpfulImageButton, itemReviewRatingBar,
          itemReviewRatingLayout, itemReviewSubmitterImageView, binding_profileStatsView,
          reviewSubmitterContainer, submitterInfoLayout, submitterNameTextview);
    }
    // Example: if item_review_ratingBar is absent, the three lookups before it passed, id holds
    // R.id.item_review_ratingBar, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
