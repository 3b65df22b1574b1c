/*
 * Binds the results screen's views into a DinnerSpinnerResultsFragment: the stirring animation
 * image and its layout, the relevance sort label and spinner, and the recipe list. Each view is a
 * required lookup by id under the given root, so a layout that lacks one of them fails at bind
 * time. unbind() nulls the same five fields.
 */
package com.norvivia.spinner.free.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.views.EmptyRecyclerView;

public class DinnerSpinnerResultsFragment_ViewBinding implements Unbinder {
  private DinnerSpinnerResultsFragment target;

  @UiThread
  public DinnerSpinnerResultsFragment_ViewBinding(DinnerSpinnerResultsFragment target,
      View source) {
    this.target = target;

    target.mLoadingStirAnimationIV = Utils.findRequiredViewAsType(source, R.id.animation_imageView, "field 'mLoadingStirAnimationIV'", ImageView.class);
    target.mStirLayout = Utils.findRequiredViewAsType(source, R.id.stir_layout, "field 'mStirLayout'", RelativeLayout.class);
    target.mRelevanceSortTextView = Utils.findRequiredViewAsType(source, R.id.relevance_filter_textView, "field 'mRelevanceSortTextView'", TextView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.relevance_spinner, "field 'mSpinner'", Spinner.class);
    // The list is bound as the project's EmptyRecyclerView, so the view with this id in the layout
    // must be that class or the cast fails.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recipe_recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DinnerSpinnerResultsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so the null check above rejects any
    // later unbind() call.
    this.target = null;

    target.mLoadingStirAnimationIV = null;
    target.mStirLayout = null;
    target.mRelevanceSortTextView = null;
    target.mSpinner = null;
    target.mRecyclerView = null;
  }
}
