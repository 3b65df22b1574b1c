/*
 * Wraps the fragment_privacy_item_list layout, whose root is itself a RecyclerView. The inflate
 * methods inflate the layout and call bind, which checks for null and casts the root. Both
 * rootView and list end up referring to that same RecyclerView.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.norvivia.spinner.free.R;

public final class FragmentPrivacyItemListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * This is the same object as rootView, exposed as a named field.
   */
  @NonNull
  public final RecyclerView list;

  private FragmentPrivacyItemListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the root returned is the RecyclerView; manual attachment
    // below needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.fragment_privacy_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyItemListBinding bind(@NonNull View rootView) {
    // A null root throws with the message "rootView" before any cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup here, because the list is the root view itself.
    RecyclerView list = (RecyclerView) rootView;

    // Both constructor arguments are the same view, and the cast throws if the root is not a
    // RecyclerView.
    return new FragmentPrivacyItemListBinding((RecyclerView) rootView, list);
  }
}
