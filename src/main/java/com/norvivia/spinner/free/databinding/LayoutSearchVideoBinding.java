/*
 * Binds the video-filter layout, exposing its single CheckBox alongside the LinearLayout root.
 * Inflation builds R.layout.layout_search_video and passes it to bind, which returns a binding
 * only when the checkbox is found.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class LayoutSearchVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox searchVideoCheckbox;

  private LayoutSearchVideoBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox searchVideoCheckbox) {
    this.rootView = rootView;
    this.searchVideoCheckbox = searchVideoCheckbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the view is returned unattached, and its root layout parameters are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_search_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // With a single lookup, the only id that can be reported here is search_video_checkbox.
    missingId: {
      id = R.id.search_video_checkbox;
      CheckBox searchVideoCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (searchVideoCheckbox == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; a different root type throws ClassCastException.
      return new LayoutSearchVideoBinding((LinearLayout) rootView, searchVideoCheckbox);
    }
    // The message carries the resource name instead of the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
