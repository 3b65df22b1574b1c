/*
 * Holds typed references to the views of the fragment_more_photos layout, whose root is a
 * RelativeLayout. The inflate methods inflate the layout and delegate to bind, or bind is called
 * directly on an existing view. bind looks up four children by id and, for load_animation_layout,
 * wraps the found view in a nested LoadAnimationLayoutBinding. flContainer is not looked up: it is
 * the root view itself.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.views.ZoomImageView;

public final class FragmentMorePhotosBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This refers to the same object as rootView, because bind passes the cast root in for it.
   */
  @NonNull
  public final RelativeLayout flContainer;

  @NonNull
  public final RecyclerView gridView;

  @NonNull
  public final ImageView ivZoomOut;

  @NonNull
  public final ZoomImageView ivZoomScreen;

  @NonNull
  public final LoadAnimationLayoutBinding loadAnimationLayout;

  private FragmentMorePhotosBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout flContainer, @NonNull RecyclerView gridView,
      @NonNull ImageView ivZoomOut, @NonNull ZoomImageView ivZoomScreen,
      @NonNull LoadAnimationLayoutBinding loadAnimationLayout) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.gridView = gridView;
    this.ivZoomOut = ivZoomOut;
    this.ivZoomScreen = ivZoomScreen;
    this.loadAnimationLayout = loadAnimationLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMorePhotosBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMorePhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root, and attaching happens below only when asked,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_more_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMorePhotosBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a root that is not a RelativeLayout fails with
    // ClassCastException before any id is checked.
    RelativeLayout rootView2 = (RelativeLayout) rootView;
    int id;
    // On the first null lookup, id keeps that lookup's id and control jumps past the return to the
    // throw.
    missingId: {
      id = R.id.gridView;
      RecyclerView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.iv_zoom_out;
      ImageView ivZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (ivZoomOut == null) {
        break missingId;
      }

      id = R.id.iv_zoom_screen;
      ZoomImageView ivZoomScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivZoomScreen == null) {
        break missingId;
      }

      id = R.id.load_animation_layout;
      View loadAnimationLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadAnimationLayout == null) {
        break missingId;
      }
      // The included view is turned into its own binding object, so callers reach its children
      // through loadAnimationLayout rather than through a plain View.
      LoadAnimationLayoutBinding binding_loadAnimationLayout = LoadAnimationLayoutBinding.bind(loadAnimationLayout);

      // rootView2 fills the flContainer slot, so both the root and flContainer refer to the one
      // RelativeLayout.
      return new FragmentMorePhotosBinding((RelativeLayout) rootView, rootView2, gridView, ivZoomOut,
          ivZoomScreen, binding_loadAnimationLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
