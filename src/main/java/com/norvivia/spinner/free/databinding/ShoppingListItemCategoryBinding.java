/*
 * Holds typed references to the views of the shopping_list_item_category layout. inflate creates
 * the tree detached, attaches it to parent only when asked, and hands it to bind. bind searches
 * for four children in a fixed order: category_arrow, category_name, line and name. It stops at
 * the first absent one and throws a NullPointerException with that view's resource name. The root
 * must be a RelativeLayout, since it is cast when the binding is built.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class ShoppingListItemCategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView categoryArrow;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final View line;

  /**
   * A FrameLayout found by the id name, separate from the categoryName text view.
   */
  @NonNull
  public final FrameLayout name;

  private ShoppingListItemCategoryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView categoryArrow, @NonNull TextView categoryName, @NonNull View line,
      @NonNull FrameLayout name) {
    this.rootView = rootView;
    this.categoryArrow = categoryArrow;
    this.categoryName = categoryName;
    this.line = line;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShoppingListItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoppingListItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false even when a parent is given, so the parent only
    // contributes layout params. parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.shopping_list_item_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoppingListItemCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.category_arrow;
      ImageView categoryArrow = ViewBindings.findChildViewById(rootView, id);
      if (categoryArrow == null) {
        break missingId;
      }

      id = R.id.category_name;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.name;
      FrameLayout name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ShoppingListItemCategoryBinding((RelativeLayout) rootView, categoryArrow,
          categoryName, line, name);
    }
    // Only the first missing id is reported, because each failed lookup breaks out before the
    // later ones run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
