/*
 * Gives typed access to the ready-in-time slider layout: a ComboSeekBar from the app's views
 * package and a TextView, held in a LinearLayout root. The inflate overloads build
 * R.layout.layout_search_ready_slider and pass it to bind, which looks up both children and throws
 * if either is absent.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.views.ComboSeekBar;

public final class LayoutSearchReadySliderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComboSeekBar searchComboseekbar;

  @NonNull
  public final TextView searchReadyInTime;

  private LayoutSearchReadySliderBinding(@NonNull LinearLayout rootView,
      @NonNull ComboSeekBar searchComboseekbar, @NonNull TextView searchReadyInTime) {
    this.rootView = rootView;
    this.searchComboseekbar = searchComboseekbar;
    this.searchReadyInTime = searchReadyInTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchReadySliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchReadySliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters during inflation, so attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_search_ready_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchReadySliderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The seek bar is checked first, so if both views are missing the message names
    // search_comboseekbar.
    missingId: {
      id = R.id.search_comboseekbar;
      ComboSeekBar searchComboseekbar = ViewBindings.findChildViewById(rootView, id);
      if (searchComboseekbar == null) {
        break missingId;
      }

      id = R.id.search_ready_in_time;
      TextView searchReadyInTime = ViewBindings.findChildViewById(rootView, id);
      if (searchReadyInTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast throws ClassCastException otherwise.
      return new LayoutSearchReadySliderBinding((LinearLayout) rootView, searchComboseekbar,
          searchReadyInTime);
    }
    // id still holds the value from the failed lookup; it is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
