/*
 * Binds the shopping-list add form: a root LinearLayout holding a name field, a category spinner,
 * an item count, a divider and four buttons. inflate builds the layout and hands its root to bind.
 * bind resolves nine children by id in a fixed order, stops at the first missing one and reports
 * it by resource name. The shopping-list screen binding in this document also calls this bind on
 * the view with id add, so bind must work on a root that was not inflated here.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class FragmentShoppingListAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addLayout;

  @NonNull
  public final LinearLayout addSection;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final View divider;

  @NonNull
  public final Spinner ingredientCategory;

  @NonNull
  public final EditText ingredientName;

  @NonNull
  public final TextView itemCount;

  @NonNull
  public final Button saveBtn;

  private FragmentShoppingListAddBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addLayout, @NonNull LinearLayout addSection, @NonNull Button btnAdd,
      @NonNull Button btnClear, @NonNull Button cancelBtn, @NonNull View divider,
      @NonNull Spinner ingredientCategory, @NonNull EditText ingredientName,
      @NonNull TextView itemCount, @NonNull Button saveBtn) {
    this.rootView = rootView;
    this.addLayout = addLayout;
    this.addSection = addSection;
    this.btnAdd = btnAdd;
    this.btnClear = btnClear;
    this.cancelBtn = cancelBtn;
    this.divider = divider;
    this.ingredientCategory = ingredientCategory;
    this.ingredientName = ingredientName;
    this.itemCount = itemCount;
    this.saveBtn = saveBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShoppingListAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShoppingListAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflated root as the return value; attaching to parent, when asked, happens
    // on the next lines.
    View root = inflater.inflate(R.layout.fragment_shopping_list__add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShoppingListAddBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // addLayout is the root itself, not a child, so it needs no lookup and can never be missing;
      // addLayout and getRoot() return the same view.
      LinearLayout addLayout = (LinearLayout) rootView;

      id = R.id.add_section;
      LinearLayout addSection = ViewBindings.findChildViewById(rootView, id);
      if (addSection == null) {
        break missingId;
      }

      id = R.id.btn_add;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      // The divider is bound as a plain View, so a view of any type with this id passes.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ingredient_category;
      Spinner ingredientCategory = ViewBindings.findChildViewById(rootView, id);
      if (ingredientCategory == null) {
        break missingId;
      }

      id = R.id.ingredient_name;
      EditText ingredientName = ViewBindings.findChildViewById(rootView, id);
      if (ingredientName == null) {
        break missingId;
      }

      id = R.id.item_count;
      TextView itemCount = ViewBindings.findChildViewById(rootView, id);
      if (itemCount == null) {
        break missingId;
      }

      // saveBtn is the last check; only when all nine lookups resolve does the constructor run.
      id = R.id.save_btn;
      Button saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field; it is the same object already stored as
      // addLayout.
      return new FragmentShoppingListAddBinding((LinearLayout) rootView, addLayout, addSection,
          btnAdd, btnClear, cancelBtn, divider, ingredientCategory, ingredientName, itemCount,
          saveBtn);
    }
    // Reached only through a break. For example, if btn_clear is absent, the message names
    // btn_clear even when later views are also absent, because the lookups stopped there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
