/*
 * Binds the shopping_list_item layout to typed fields. inflate creates the views without attaching
 * them, adds the root to parent only on request, and calls bind. bind looks up item_name, then
 * my_divider, by id; the first one absent stops the search and is reported in a
 * NullPointerException carrying its resource name. The root is cast to RelativeLayout and kept as
 * both rootView and topContainer.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class ShoppingListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final View myDivider;

  /**
   * Same view as the root. No lookup is done for it.
   */
  @NonNull
  public final RelativeLayout topContainer;

  private ShoppingListItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView itemName,
      @NonNull View myDivider, @NonNull RelativeLayout topContainer) {
    this.rootView = rootView;
    this.itemName = itemName;
    this.myDivider = myDivider;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShoppingListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoppingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shopping_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoppingListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before each lookup so that, after a break, it names the view that was not
      // found. For example, if item_name resolves but my_divider does not, the message carries
      // my_divider's resource name.
      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.my_divider;
      View myDivider = ViewBindings.findChildViewById(rootView, id);
      if (myDivider == null) {
        break missingId;
      }

      RelativeLayout topContainer = (RelativeLayout) rootView;

      return new ShoppingListItemBinding((RelativeLayout) rootView, itemName, myDivider,
          topContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
