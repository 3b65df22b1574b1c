/*
 * Gives typed access to the fragment_dinnerspinner_results layout, whose RelativeLayout root holds
 * an ad container, a progress bar, a recycler view of the app's EmptyRecyclerView class and two
 * nested elements. bind resolves five ids in order. The two nested elements are found as plain
 * views and passed to LoadAnimationLayoutBinding.bind and RelevanceSortViewBinding.bind. The child
 * bindings these return are stored instead of the views, so a caller reaches the nested views
 * through them.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.views.EmptyRecyclerView;

public final class FragmentDinnerspinnerResultsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adView;

  @NonNull
  public final ProgressBar dinnerSpinnerEndlessScrollProgressbar;

  /**
   * Holds the child binding built from the view found under load_animation, not that view itself.
   */
  @NonNull
  public final LoadAnimationLayoutBinding loadAnimation;

  @NonNull
  public final EmptyRecyclerView recipeRecyclerView;

  @NonNull
  public final RelevanceSortViewBinding relevanceSort;

  private FragmentDinnerspinnerResultsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adView, @NonNull ProgressBar dinnerSpinnerEndlessScrollProgressbar,
      @NonNull LoadAnimationLayoutBinding loadAnimation,
      @NonNull EmptyRecyclerView recipeRecyclerView,
      @NonNull RelevanceSortViewBinding relevanceSort) {
    this.rootView = rootView;
    this.adView = adView;
    this.dinnerSpinnerEndlessScrollProgressbar = dinnerSpinnerEndlessScrollProgressbar;
    this.loadAnimation = loadAnimation;
    this.recipeRecyclerView = recipeRecyclerView;
    this.relevanceSort = relevanceSort;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDinnerspinnerResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDinnerspinnerResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here because attachToRoot is false. Attaching happens
    // through addView, so attachToParent true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.fragment_dinnerspinner_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDinnerspinnerResultsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.adView;
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.dinner_spinner_endless_scroll_progressbar;
      ProgressBar dinnerSpinnerEndlessScrollProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (dinnerSpinnerEndlessScrollProgressbar == null) {
        break missingId;
      }

      id = R.id.load_animation;
      // Fetched as a plain View because this step only checks that it exists. The nested bind
      // below runs before recipe_recycler_view is looked up, so anything it throws ends this
      // method early.
      View loadAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadAnimation == null) {
        break missingId;
      }
      LoadAnimationLayoutBinding binding_loadAnimation = LoadAnimationLayoutBinding.bind(loadAnimation);

      id = R.id.recipe_recycler_view;
      // The assignment casts to EmptyRecyclerView, so the recipe_recycler_view id must hold that
      // class in this layout. FragmentGridBinding accepts a plain RecyclerView under the same id.
      EmptyRecyclerView recipeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recipeRecyclerView == null) {
        break missingId;
      }

      id = R.id.relevance_sort;
      // relevance_sort is the last id checked, so its nested bind runs only after the four earlier
      // lookups have succeeded.
      View relevanceSort = ViewBindings.findChildViewById(rootView, id);
      if (relevanceSort == null) {
        break missingId;
      }
      RelevanceSortViewBinding binding_relevanceSort = RelevanceSortViewBinding.bind(relevanceSort);

      // A root that is not a RelativeLayout fails this cast with ClassCastException, after all
      // five lookups and both nested binds have completed.
      return new FragmentDinnerspinnerResultsBinding((RelativeLayout) rootView, adView,
          dinnerSpinnerEndlessScrollProgressbar, binding_loadAnimation, recipeRecyclerView,
          binding_relevanceSort);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
