/*
 * Binds the nav_header_main layout's image view and Button onto final public fields. inflate
 * builds the tree and delegates to bind. bind checks the image first and then the button, and
 * throws naming whichever is missing first.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView navigationUserTileImageView;

  @NonNull
  public final Button navigationUserTileTextView;

  private NavHeaderMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView navigationUserTileImageView,
      @NonNull Button navigationUserTileTextView) {
    this.rootView = rootView;
    this.navigationUserTileImageView = navigationUserTileImageView;
    this.navigationUserTileTextView = navigationUserTileTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params at this point. The view is attached afterwards only if
    // asked, and then a null parent would fail at addView.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.navigation_user_tile_imageView;
      ImageView navigationUserTileImageView = ViewBindings.findChildViewById(rootView, id);
      if (navigationUserTileImageView == null) {
        break missingId;
      }

      id = R.id.navigation_user_tile_textView;
      // findChildViewById hands back the found view as the requested type. A view with this id
      // that is not a Button therefore fails with ClassCastException at this assignment, not at
      // the null check.
      Button navigationUserTileTextView = ViewBindings.findChildViewById(rootView, id);
      if (navigationUserTileTextView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout without a check, so any other root type throws
      // ClassCastException here.
      return new NavHeaderMainBinding((ConstraintLayout) rootView, navigationUserTileImageView,
          navigationUserTileTextView);
    }
    // This point is reached only through a break. id still holds the lookup that failed, so the
    // message names that view and not the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
