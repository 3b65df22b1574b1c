/*
 * Binds a store entry layout holding three TextViews, for the store's name, state and street,
 * under a LinearLayout root. It can be inflated directly, or bind alone can be applied to a view
 * already in a tree; LayoutStoreSelectorBinding uses bind this way for its included store layout.
 * bind looks the three views up in the order name, state, street and throws at the first one that
 * is absent.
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

public final class LayoutStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final TextView storeState;

  @NonNull
  public final TextView storeStreet;

  private LayoutStoreBinding(@NonNull LinearLayout rootView, @NonNull TextView storeName,
      @NonNull TextView storeState, @NonNull TextView storeStreet) {
    this.rootView = rootView;
    this.storeName = storeName;
    this.storeState = storeState;
    this.storeStreet = storeStreet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view is returned detached and the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Order decides the error: with store_state and store_street both missing, the break at
      // store_state's check leaves id set to that view, so only its name is reported.
      id = R.id.store_name;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      id = R.id.store_state;
      TextView storeState = ViewBindings.findChildViewById(rootView, id);
      if (storeState == null) {
        break missingId;
      }

      id = R.id.store_street;
      TextView storeStreet = ViewBindings.findChildViewById(rootView, id);
      if (storeStreet == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root.
      return new LayoutStoreBinding((LinearLayout) rootView, storeName, storeState, storeStreet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
