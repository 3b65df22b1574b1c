/*
 * Wires the submitter photo in a RecipeFragment layout to the fragment's openProfile(), and
 * removes that wiring on unbind. The click goes through Butter Knife's debouncing listener, so a
 * burst of taps arriving together triggers it once. The view is kept in a field only so that
 * unbind() can detach the listener, and a second unbind() throws.
 */
package com.norvivia.spinner.free.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;

public class RecipeFragment_ViewBinding implements Unbinder {
  private RecipeFragment target;

  private View submitterPhotoView;

  @UiThread
  public RecipeFragment_ViewBinding(final RecipeFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup, so a layout without this id fails at bind time, not on the first tap.
    view = Utils.findRequiredView(source, R.id.recipe_submitter_photo_imageView, "method 'openProfile'");
    submitterPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openProfile();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    submitterPhotoView.setOnClickListener(null);
    submitterPhotoView = null;
  }
}
