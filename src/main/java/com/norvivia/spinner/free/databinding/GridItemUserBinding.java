/*
 * Wraps the user grid card: a CardView root with a DynamicHeightImageView, a title TextView and a
 * subtitle TextView. inflate builds the grid_item_user layout and passes the root to bind. bind
 * resolves the three children by id in the order image, subtitle, title, and fails on the first
 * one that is absent.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.views.DynamicHeightImageView;

public final class GridItemUserBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final DynamicHeightImageView gridItemUserImageView;

  @NonNull
  public final TextView gridItemUserSubtitleTextView;

  @NonNull
  public final TextView gridItemUserTitleTextView;

  private GridItemUserBinding(@NonNull CardView rootView,
      @NonNull DynamicHeightImageView gridItemUserImageView,
      @NonNull TextView gridItemUserSubtitleTextView,
      @NonNull TextView gridItemUserTitleTextView) {
    this.rootView = rootView;
    this.gridItemUserImageView = gridItemUserImageView;
    this.gridItemUserSubtitleTextView = gridItemUserSubtitleTextView;
    this.gridItemUserTitleTextView = gridItemUserTitleTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GridItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: no parent and no attachment, so the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridItemUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false returns the card itself, which bind needs as its
    // root. When attachment is requested it follows via addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.grid_item_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridItemUserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.grid_item_user_imageView;
      // findChildViewById returns null when the id is absent rather than throwing, so each lookup
      // is followed by an explicit null check.
      DynamicHeightImageView gridItemUserImageView = ViewBindings.findChildViewById(rootView, id);
      if (gridItemUserImageView == null) {
        break missingId;
      }

      id = R.id.grid_item_user_subtitle_textView;
      TextView gridItemUserSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (gridItemUserSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.grid_item_user_title_textView;
      TextView gridItemUserTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (gridItemUserTitleTextView == null) {
        break missingId;
      }

      // The cast to CardView runs only after all three children are found. A root of another type
      // therefore surfaces as a ClassCastException rather than as the missing-view error.
      return new GridItemUserBinding((CardView) rootView, gridItemUserImageView,
          gridItemUserSubtitleTextView, gridItemUserTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
