/*
 * Binds the shopping-list screen: a FrameLayout root that combines three sub-layouts with an
 * empty-state panel and the list itself. bind looks up each direct piece by id. For add,
 * load_animation_layout and recipes it finds a plain View and passes it to that sub-layout's own
 * bind. A failure inside one of those throws from the nested bind with the nested view's id.
 * Callers reach inner widgets through the add, recipes and loadAnimationLayout fields.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class FragmentShoppingListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Binding for the included add form; its root is the view with id add in this layout.
   */
  @NonNull
  public final FragmentShoppingListAddBinding add;

  @NonNull
  public final RelativeLayout emptyContainer;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final TextView emptyText1;

  @NonNull
  public final TextView emptyText2;

  @NonNull
  public final LoadAnimationLayoutBinding loadAnimationLayout;

  @NonNull
  public final FragmentShoppingListRecipesBinding recipes;

  @NonNull
  public final RecyclerView shoppingList;

  @NonNull
  public final RelativeLayout shoppingListContainer;

  private FragmentShoppingListBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentShoppingListAddBinding add, @NonNull RelativeLayout emptyContainer,
      @NonNull ImageView emptyIcon, @NonNull TextView emptyText1, @NonNull TextView emptyText2,
      @NonNull LoadAnimationLayoutBinding loadAnimationLayout,
      @NonNull FragmentShoppingListRecipesBinding recipes, @NonNull RecyclerView shoppingList,
      @NonNull RelativeLayout shoppingListContainer) {
    this.rootView = rootView;
    this.add = add;
    this.emptyContainer = emptyContainer;
    this.emptyIcon = emptyIcon;
    this.emptyText1 = emptyText1;
    this.emptyText2 = emptyText2;
    this.loadAnimationLayout = loadAnimationLayout;
    this.recipes = recipes;
    this.shoppingList = shoppingList;
    this.shoppingListContainer = shoppingListContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShoppingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShoppingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_shopping_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShoppingListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.add;
      View add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups, so a missing child inside the add form is
      // reported ahead of any missing view further down this method.
      FragmentShoppingListAddBinding bindingAdd = FragmentShoppingListAddBinding.bind(add);

      id = R.id.empty_container;
      RelativeLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.empty_icon;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.empty_text_1;
      TextView emptyText1 = ViewBindings.findChildViewById(rootView, id);
      if (emptyText1 == null) {
        break missingId;
      }

      id = R.id.empty_text_2;
      TextView emptyText2 = ViewBindings.findChildViewById(rootView, id);
      if (emptyText2 == null) {
        break missingId;
      }

      id = R.id.load_animation_layout;
      // Found as a plain View because only the binding built from it next is stored.
      View loadAnimationLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadAnimationLayout == null) {
        break missingId;
      }
      LoadAnimationLayoutBinding bindingLoadAnimationLayout = LoadAnimationLayoutBinding.bind(loadAnimationLayout);

      id = R.id.recipes;
      View recipes = ViewBindings.findChildViewById(rootView, id);
      if (recipes == null) {
        break missingId;
      }
      // Same pattern as add: a missing header, recipe_rlistview or recipe_title inside this view
      // throws from the nested bind before shopping_list is checked.
      FragmentShoppingListRecipesBinding bindingRecipes = FragmentShoppingListRecipesBinding.bind(recipes);

      id = R.id.shopping_list;
      RecyclerView shoppingList = ViewBindings.findChildViewById(rootView, id);
      if (shoppingList == null) {
        break missingId;
      }

      id = R.id.shopping_list_container;
      RelativeLayout shoppingListContainer = ViewBindings.findChildViewById(rootView, id);
      if (shoppingListContainer == null) {
        break missingId;
      }

      // Casting the root to FrameLayout happens only after every lookup and nested bind has
      // succeeded.
      return new FragmentShoppingListBinding((FrameLayout) rootView, bindingAdd, emptyContainer,
          emptyIcon, emptyText1, emptyText2, bindingLoadAnimationLayout, bindingRecipes,
          shoppingList, shoppingListContainer);
    }
    // Only ids looked up directly in this method reach here; nested binds throw with their own
    // message instead of breaking out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
