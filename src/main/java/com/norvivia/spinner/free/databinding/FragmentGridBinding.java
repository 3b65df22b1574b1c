/*
 * Gives typed access to the fragment_grid layout: a FrameLayout root holding an ad container, an
 * ARStirAnimationView, a filler layout, a RecyclerView and a SearchLayout, the two app view
 * classes coming from the views package. inflate builds the tree and calls bind. bind checks the
 * five ids in order and returns a binding whose public fields never change, or throws a
 * NullPointerException naming the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.views.ARStirAnimationView;
import com.norvivia.spinner.free.views.SearchLayout;

public final class FragmentGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final ARStirAnimationView arStirAnimationView;

  @NonNull
  public final LinearLayout fillerLayout;

  /**
   * Declared as a plain RecyclerView, so any RecyclerView under recipe_recycler_view binds here.
   * FragmentDinnerspinnerResultsBinding requires the EmptyRecyclerView subclass for the same id.
   */
  @NonNull
  public final RecyclerView recipeRecyclerView;

  @NonNull
  public final SearchLayout recipeSearchLayout;

  private FragmentGridBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout adView,
      @NonNull ARStirAnimationView arStirAnimationView, @NonNull LinearLayout fillerLayout,
      @NonNull RecyclerView recipeRecyclerView, @NonNull SearchLayout recipeSearchLayout) {
    this.rootView = rootView;
    this.adView = adView;
    this.arStirAnimationView = arStirAnimationView;
    this.fillerLayout = fillerLayout;
    this.recipeRecyclerView = recipeRecyclerView;
    this.recipeSearchLayout = recipeSearchLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params, since attachToRoot is false. addView does
    // the attaching afterwards, so attachToParent true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.fragment_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGridBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.adView;
      // adView is checked first, so its id is the one reported whenever it is absent, whatever
      // else is missing too.
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.ar_stir_animation_view;
      // This and the SearchLayout lookup cast to the app's own classes, so a stock view placed
      // under either id throws ClassCastException at the assignment.
      ARStirAnimationView arStirAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (arStirAnimationView == null) {
        break missingId;
      }

      id = R.id.fillerLayout;
      LinearLayout fillerLayout = ViewBindings.findChildViewById(rootView, id);
      if (fillerLayout == null) {
        break missingId;
      }

      id = R.id.recipe_recycler_view;
      RecyclerView recipeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recipeRecyclerView == null) {
        break missingId;
      }

      id = R.id.recipe_search_layout;
      SearchLayout recipeSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (recipeSearchLayout == null) {
        break missingId;
      }

      // The FrameLayout cast happens last, so a root of another class is reported as
      // ClassCastException only after all five children were found.
      return new FragmentGridBinding((FrameLayout) rootView, adView, arStirAnimationView,
          fillerLayout, recipeRecyclerView, recipeSearchLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
