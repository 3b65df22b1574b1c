/*
 * Binds recipe_directions: a title text, a RecyclerView of directions, and an embedded
 * recipe_prep_cook view wrapped in RecipePrepCookBinding. Lookups run in that order, and the first
 * one missing ends bind with a NullPointerException naming its id. Errors inside the embedded view
 * come from RecipePrepCookBinding.bind and propagate out of this bind unchanged.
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

public final class RecipeDirectionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView directionsTitleTextView;

  @NonNull
  public final RecyclerView recipeDirectionListView;

  @NonNull
  public final RecipePrepCookBinding recipePrepCook;

  private RecipeDirectionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView directionsTitleTextView,
      @NonNull RecyclerView recipeDirectionListView,
      @NonNull RecipePrepCookBinding recipePrepCook) {
    this.rootView = rootView;
    this.directionsTitleTextView = directionsTitleTextView;
    this.recipeDirectionListView = recipeDirectionListView;
    this.recipePrepCook = recipePrepCook;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecipeDirectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecipeDirectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is consulted only for layout params. The view is added below only when attachToParent
    // is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.recipe_directions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecipeDirectionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.directions_title_textView;
      TextView directionsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (directionsTitleTextView == null) {
        break missingId;
      }

      id = R.id.recipe_direction_listView;
      // The type is AndroidX's RecyclerView. A view with this id of any other class fails the cast
      // instead of returning null.
      RecyclerView recipeDirectionListView = ViewBindings.findChildViewById(rootView, id);
      if (recipeDirectionListView == null) {
        break missingId;
      }

      id = R.id.recipe_prep_cook;
      // The embedded root is fetched as a plain View because its children are resolved by the
      // nested binding, not here.
      View recipePrepCook = ViewBindings.findChildViewById(rootView, id);
      if (recipePrepCook == null) {
        break missingId;
      }
      // This nested bind runs only after the embedded view was found. A missing child inside it
      // throws from RecipePrepCookBinding with that child's id.
      RecipePrepCookBinding binding_recipePrepCook = RecipePrepCookBinding.bind(recipePrepCook);

      return new RecipeDirectionsBinding((LinearLayout) rootView, directionsTitleTextView,
          recipeDirectionListView, binding_recipePrepCook);
    }
    // Only ids of this layout's three lookups can appear here, since nested failures throw before
    // this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
