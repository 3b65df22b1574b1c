/*
 * Binds the video directions tab: a NestedScrollView root containing an add-picture frame and a
 * directions list. inflate and bind follow one path. The layout is inflated detached and
 * optionally added to the parent. Then both children are resolved by id, and the first missing one
 * stops the lookups and throws.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class FragmentVideoDirectionsTabBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * A FrameLayout exposed as the add-picture control; no click handling is set on it here.
   */
  @NonNull
  public final FrameLayout videoAddPicButton;

  @NonNull
  public final RecyclerView videoDirectionsList;

  private FragmentVideoDirectionsTabBinding(@NonNull NestedScrollView rootView,
      @NonNull FrameLayout videoAddPicButton, @NonNull RecyclerView videoDirectionsList) {
    this.rootView = rootView;
    this.videoAddPicButton = videoAddPicButton;
    this.videoDirectionsList = videoDirectionsList;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoDirectionsTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoDirectionsTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflated root as the return value; attaching, when requested, follows on the
    // next lines.
    View root = inflater.inflate(R.layout.fragment_video_directions_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoDirectionsTabBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // video_add_pic_button is checked before video_directions_list, so when both are missing the
    // error names the button.
    missingId: {
      id = R.id.video_add_pic_button;
      FrameLayout videoAddPicButton = ViewBindings.findChildViewById(rootView, id);
      if (videoAddPicButton == null) {
        break missingId;
      }

      id = R.id.video_directions_list;
      RecyclerView videoDirectionsList = ViewBindings.findChildViewById(rootView, id);
      if (videoDirectionsList == null) {
        break missingId;
      }

      // The root cast runs last; a root of another type fails with ClassCastException, not the
      // missing-view message.
      return new FragmentVideoDirectionsTabBinding((NestedScrollView) rootView, videoAddPicButton,
          videoDirectionsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
