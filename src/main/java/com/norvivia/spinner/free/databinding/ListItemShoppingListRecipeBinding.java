/*
 * Gives typed access to a shopping-list recipe row: a delete Button, a plain View named
 * highlightSection, a LinearLayout container, and an ImageView inside a FrameLayout, all under a
 * RelativeLayout root. Both inflate overloads build R.layout.list_item_shopping_list_recipe and
 * pass it to bind. bind looks up the five children in a fixed order and either returns a binding
 * holding all of them or throws naming the first id it could not find.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class ListItemShoppingListRecipeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button deleteBtn;

  /**
   * Typed only as View, so any view class in the layout satisfies the lookup, and callers get no
   * widget-specific methods.
   */
  @NonNull
  public final View highlightSection;

  @NonNull
  public final LinearLayout recipeContainer;

  @NonNull
  public final ImageView recipeImage;

  @NonNull
  public final FrameLayout recipeImageContainer;

  private ListItemShoppingListRecipeBinding(@NonNull RelativeLayout rootView,
      @NonNull Button deleteBtn, @NonNull View highlightSection,
      @NonNull LinearLayout recipeContainer, @NonNull ImageView recipeImage,
      @NonNull FrameLayout recipeImageContainer) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.highlightSection = highlightSection;
    this.recipeContainer = recipeContainer;
    this.recipeImage = recipeImage;
    this.recipeImageContainer = recipeImageContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemShoppingListRecipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemShoppingListRecipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it directly after
    // inflating without attachment.
    View root = inflater.inflate(R.layout.list_item_shopping_list_recipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemShoppingListRecipeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each id is stored before its lookup. With deleteBtn present but highlight_section and
    // recipe_image both missing, the break at highlight_section reports that id, and recipe_image
    // is never searched.
    missingId: {
      id = R.id.delete_btn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.highlight_section;
      View highlightSection = ViewBindings.findChildViewById(rootView, id);
      if (highlightSection == null) {
        break missingId;
      }

      id = R.id.recipe_container;
      LinearLayout recipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (recipeContainer == null) {
        break missingId;
      }

      id = R.id.recipe_image;
      ImageView recipeImage = ViewBindings.findChildViewById(rootView, id);
      if (recipeImage == null) {
        break missingId;
      }

      id = R.id.recipe_image_container;
      FrameLayout recipeImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (recipeImageContainer == null) {
        break missingId;
      }

      // All five checks passed; the root must be a RelativeLayout for this cast.
      return new ListItemShoppingListRecipeBinding((RelativeLayout) rootView, deleteBtn,
          highlightSection, recipeContainer, recipeImage, recipeImageContainer);
    }
    // getResourceName maps the numeric id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
