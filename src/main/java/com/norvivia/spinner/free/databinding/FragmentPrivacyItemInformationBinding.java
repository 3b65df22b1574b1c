/*
 * Wraps the root LinearLayout of the fragment_privacy_item_information layout, which has no
 * children bound by id. The inflate methods inflate the layout and call bind, which only checks
 * for null and casts the root.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norvivia.spinner.free.R;

public final class FragmentPrivacyItemInformationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentPrivacyItemInformationBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyItemInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyItemInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root, and attaching is done below only on request,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_privacy_item_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyItemInformationBinding bind(@NonNull View rootView) {
    // This explicit null check throws a NullPointerException with the message "rootView" instead
    // of failing later in the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout fails here with ClassCastException.
    return new FragmentPrivacyItemInformationBinding((LinearLayout) rootView);
  }
}
