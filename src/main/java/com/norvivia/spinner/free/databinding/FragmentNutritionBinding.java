/*
 * Holds typed references to the views of the fragment_nutrition layout, whose root is a
 * LinearLayout. The inflate overloads inflate the layout and call bind, and bind looks up a
 * header, an items container and a title by id. The header view is wrapped in a nested
 * NutritionFdaHeaderBinding as soon as it is found. A missing id stops binding with a
 * NullPointerException that names that id.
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

public final class FragmentNutritionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a nested binding over the included header view, not the view itself.
   */
  @NonNull
  public final NutritionFdaHeaderBinding nutritionFdaHeader;

  /**
   * This is a plain LinearLayout reference, so any child rows in it are left to the code that uses
   * this binding.
   */
  @NonNull
  public final LinearLayout nutritionItemsLinearLayout;

  @NonNull
  public final TextView tvRecipeTitle;

  private FragmentNutritionBinding(@NonNull LinearLayout rootView,
      @NonNull NutritionFdaHeaderBinding nutritionFdaHeader,
      @NonNull LinearLayout nutritionItemsLinearLayout, @NonNull TextView tvRecipeTitle) {
    this.rootView = rootView;
    this.nutritionFdaHeader = nutritionFdaHeader;
    this.nutritionItemsLinearLayout = nutritionItemsLinearLayout;
    this.tvRecipeTitle = tvRecipeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNutritionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNutritionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root, and attaching it is done by hand below;
    // attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_nutrition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNutritionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nutrition_fda_header;
      View nutritionFdaHeader = ViewBindings.findChildViewById(rootView, id);
      if (nutritionFdaHeader == null) {
        break missingId;
      }
      // The header's nested binding is built before the remaining two lookups run, so it is
      // created even when a later id turns out to be missing and the call throws.
      NutritionFdaHeaderBinding binding_nutritionFdaHeader = NutritionFdaHeaderBinding.bind(nutritionFdaHeader);

      id = R.id.nutrition_items_linearLayout;
      LinearLayout nutritionItemsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (nutritionItemsLinearLayout == null) {
        break missingId;
      }

      id = R.id.tv_recipe_title;
      TextView tvRecipeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipeTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which throws ClassCastException for any other root type.
      return new FragmentNutritionBinding((LinearLayout) rootView, binding_nutritionFdaHeader,
          nutritionItemsLinearLayout, tvRecipeTitle);
    }
    // id holds the first missing id, and its resource name is added to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
