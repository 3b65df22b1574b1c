/*
 * Resolves the nutrition_fda_header layout into typed references: the calorie label and value, the
 * servings container, the servings value and the per-recipe text. bind walks the ids in a fixed
 * order and throws on the first one not found, so a returned binding has every @NonNull field set.
 * nutritionHeaderLinearLayout is not looked up. It is the root LinearLayout, so it and getRoot()
 * are the same object. The inflate overloads only create the tree and then defer to bind.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class NutritionFdaHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nutritionCaloriesTextView;

  @NonNull
  public final TextView nutritionCaloriesValueTextView;

  @NonNull
  public final LinearLayout nutritionHeaderLinearLayout;

  @NonNull
  public final ConstraintLayout nutritionServingsContainer;

  @NonNull
  public final TextView nutritionServingsValueTextView;

  @NonNull
  public final TextView tvServingsPerRecipe;

  private NutritionFdaHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView nutritionCaloriesTextView, @NonNull TextView nutritionCaloriesValueTextView,
      @NonNull LinearLayout nutritionHeaderLinearLayout,
      @NonNull ConstraintLayout nutritionServingsContainer,
      @NonNull TextView nutritionServingsValueTextView, @NonNull TextView tvServingsPerRecipe) {
    this.rootView = rootView;
    this.nutritionCaloriesTextView = nutritionCaloriesTextView;
    this.nutritionCaloriesValueTextView = nutritionCaloriesValueTextView;
    this.nutritionHeaderLinearLayout = nutritionHeaderLinearLayout;
    this.nutritionServingsContainer = nutritionServingsContainer;
    this.nutritionServingsValueTextView = nutritionServingsValueTextView;
    this.tvServingsPerRecipe = tvServingsPerRecipe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NutritionFdaHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NutritionFdaHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent passed as false, the inflater uses parent only to build layout params.
    // Attaching is done explicitly below, so a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.nutrition_fda_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NutritionFdaHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching. Breaking out of this labeled block skips the
    // constructor and lands on the throw with id still naming the failed view.
    missingId: {
      id = R.id.nutrition_calories_textView;
      TextView nutritionCaloriesTextView = ViewBindings.findChildViewById(rootView, id);
      if (nutritionCaloriesTextView == null) {
        break missingId;
      }

      id = R.id.nutrition_calories_value_textView;
      TextView nutritionCaloriesValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (nutritionCaloriesValueTextView == null) {
        break missingId;
      }

      // The root is taken as the header layout itself. If the layout root were not a LinearLayout,
      // this cast would throw ClassCastException before the remaining lookups run.
      LinearLayout nutritionHeaderLinearLayout = (LinearLayout) rootView;

      id = R.id.nutrition_servings_container;
      // Order decides the error message. If both the servings container and the servings value are
      // missing, only nutrition_servings_container is reported, because the first break ends the
      // search.
      ConstraintLayout nutritionServingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (nutritionServingsContainer == null) {
        break missingId;
      }

      id = R.id.nutrition_servings_value_textView;
      TextView nutritionServingsValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (nutritionServingsValueTextView == null) {
        break missingId;
      }

      id = R.id.tv_servings_per_recipe;
      TextView tvServingsPerRecipe = ViewBindings.findChildViewById(rootView, id);
      if (tvServingsPerRecipe == null) {
        break missingId;
      }

      return new NutritionFdaHeaderBinding((LinearLayout) rootView, nutritionCaloriesTextView,
          nutritionCaloriesValueTextView, nutritionHeaderLinearLayout, nutritionServingsContainer,
          nutritionServingsValueTextView, tvServingsPerRecipe);
    }
    // The int id becomes a name of the form package:id/entry, for example
    // "...:id/tv_servings_per_recipe", appended to the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
