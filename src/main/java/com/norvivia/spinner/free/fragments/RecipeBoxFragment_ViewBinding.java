package com.norvivia.spinner.free.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.devspark.robototextview.widget.RobotoTextView;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.views.EmptyRecyclerView;

/**
 * Fills RecipeBoxFragment's annotated fields from the inflated layout when ButterKnife.bind runs
 * in onCreateView.
 */
public class RecipeBoxFragment_ViewBinding implements Unbinder {
  private RecipeBoxFragment target;

  public RecipeBoxFragment_ViewBinding(final RecipeBoxFragment target, View source) {
    this.target = target;
    View view;
    // findRequiredView throws when the id is missing from the layout, so every view bound here
    // must exist in fragment_recipe_box.
    view = Utils.findRequiredView(source, R.id.animation_imageView, "field 'mLoadingStirAnimationIV'");
    target.mLoadingStirAnimationIV = Utils.castView(view, R.id.animation_imageView, "field 'mLoadingStirAnimationIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.stir_layout, "field 'mStirLayout'");
    target.mStirLayout = Utils.castView(view, R.id.stir_layout, "field 'mStirLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.recipe_box_loggedout_container, "field 'mLoggedoutContainer' and method 'openSignInActivity'");
    target.mLoggedoutContainer = Utils.castView(view, R.id.recipe_box_loggedout_container, "field 'mLoggedoutContainer'", RelativeLayout.class);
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
    view = Utils.findRequiredView(source, R.id.recipe_box_orange_message, "field 'mOrangeMessage'");
    target.mOrangeMessage = Utils.castView(view, R.id.recipe_box_orange_message, "field 'mOrangeMessage'", RobotoTextView.class);
    view = Utils.findRequiredView(source, R.id.recipe_box_grey_message, "field 'mGreyMessage'");
    target.mGreyMessage = Utils.castView(view, R.id.recipe_box_grey_message, "field 'mGreyMessage'", RobotoTextView.class);
    view = Utils.findRequiredView(source, R.id.recipe_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = Utils.castView(view, R.id.recipe_recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.recipe_box_signin_layout, "field 'mSigninLayout'");
    target.mSigninLayout = Utils.castView(view, R.id.recipe_box_signin_layout, "field 'mSigninLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.recipe_sign_in_button, "field 'mSigninButton'");
    target.mSigninButton = Utils.castView(view, R.id.recipe_sign_in_button, "field 'mSigninButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.recipe_sign_in_text, "field 'mSigninText'");
    target.mSigninText = Utils.castView(view, R.id.recipe_sign_in_text, "field 'mSigninText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.recipe_box_endless_scroll_progressbar, "field 'mProgressBar'");
    target.mProgressBar = Utils.castView(view, R.id.recipe_box_endless_scroll_progressbar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.recipe_box_heart, "field 'mHeart'");
    target.mHeart = Utils.castView(view, R.id.recipe_box_heart, "field 'mHeart'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.recipe_box_search_results_layout, "field 'mRecipeBoxSearchContainer'");
    target.mRecipeBoxSearchContainer = Utils.castView(view, R.id.recipe_box_search_results_layout, "field 'mRecipeBoxSearchContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.recipe_box_search_results_sorting_spinner, "field 'mRecipeBoxSortingSpinner'");
    target.mRecipeBoxSortingSpinner = Utils.castView(view, R.id.recipe_box_search_results_sorting_spinner, "field 'mRecipeBoxSortingSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.recipe_box_search_field, "field 'mRecipeBoxSearchField'");
    target.mRecipeBoxSearchField = Utils.castView(view, R.id.recipe_box_search_field, "field 'mRecipeBoxSearchField'", EditText.class);
  }

  @Override
  public void unbind() {
    RecipeBoxFragment target = this.target;
    this.target = null;
    // Called through the Unbinder in onDestroyView. Nulling these fields is what lets the null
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
