/*
 * Binds the stir animation view of a HomeFragment layout, and nulls it on unbind. The lookup is
 * optional, so the field stays null when the layout has no view with that id, and the fragment has
 * to check for null before using it.
 */
package com.norvivia.spinner.free.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.views.ARStirAnimationView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.arStirAnimationView = Utils.findOptionalViewAsType(source, R.id.ar_stir_animation_view, "field 'arStirAnimationView'", ARStirAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arStirAnimationView = null;
  }
}
