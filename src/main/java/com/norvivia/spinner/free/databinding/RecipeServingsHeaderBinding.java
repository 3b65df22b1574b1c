/*
 * Binds the servings header layout: a LinearLayout holding an image, a Button, a parent container
 * view and an optional divider. bind requires the image, button and parent-layout IDs but accepts
 * a missing divider, leaving that field null. The root doubles as servingsHeaderLinearlayout.
 * RecipeIngredientsBinding calls bind to wrap its included servings header.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class RecipeServingsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only nullable field, because bind stores whatever the divider lookup returns; callers must
   * null-check it.
   */
  @Nullable
  public final LinearLayout divider;

  @NonNull
  public final ImageView recipeServingsImageView;

  @NonNull
  public final Button recipeServingsSpinner;

  /**
   * The same object as rootView, since bind casts the root for both.
   */
  @NonNull
  public final LinearLayout servingsHeaderLinearlayout;

  @NonNull
  public final View servingsParentLayout;

  private RecipeServingsHeaderBinding(@NonNull LinearLayout rootView,
      @Nullable LinearLayout divider, @NonNull ImageView recipeServingsImageView,
      @NonNull Button recipeServingsSpinner, @NonNull LinearLayout servingsHeaderLinearlayout,
      @NonNull View servingsParentLayout) {
    this.rootView = rootView;
    this.divider = divider;
    this.recipeServingsImageView = recipeServingsImageView;
    this.recipeServingsSpinner = recipeServingsSpinner;
    this.servingsHeaderLinearlayout = servingsHeaderLinearlayout;
    this.servingsParentLayout = servingsParentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecipeServingsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecipeServingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recipe_servings_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecipeServingsHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up without assigning id or breaking, so a missing divider never triggers the
      // exception and the field is simply null.
      LinearLayout divider = ViewBindings.findChildViewById(rootView, R.id.divider);

      id = R.id.recipe_servings_imageView;
      ImageView recipeServingsImageView = ViewBindings.findChildViewById(rootView, id);
      if (recipeServingsImageView == null) {
        break missingId;
      }

      id = R.id.recipe_servings_spinner;
      Button recipeServingsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (recipeServingsSpinner == null) {
        break missingId;
      }

      // This is a cast of the root, not a lookup, so it cannot break the block. If the root is not
      // a LinearLayout, it throws ClassCastException after the button lookup has succeeded.
      LinearLayout servingsHeaderLinearlayout = (LinearLayout) rootView;

      id = R.id.servings_parent_layout;
      View servingsParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (servingsParentLayout == null) {
        break missingId;
      }

      return new RecipeServingsHeaderBinding((LinearLayout) rootView, divider,
          recipeServingsImageView, recipeServingsSpinner, servingsHeaderLinearlayout,
          servingsParentLayout);
    }
    // Only required views reach here. For example, a missing recipe_servings_spinner leaves id on
    // that ID, while a missing divider never gets here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
