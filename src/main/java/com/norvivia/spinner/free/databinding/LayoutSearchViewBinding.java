/*
 * Wraps a layout whose root is itself an AppCompat SearchView, exposed both as the root and as
 * searchViewLayout. bind performs no child lookups; it null-checks and casts the given view.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

import com.norvivia.spinner.free.R;

public final class LayoutSearchViewBinding implements ViewBinding {
  @NonNull
  private final SearchView rootView;

  @NonNull
  public final SearchView searchViewLayout;

  private LayoutSearchViewBinding(@NonNull SearchView rootView,
      @NonNull SearchView searchViewLayout) {
    this.rootView = rootView;
    this.searchViewLayout = searchViewLayout;
  }

  @Override
  @NonNull
  public SearchView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchViewBinding bind(@NonNull View rootView) {
    // The annotation alone does not enforce non-null, so this explicit check raises an exception
    // that names rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields receive this same SearchView; passing a view of another type throws
    // ClassCastException here.
    SearchView searchViewLayout = (SearchView) rootView;

    return new LayoutSearchViewBinding((SearchView) rootView, searchViewLayout);
  }
}
