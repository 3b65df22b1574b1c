/*
 * Binds the search button bar: a LinearLayout root containing a reset Button and a search Button.
 * inflate builds layout_search_buttons and delegates to bind. bind resolves reset, then search, by
 * id and throws naming whichever one is missing first.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class LayoutSearchButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button searchResetButton;

  @NonNull
  public final Button searchSearchButton;

  private LayoutSearchButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull Button searchResetButton, @NonNull Button searchSearchButton) {
    this.rootView = rootView;
    this.searchResetButton = searchResetButton;
    this.searchSearchButton = searchSearchButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent without attaching, then added explicitly when
    // attachToParent is true. The binding's root is therefore the bar and not the parent. A null
    // parent with attachToParent true throws in addView.
    View root = inflater.inflate(R.layout.layout_search_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchButtonsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in order, and the block exits on the first null. If both buttons are absent,
      // only the reset button's id is reported.
      id = R.id.search_reset_button;
      Button searchResetButton = ViewBindings.findChildViewById(rootView, id);
      if (searchResetButton == null) {
        break missingId;
      }

      id = R.id.search_search_button;
      Button searchSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchSearchButton == null) {
        break missingId;
      }

      return new LayoutSearchButtonsBinding((LinearLayout) rootView, searchResetButton,
          searchSearchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
