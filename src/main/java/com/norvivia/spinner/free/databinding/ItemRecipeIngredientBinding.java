/*
 * Binds one ingredient row: a LinearLayout root with a CheckBox and a display value TextView.
 * inflate builds item_recipe_ingredient and passes it to bind. bind checks for the CheckBox first,
 * then the text, and constructs the holder only when both are present.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class ItemRecipeIngredientBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox itemRecipeIngredientCheckBox;

  @NonNull
  public final TextView itemRecipeIngredientDisplayValueTextView;

  private ItemRecipeIngredientBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox itemRecipeIngredientCheckBox,
      @NonNull TextView itemRecipeIngredientDisplayValueTextView) {
    this.rootView = rootView;
    this.itemRecipeIngredientCheckBox = itemRecipeIngredientCheckBox;
    this.itemRecipeIngredientDisplayValueTextView = itemRecipeIngredientDisplayValueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecipeIngredientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecipeIngredientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root while attach stays false, so bind receives
    // the row rather than the parent. Attaching happens afterwards through addView and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_recipe_ingredient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecipeIngredientBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example: on a row whose checkbox id is absent, id stays item_recipe_ingredient_checkBox,
      // the text lookup is skipped, and the error names the checkbox.
      id = R.id.item_recipe_ingredient_checkBox;
      CheckBox itemRecipeIngredientCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (itemRecipeIngredientCheckBox == null) {
        break missingId;
      }

      id = R.id.item_recipe_ingredient_displayValue_textView;
      TextView itemRecipeIngredientDisplayValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemRecipeIngredientDisplayValueTextView == null) {
        break missingId;
      }

      // The cast to LinearLayout happens last, so a root of another type passes both lookups and
      // then throws ClassCastException.
      return new ItemRecipeIngredientBinding((LinearLayout) rootView, itemRecipeIngredientCheckBox,
          itemRecipeIngredientDisplayValueTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
