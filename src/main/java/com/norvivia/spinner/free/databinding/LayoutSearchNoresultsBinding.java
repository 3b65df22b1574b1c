/*
 * Wraps a layout whose root is a RelativeLayout and looks up no child views, exposing that root
 * both through getRoot and as searchNoresultsLayout. Inflation goes through bind like the other
 * bindings, but bind only checks for null and casts.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norvivia.spinner.free.R;

public final class LayoutSearchNoresultsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout searchNoresultsLayout;

  private LayoutSearchNoresultsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout searchNoresultsLayout) {
    this.rootView = rootView;
    this.searchNoresultsLayout = searchNoresultsLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchNoresultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchNoresultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_search_noresults, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchNoresultsBinding bind(@NonNull View rootView) {
    // The annotation does not stop a caller from passing null, so this check throws with the
    // parameter name before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the named view, so both fields reference the same object; a root of any
    // other type fails here with ClassCastException.
    RelativeLayout searchNoresultsLayout = (RelativeLayout) rootView;

    return new LayoutSearchNoresultsBinding((RelativeLayout) rootView, searchNoresultsLayout);
  }
}
