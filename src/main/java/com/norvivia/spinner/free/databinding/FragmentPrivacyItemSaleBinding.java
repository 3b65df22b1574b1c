/*
 * Holds a typed reference to the one switch in the fragment_privacy_item_sale layout, whose root
 * is a LinearLayout. The inflate methods inflate the layout and call bind, and bind looks up
 * sale_of_data_switch by id. If that view is missing, bind throws a NullPointerException that
 * names the id.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class FragmentPrivacyItemSaleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This reference is never null after construction, because bind throws instead of building a
   * binding without it.
   */
  @NonNull
  public final SwitchCompat saleOfDataSwitch;

  private FragmentPrivacyItemSaleBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat saleOfDataSwitch) {
    this.rootView = rootView;
    this.saleOfDataSwitch = saleOfDataSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyItemSaleBinding inflate(@NonNull LayoutInflater inflater) {
    // The resulting root is detached and takes no layout params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyItemSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root, and attaching happens below only on request,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_privacy_item_sale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyItemSaleBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a miss always leaves id as sale_of_data_switch, so the message names
    // that view.
    missingId: {
      id = R.id.sale_of_data_switch;
      SwitchCompat saleOfDataSwitch = ViewBindings.findChildViewById(rootView, id);
      if (saleOfDataSwitch == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentPrivacyItemSaleBinding((LinearLayout) rootView, saleOfDataSwitch);
    }
    // getResourceName turns the id into its package-qualified name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
