/*
 * Binds the views of the recipe tab layout, whose root is a ScrollView, to typed fields. inflate
 * builds the layout and delegates to bind. bind looks up each required child in declaration order
 * and wraps the directions and ingredients sub-layouts in their own bindings. Only after that does
 * it construct the instance, and the first missing ID ends bind with a NullPointerException naming
 * it.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class FragmentRecipeTabBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button recipeAddAllButton;

  @NonNull
  public final View recipeButtonSpacerView;

  /**
   * These two fields hold bindings of included sub-layouts, not views; their inner views are
   * reached through them.
   */
  @NonNull
  public final RecipeDirectionsBinding recipeDirections;

  @NonNull
  public final RecipeIngredientsBinding recipeIngredients;

  @NonNull
  public final Button recipeRemoveFromListButton;

  @NonNull
  public final FrameLayout recipeWatchVideoButton;

  @NonNull
  public final FrameLayout rectangleAdPlaceholder;

  @NonNull
  public final LinearLayoutCompat tabRecipe;

  /**
   * Private; called only from bind, once every lookup has returned non-null.
   */
  private FragmentRecipeTabBinding(@NonNull ScrollView rootView,
      @NonNull Button recipeAddAllButton, @NonNull View recipeButtonSpacerView,
      @NonNull RecipeDirectionsBinding recipeDirections,
      @NonNull RecipeIngredientsBinding recipeIngredients,
      @NonNull Button recipeRemoveFromListButton, @NonNull FrameLayout recipeWatchVideoButton,
      @NonNull FrameLayout rectangleAdPlaceholder, @NonNull LinearLayoutCompat tabRecipe) {
    this.rootView = rootView;
    this.recipeAddAllButton = recipeAddAllButton;
    this.recipeButtonSpacerView = recipeButtonSpacerView;
    this.recipeDirections = recipeDirections;
    this.recipeIngredients = recipeIngredients;
    this.recipeRemoveFromListButton = recipeRemoveFromListButton;
    this.recipeWatchVideoButton = recipeWatchVideoButton;
    this.rectangleAdPlaceholder = rectangleAdPlaceholder;
    this.tabRecipe = tabRecipe;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecipeTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecipeTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout parameters but without attaching, so bind receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.fragment_recipe_tab, parent, false);
    // parent must be non-null when this branch runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecipeTabBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the code after this block, and id still holds the ID that failed.
    missingId: {
      id = R.id.recipe_add_all_button;
      Button recipeAddAllButton = ViewBindings.findChildViewById(rootView, id);
      if (recipeAddAllButton == null) {
        break missingId;
      }

      id = R.id.recipe_button_spacer_view;
      View recipeButtonSpacerView = ViewBindings.findChildViewById(rootView, id);
      if (recipeButtonSpacerView == null) {
        break missingId;
      }

      id = R.id.recipe_directions;
      View recipeDirections = ViewBindings.findChildViewById(rootView, id);
      if (recipeDirections == null) {
        break missingId;
      }
      // Runs right after its view is found, before the remaining IDs are checked.
      RecipeDirectionsBinding binding_recipeDirections = RecipeDirectionsBinding.bind(recipeDirections);

      id = R.id.recipe_ingredients;
      View recipeIngredients = ViewBindings.findChildViewById(rootView, id);
      if (recipeIngredients == null) {
        break missingId;
      }
      RecipeIngredientsBinding binding_recipeIngredients = RecipeIngredientsBinding.bind(recipeIngredients);

      id = R.id.recipe_remove_from_list_button;
      Button recipeRemoveFromListButton = ViewBindings.findChildViewById(rootView, id);
      if (recipeRemoveFromListButton == null) {
        break missingId;
      }

      id = R.id.recipe_watch_video_button;
      // The lookup result is cast to FrameLayout on assignment, so a different view type under
      // this ID raises ClassCastException.
      FrameLayout recipeWatchVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (recipeWatchVideoButton == null) {
        break missingId;
      }

      id = R.id.rectangle_ad_placeholder;
      FrameLayout rectangleAdPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (rectangleAdPlaceholder == null) {
        break missingId;
      }

      id = R.id.tabRecipe;
      LinearLayoutCompat tabRecipe = ViewBindings.findChildViewById(rootView, id);
      if (tabRecipe == null) {
        break missingId;
      }

      // The ScrollView cast happens only here, after every lookup has succeeded.
      return new FragmentRecipeTabBinding((ScrollView) rootView, recipeAddAllButton,
          recipeButtonSpacerView, binding_recipeDirections, binding_recipeIngredients,
          recipeRemoveFromListButton, recipeWatchVideoButton, rectangleAdPlaceholder, tabRecipe);
    }
    // Example: if only rectangle_ad_placeholder is absent, the earlier lookups succeed, id equals
    // R.id.rectangle_ad_placeholder, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
