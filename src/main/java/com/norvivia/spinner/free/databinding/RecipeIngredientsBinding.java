/*
 * Binds the ingredients section: a title text, a RecyclerView of ingredients, and an included
 * servings header that gets its own nested RecipeServingsHeaderBinding. The inflate overloads
 * inflate the layout and hand the root to bind. bind looks up each view in turn and either builds
 * the binding or throws a NullPointerException naming the missing ID. Callers reach the servings
 * header's children through recipeServingsHeader instead of looking them up again.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class RecipeIngredientsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ingredientsTitleTextview;

  @NonNull
  public final RecyclerView recipeIngredientGridView;

  /**
   * Nested binding built from the include's root view, so that view's own required children must
   * also be present.
   */
  @NonNull
  public final RecipeServingsHeaderBinding recipeServingsHeader;

  @NonNull
  public final LinearLayout recipeServingsHeaderInclude;

  private RecipeIngredientsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ingredientsTitleTextview, @NonNull RecyclerView recipeIngredientGridView,
      @NonNull RecipeServingsHeaderBinding recipeServingsHeader,
      @NonNull LinearLayout recipeServingsHeaderInclude) {
    this.rootView = rootView;
    this.ingredientsTitleTextview = ingredientsTitleTextview;
    this.recipeIngredientGridView = recipeIngredientGridView;
    this.recipeServingsHeader = recipeServingsHeader;
    this.recipeServingsHeaderInclude = recipeServingsHeaderInclude;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecipeIngredientsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecipeIngredientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params; when attachToParent is true it must be non-null,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.recipe_ingredients, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecipeIngredientsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ingredients_title_textview;
      TextView ingredientsTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (ingredientsTitleTextview == null) {
        break missingId;
      }

      id = R.id.recipe_ingredient_gridView;
      RecyclerView recipeIngredientGridView = ViewBindings.findChildViewById(rootView, id);
      if (recipeIngredientGridView == null) {
        break missingId;
      }

      id = R.id.recipe_servings_header;
      // Fetched as a plain View, because RecipeServingsHeaderBinding.bind does its own cast and
      // child lookups.
      View recipeServingsHeader = ViewBindings.findChildViewById(rootView, id);
      if (recipeServingsHeader == null) {
        break missingId;
      }
      // If the included layout lacks one of its own required views, this call throws with that
      // inner ID, not with recipe_servings_header.
      RecipeServingsHeaderBinding binding_recipeServingsHeader = RecipeServingsHeaderBinding.bind(recipeServingsHeader);

      id = R.id.recipe_servings_header_include;
      LinearLayout recipeServingsHeaderInclude = ViewBindings.findChildViewById(rootView, id);
      if (recipeServingsHeaderInclude == null) {
        break missingId;
      }

      return new RecipeIngredientsBinding((LinearLayout) rootView, ingredientsTitleTextview,
          recipeIngredientGridView, binding_recipeServingsHeader, recipeServingsHeaderInclude);
    }
    // Reached only through a break, with id set to the last ID tried, for example
    // R.id.recipe_ingredient_gridView if the RecyclerView was absent. getResourceName turns that
    // ID into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
