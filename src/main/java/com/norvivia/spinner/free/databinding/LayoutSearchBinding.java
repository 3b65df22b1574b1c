/*
 * Binds the layout_search screen, whose root is a ScrollView. The binding exposes no child views
 * and only gives typed access to that root through getRoot(). inflate builds the layout and hands
 * it to bind, which null-checks and casts.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norvivia.spinner.free.R;

public final class LayoutSearchBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  private LayoutSearchBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchBinding bind(@NonNull View rootView) {
    // A null root would otherwise cast without error and produce a binding whose getRoot() returns
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutSearchBinding((ScrollView) rootView);
  }
}
