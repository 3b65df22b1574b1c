/*
 * Binds the store selector layout: a RelativeLayout root holding an included store layout, a
 * LinearLayout used as a progress view group, and a ViewPager. bind finds the included layout's
 * root by R.id.store_layout and binds it with LayoutStoreBinding.bind, so the nested binding's
 * fields reach the store name, state and street views. A missing view, at this level or inside the
 * included layout, ends in a NullPointerException naming it.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.norvivia.spinner.free.R;

public final class LayoutStoreSelectorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding rather than a view; its getRoot is the view found under R.id.store_layout.
   */
  @NonNull
  public final LayoutStoreBinding storeLayout;

  @NonNull
  public final LinearLayout storeSelectorProgressViewGroup;

  @NonNull
  public final ViewPager storeViewPager;

  private LayoutStoreSelectorBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutStoreBinding storeLayout,
      @NonNull LinearLayout storeSelectorProgressViewGroup, @NonNull ViewPager storeViewPager) {
    this.rootView = rootView;
    this.storeLayout = storeLayout;
    this.storeSelectorProgressViewGroup = storeSelectorProgressViewGroup;
    this.storeViewPager = storeViewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStoreSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStoreSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_store_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStoreSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.store_layout;
      View storeLayout = ViewBindings.findChildViewById(rootView, id);
      if (storeLayout == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so a store view missing inside the
      // included layout throws from LayoutStoreBinding.bind and names that inner id, even if the
      // progress group or pager is also missing.
      LayoutStoreBinding binding_storeLayout = LayoutStoreBinding.bind(storeLayout);

      id = R.id.store_selector_progress_view_group;
      LinearLayout storeSelectorProgressViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (storeSelectorProgressViewGroup == null) {
        break missingId;
      }

      id = R.id.store_view_pager;
      ViewPager storeViewPager = ViewBindings.findChildViewById(rootView, id);
      if (storeViewPager == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new LayoutStoreSelectorBinding((RelativeLayout) rootView, binding_storeLayout,
          storeSelectorProgressViewGroup, storeViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
