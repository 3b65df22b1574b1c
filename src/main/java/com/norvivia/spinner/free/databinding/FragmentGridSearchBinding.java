/*
 * Holds typed references to the views of the fragment_grid_search layout, so callers can use them
 * without their own id lookups. Callers get an instance from one of the inflate methods, which
 * inflate the layout and pass its root to bind, or they call bind directly on a view that is
 * already inflated. bind looks up every required child by id and throws if any is absent. The root
 * must be a FrameLayout, and the search_results_layout child is wrapped in its own nested binding.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.views.EmptyRecyclerView;
import com.norvivia.spinner.free.views.SearchLayout;

public final class FragmentGridSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final LinearLayout fillerLayout;

  @NonNull
  public final EmptyRecyclerView recipeRecyclerView;

  @NonNull
  public final SearchLayout recipeSearchLayout;

  /**
   * This is a nested binding built by RelevanceSortViewBinding.bind from the view found under
   * search_results_layout, not the raw view itself.
   */
  @NonNull
  public final RelevanceSortViewBinding searchResultsLayout;

  private FragmentGridSearchBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout adView,
      @NonNull LinearLayout fillerLayout, @NonNull EmptyRecyclerView recipeRecyclerView,
      @NonNull SearchLayout recipeSearchLayout,
      @NonNull RelevanceSortViewBinding searchResultsLayout) {
    this.rootView = rootView;
    this.adView = adView;
    this.fillerLayout = fillerLayout;
    this.recipeRecyclerView = recipeRecyclerView;
    this.recipeSearchLayout = recipeSearchLayout;
    this.searchResultsLayout = searchResultsLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGridSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGridSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent, and attaching is done by hand below; a true attachToParent therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_grid_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGridSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so on the first miss the labeled break leaves id
    // naming exactly that view, and later ids are not tried.
    missingId: {
      id = R.id.adView;
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.fillerLayout;
      LinearLayout fillerLayout = ViewBindings.findChildViewById(rootView, id);
      if (fillerLayout == null) {
        break missingId;
      }

      id = R.id.recipe_recycler_view;
      EmptyRecyclerView recipeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recipeRecyclerView == null) {
        break missingId;
      }

      id = R.id.recipe_search_layout;
      SearchLayout recipeSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (recipeSearchLayout == null) {
        break missingId;
      }

      id = R.id.search_results_layout;
      View searchResultsLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsLayout == null) {
        break missingId;
      }
      // This is reached only after every lookup above has succeeded.
      RelevanceSortViewBinding binding_searchResultsLayout = RelevanceSortViewBinding.bind(searchResultsLayout);

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new FragmentGridSearchBinding((FrameLayout) rootView, adView, fillerLayout,
          recipeRecyclerView, recipeSearchLayout, binding_searchResultsLayout);
    }
    // The id becomes its full resource name; for example, a missing fillerLayout gives a message
    // ending in "id/fillerLayout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
