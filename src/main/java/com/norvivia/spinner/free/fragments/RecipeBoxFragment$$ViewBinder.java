package com.norvivia.spinner.free.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvivia.spinner.free.R;

/**
 * Fills RecipeBoxFragment's annotated fields from the inflated layout when ButterKnife.bind runs
 * in onCreateView.
 */
public class RecipeBoxFragment$$ViewBinder<T extends com.norvivia.spinner.free.fragments.RecipeBoxFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout, so every view bound here
    // must exist in fragment_recipe_box.
    view = finder.findRequiredView(source, R.id.animation_imageView, "field 'mLoadingStirAnimationIV'");
    target.mLoadingStirAnimationIV = finder.castView(view, R.id.animation_imageView, "field 'mLoadingStirAnimationIV'");
    view = finder.findRequiredView(source, R.id.stir_layout, "field 'mStirLayout'");
    target.mStirLayout = finder.castView(view, R.id.stir_layout, "field 'mStirLayout'");
    view = finder.findRequiredView(source, R.id.recipe_box_loggedout_container, "field 'mLoggedoutContainer' and method 'openSignInActivity'");
    target.mLoggedoutContainer = finder.castView(view, R.id.recipe_box_loggedout_container, "field 'mLoggedoutContainer'");
    // The container's click goes through a debouncing listener, which ignores further clicks
    // arriving in quick succession.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.openSignInActivity();
        }
      });
    view = finder.findRequiredView(source, R.id.recipe_box_orange_message, "field 'mOrangeMessage'");
    target.mOrangeMessage = finder.castView(view, R.id.recipe_box_orange_message, "field 'mOrangeMessage'");
    view = finder.findRequiredView(source, R.id.recipe_box_grey_message, "field 'mGreyMessage'");
    target.mGreyMessage = finder.castView(view, R.id.recipe_box_grey_message, "field 'mGreyMessage'");
    view = finder.findRequiredView(source, R.id.recipe_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recipe_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.recipe_box_signin_layout, "field 'mSigninLayout'");
    target.mSigninLayout = finder.castView(view, R.id.recipe_box_signin_layout, "field 'mSigninLayout'");
    view = finder.findRequiredView(source, R.id.recipe_sign_in_button, "field 'mSigninButton'");
    target.mSigninButton = finder.castView(view, R.id.recipe_sign_in_button, "field 'mSigninButton'");
    view = finder.findRequiredView(source, R.id.recipe_sign_in_text, "field 'mSigninText'");
    target.mSigninText = finder.castView(view, R.id.recipe_sign_in_text, "field 'mSigninText'");
    view = finder.findRequiredView(source, R.id.recipe_box_endless_scroll_progressbar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.recipe_box_endless_scroll_progressbar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.recipe_box_heart, "field 'mHeart'");
    target.mHeart = finder.castView(view, R.id.recipe_box_heart, "field 'mHeart'");
    view = finder.findRequiredView(source, R.id.recipe_box_search_results_layout, "field 'mRecipeBoxSearchContainer'");
    target.mRecipeBoxSearchContainer = finder.castView(view, R.id.recipe_box_search_results_layout, "field 'mRecipeBoxSearchContainer'");
    view = finder.findRequiredView(source, R.id.recipe_box_search_results_sorting_spinner, "field 'mRecipeBoxSortingSpinner'");
    target.mRecipeBoxSortingSpinner = finder.castView(view, R.id.recipe_box_search_results_sorting_spinner, "field 'mRecipeBoxSortingSpinner'");
    view = finder.findRequiredView(source, R.id.recipe_box_search_field, "field 'mRecipeBoxSearchField'");
    target.mRecipeBoxSearchField = finder.castView(view, R.id.recipe_box_search_field, "field 'mRecipeBoxSearchField'");
  }

  @Override
  public void unbind(T target) {
    // Called from ButterKnife.unbind in onDestroyView. Nulling these fields is what lets the null
    // checks in startAnimation, stopAnimation and the request filters skip work for responses that
    // arrive after the view is gone.
    target.mLoadingStirAnimationIV = null;
    target.mStirLayout = null;
    target.mLoggedoutContainer = null;
    target.mOrangeMessage = null;
    target.mGreyMessage = null;
    target.mRecyclerView = null;
    target.mSigninLayout = null;
    target.mSigninButton = null;
    target.mSigninText = null;
    target.mProgressBar = null;
    target.mHeart = null;
    target.mRecipeBoxSearchContainer = null;
    target.mRecipeBoxSortingSpinner = null;
    target.mRecipeBoxSearchField = null;
  }
}
