/*
 * Binds the fragment_write_review layout, whose root is a LinearLayout, to fourteen typed public
 * fields: Buttons, an EditText, image views, a RatingBar, TextViews, layouts and two plain
 * dividers. inflate builds the view tree from the layout and passes its root to bind, and bind can
 * also be called on a root inflated elsewhere. bind resolves each id in turn under the root and
 * stops at the first one it cannot find. Otherwise it hands every view to the private constructor,
 * so a binding that is returned never has a null field.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.views.SearchLayout;

public final class FragmentWriteReviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bCancel;

  @NonNull
  public final Button bSave;

  @NonNull
  public final EditText etReview;

  @NonNull
  public final ImageButton ibCamera;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final RatingBar rbRatingBar;

  @NonNull
  public final SearchLayout recipeSearchLayout;

  @NonNull
  public final TextView tvCharCount;

  @NonNull
  public final TextView tvYourRating;

  /**
   * vDiv and vDiv2 are bound as plain View, so a view of any type with those ids satisfies the
   * lookup.
   */
  @NonNull
  public final View vDiv;

  @NonNull
  public final View vDiv2;

  @NonNull
  public final RelativeLayout writeReviewCharRemainingLayout;

  @NonNull
  public final LinearLayout writeReviewFooterLayout;

  @NonNull
  public final RelativeLayout writeReviewHeaderLayout;

  private FragmentWriteReviewBinding(@NonNull LinearLayout rootView, @NonNull Button bCancel,
      @NonNull Button bSave, @NonNull EditText etReview, @NonNull ImageButton ibCamera,
      @NonNull ImageView ivAvatar, @NonNull RatingBar rbRatingBar,
      @NonNull SearchLayout recipeSearchLayout, @NonNull TextView tvCharCount,
      @NonNull TextView tvYourRating, @NonNull View vDiv, @NonNull View vDiv2,
      @NonNull RelativeLayout writeReviewCharRemainingLayout,
      @NonNull LinearLayout writeReviewFooterLayout,
      @NonNull RelativeLayout writeReviewHeaderLayout) {
    this.rootView = rootView;
    this.bCancel = bCancel;
    this.bSave = bSave;
    this.etReview = etReview;
    this.ibCamera = ibCamera;
    this.ivAvatar = ivAvatar;
    this.rbRatingBar = rbRatingBar;
    this.recipeSearchLayout = recipeSearchLayout;
    this.tvCharCount = tvCharCount;
    this.tvYourRating = tvYourRating;
    this.vDiv = vDiv;
    this.vDiv2 = vDiv2;
    this.writeReviewCharRemainingLayout = writeReviewCharRemainingLayout;
    this.writeReviewFooterLayout = writeReviewFooterLayout;
    this.writeReviewHeaderLayout = writeReviewHeaderLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWriteReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // A shortcut for inflating without a parent: the root gets no layout params from a container
    // and is not attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWriteReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here, and attaching is done by the addView below. Passing
    // true for attachToParent therefore needs a non-null parent for that call.
    View root = inflater.inflate(R.layout.fragment_write_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWriteReviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the shared error
    // code, with id still holding the id that was not found.
    missingId: {
      id = R.id.bCancel;
      Button bCancel = ViewBindings.findChildViewById(rootView, id);
      if (bCancel == null) {
        break missingId;
      }

      id = R.id.bSave;
      Button bSave = ViewBindings.findChildViewById(rootView, id);
      if (bSave == null) {
        break missingId;
      }

      id = R.id.etReview;
      EditText etReview = ViewBindings.findChildViewById(rootView, id);
      if (etReview == null) {
        break missingId;
      }

      id = R.id.ibCamera;
      ImageButton ibCamera = ViewBindings.findChildViewById(rootView, id);
      if (ibCamera == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.rbRatingBar;
      RatingBar rbRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (rbRatingBar == null) {
        break missingId;
      }

      id = R.id.recipe_search_layout;
      // SearchLayout is the app's own view class. findChildViewById returns it typed by inference,
      // so a view with this id of another class fails here with ClassCastException.
      SearchLayout recipeSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (recipeSearchLayout == null) {
        break missingId;
      }

      id = R.id.tvCharCount;
      TextView tvCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      id = R.id.tvYourRating;
      TextView tvYourRating = ViewBindings.findChildViewById(rootView, id);
      if (tvYourRating == null) {
        break missingId;
      }

      id = R.id.vDiv;
      View vDiv = ViewBindings.findChildViewById(rootView, id);
      if (vDiv == null) {
        break missingId;
      }

      id = R.id.vDiv2;
      View vDiv2 = ViewBindings.findChildViewById(rootView, id);
      if (vDiv2 == null) {
        break missingId;
      }

      id = R.id.write_review_char_remaining_layout;
      RelativeLayout writeReviewCharRemainingLayout = ViewBindings.findChildViewById(rootView, id);
      if (writeReviewCharRemainingLayout == null) {
        break missingId;
      }

      id = R.id.write_review_footer_layout;
      LinearLayout writeReviewFooterLayout = ViewBindings.findChildViewById(rootView, id);
      if (writeReviewFooterLayout == null) {
        break missingId;
      }

      id = R.id.write_review_header_layout;
      RelativeLayout writeReviewHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (writeReviewHeaderLayout == null) {
        break missingId;
      }

      // The cast to LinearLayout comes only after all fourteen lookups succeed, so a root of
      // another type fails with ClassCastException rather than with the missing-view error.
      return new FragmentWriteReviewBinding((LinearLayout) rootView, bCancel, bSave, etReview,
          ibCamera, ivAvatar, rbRatingBar, recipeSearchLayout, tvCharCount, tvYourRating, vDiv,
          vDiv2, writeReviewCharRemainingLayout, writeReviewFooterLayout, writeReviewHeaderLayout);
    }
    // Turns the numeric id into its resource name so the message reads by name. For example, a
    // layout lacking only tvCharCount reports that name, because the seven lookups before it
    // succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
