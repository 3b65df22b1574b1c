/*
 * Gives typed access to the views of the search-ingredients layout: an entry field, add and remove
 * icons with their labels, a clear text and a button container. Both inflate overloads build the
 * tree from R.layout.layout_search_ingredients and pass it to bind. bind finds each child by id in
 * a fixed order and either returns a fully populated binding or throws naming the first id it
 * could not find.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class LayoutSearchIngredientsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView searchIngredientsAdd;

  @NonNull
  public final TextView searchIngredientsAddedText;

  @NonNull
  public final LinearLayout searchIngredientsButtonContainer;

  @NonNull
  public final TextView searchIngredientsClear;

  @NonNull
  public final EditText searchIngredientsEdittext;

  @NonNull
  public final ImageView searchIngredientsRemove;

  @NonNull
  public final TextView searchIngredientsRemovedText;

  /**
   * Private, so every instance comes from bind, which has already confirmed that each of the seven
   * child views exists.
   */
  private LayoutSearchIngredientsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView searchIngredientsAdd, @NonNull TextView searchIngredientsAddedText,
      @NonNull LinearLayout searchIngredientsButtonContainer,
      @NonNull TextView searchIngredientsClear, @NonNull EditText searchIngredientsEdittext,
      @NonNull ImageView searchIngredientsRemove, @NonNull TextView searchIngredientsRemovedText) {
    this.rootView = rootView;
    this.searchIngredientsAdd = searchIngredientsAdd;
    this.searchIngredientsAddedText = searchIngredientsAddedText;
    this.searchIngredientsButtonContainer = searchIngredientsButtonContainer;
    this.searchIngredientsClear = searchIngredientsClear;
    this.searchIngredientsEdittext = searchIngredientsEdittext;
    this.searchIngredientsRemove = searchIngredientsRemove;
    this.searchIngredientsRemovedText = searchIngredientsRemovedText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchIngredientsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater cannot resolve the root's layout parameters against a
    // container, and nothing is attached; the caller adds the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchIngredientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here and attaching is done by hand below, so
    // attachToParent true requires a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.layout_search_ingredients, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchIngredientsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each step stores its id before the lookup. If both the clear text and the remove icon are
    // absent, the break at the clear check leaves id at R.id.search_ingredients_clear, and that is
    // the name reported.
    missingId: {
      id = R.id.search_ingredients_add;
      ImageView searchIngredientsAdd = ViewBindings.findChildViewById(rootView, id);
      if (searchIngredientsAdd == null) {
        break missingId;
      }

      id = R.id.search_ingredients_added_text;
      TextView searchIngredientsAddedText = ViewBindings.findChildViewById(rootView, id);
      if (searchIngredientsAddedText == null) {
        break missingId;
      }

      id = R.id.search_ingredients_button_container;
      LinearLayout searchIngredientsButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchIngredientsButtonContainer == null) {
        break missingId;
      }

      id = R.id.search_ingredients_clear;
      TextView searchIngredientsClear = ViewBindings.findChildViewById(rootView, id);
      if (searchIngredientsClear == null) {
        break missingId;
      }

      id = R.id.search_ingredients_edittext;
      EditText searchIngredientsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (searchIngredientsEdittext == null) {
        break missingId;
      }

      id = R.id.search_ingredients_remove;
      ImageView searchIngredientsRemove = ViewBindings.findChildViewById(rootView, id);
      if (searchIngredientsRemove == null) {
        break missingId;
      }

      id = R.id.search_ingredients_removed_text;
      TextView searchIngredientsRemovedText = ViewBindings.findChildViewById(rootView, id);
      if (searchIngredientsRemovedText == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast requires the layout's root to be a
      // LinearLayout, otherwise a ClassCastException is thrown.
      return new LayoutSearchIngredientsBinding((LinearLayout) rootView, searchIngredientsAdd,
          searchIngredientsAddedText, searchIngredientsButtonContainer, searchIngredientsClear,
          searchIngredientsEdittext, searchIngredientsRemove, searchIngredientsRemovedText);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
