/*
 * Binds the grid_item_more_photos layout, whose root is a RelativeLayout, to five typed child
 * views. These are a CircleImageView and a SquareImageView from the app's own views package, a
 * RelativeLayout container and two TextViews. Both inflate methods end in bind, which looks each
 * id up under the root in order. It either returns a binding with every field set or throws,
 * naming the first id it could not find.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.views.CircleImageView;
import com.norvivia.spinner.free.views.SquareImageView;

public final class GridItemMorePhotosBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final SquareImageView ivPhoto;

  @NonNull
  public final RelativeLayout submitterContainer;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvUsername;

  /**
   * Private, so every instance comes from bind with all five views already found.
   */
  private GridItemMorePhotosBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView ivAvatar, @NonNull SquareImageView ivPhoto,
      @NonNull RelativeLayout submitterContainer, @NonNull TextView tvDate,
      @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivPhoto = ivPhoto;
    this.submitterContainer = submitterContainer;
    this.tvDate = tvDate;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridItemMorePhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridItemMorePhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation. When attachToParent is true, this code
    // adds the root itself, so parent must then be non-null.
    View root = inflater.inflate(R.layout.grid_item_more_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridItemMorePhotosBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.ivAvatar;
      // The inferred type makes the result a CircleImageView, so a view with this id of another
      // class fails here with ClassCastException instead of the missing-view error.
      CircleImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      SquareImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.submitter_container;
      RelativeLayout submitterContainer = ViewBindings.findChildViewById(rootView, id);
      if (submitterContainer == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout last, after all lookups pass.
      return new GridItemMorePhotosBinding((RelativeLayout) rootView, ivAvatar, ivPhoto,
          submitterContainer, tvDate, tvUsername);
    }
    // Example: if only tvDate is absent, the first three lookups pass and the message names
    // tvDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
