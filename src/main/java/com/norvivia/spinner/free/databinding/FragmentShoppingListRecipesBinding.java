/*
 * Binds the recipes section of the shopping list: a RelativeLayout root with a header, a title and
 * a recipe list. inflate creates it standalone. The shopping-list binding calls bind on the
 * included copy, so bind accepts any root whose children carry these ids.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class FragmentShoppingListRecipesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView header;

  /**
   * Same object as the root, exposed as its own field.
   */
  @NonNull
  public final RelativeLayout recipeLayout;

  @NonNull
  public final RecyclerView recipeRlistview;

  @NonNull
  public final TextView recipeTitle;

  private FragmentShoppingListRecipesBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView header, @NonNull RelativeLayout recipeLayout,
      @NonNull RecyclerView recipeRlistview, @NonNull TextView recipeTitle) {
    this.rootView = rootView;
    this.header = header;
    this.recipeLayout = recipeLayout;
    this.recipeRlistview = recipeRlistview;
    this.recipeTitle = recipeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShoppingListRecipesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShoppingListRecipesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_shopping_list__recipes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShoppingListRecipesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it never triggers the missing-view error; a root
      // that is not a RelativeLayout fails on this cast before recipe_rlistview is checked.
      RelativeLayout recipeLayout = (RelativeLayout) rootView;

      id = R.id.recipe_rlistview;
      RecyclerView recipeRlistview = ViewBindings.findChildViewById(rootView, id);
      if (recipeRlistview == null) {
        break missingId;
      }

      id = R.id.recipe_title;
      TextView recipeTitle = ViewBindings.findChildViewById(rootView, id);
      if (recipeTitle == null) {
        break missingId;
      }

      return new FragmentShoppingListRecipesBinding((RelativeLayout) rootView, header, recipeLayout,
          recipeRlistview, recipeTitle);
    }
    // For example, with recipe_title absent, id was last set to recipe_title, so that name appears
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
