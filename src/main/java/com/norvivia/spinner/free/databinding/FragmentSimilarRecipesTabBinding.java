/*
 * Binds the similar-recipes tab, whose LinearLayoutCompat root holds a single RecyclerView. Both
 * inflate overloads end in bind. bind finds that one child by id and returns the binding, or
 * throws naming the child when it is absent.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class FragmentSimilarRecipesTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView recipeSimilarRecipesGridView;

  private FragmentSimilarRecipesTabBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView recipeSimilarRecipesGridView) {
    this.rootView = rootView;
    this.recipeSimilarRecipesGridView = recipeSimilarRecipesGridView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSimilarRecipesTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimilarRecipesTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflated root as the return value; attaching, if requested, is done
    // explicitly after.
    View root = inflater.inflate(R.layout.fragment_similar_recipes_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimilarRecipesTabBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // With only one lookup, the error path can only ever name recipe_similar_recipes_gridView.
    missingId: {
      id = R.id.recipe_similar_recipes_gridView;
      // A view with this id that is not a RecyclerView fails with ClassCastException on
      // assignment, not with the missing-view message.
      RecyclerView recipeSimilarRecipesGridView = ViewBindings.findChildViewById(rootView, id);
      if (recipeSimilarRecipesGridView == null) {
        break missingId;
      }

      // The root cast runs after the lookup, so a wrong root type surfaces only once the child has
      // been found.
      return new FragmentSimilarRecipesTabBinding((LinearLayoutCompat) rootView,
          recipeSimilarRecipesGridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
