/*
 * Binds five views of a DinnerSpinnerFragment layout into the fragment's fields, and clears them
 * again in unbind(). The constructor looks each view up by id under the given root and casts it to
 * the field's type; Butter Knife's required lookup throws if the view is missing. unbind() drops
 * its reference to the fragment before nulling the fields, so it can run only once.
 */
package com.norvivia.spinner.free.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;

import it.sephiroth.android.library.widget.HListView;

public class DinnerSpinnerFragment_ViewBinding implements Unbinder {
  private DinnerSpinnerFragment target;

  @UiThread
  public DinnerSpinnerFragment_ViewBinding(DinnerSpinnerFragment target, View source) {
    this.target = target;

    target.mReadyInListView = Utils.findRequiredViewAsType(source, R.id.readyin_hlistview, "field 'mReadyInListView'", HListView.class);
    target.mDishTypeListView = Utils.findRequiredViewAsType(source, R.id.dishtype_hlistview, "field 'mDishTypeListView'", HListView.class);
    target.mIngredientListView = Utils.findRequiredViewAsType(source, R.id.ingredient_hlistview, "field 'mIngredientListView'", HListView.class);
    target.mShakeTipContainer = Utils.findRequiredViewAsType(source, R.id.dinner_spinner_shake_tip_container, "field 'mShakeTipContainer'", RelativeLayout.class);
    target.mSpinButton = Utils.findRequiredViewAsType(source, R.id.spin_button, "field 'mSpinButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DinnerSpinnerFragment target = this.target;
    // A null target means unbind() already ran, so a second call fails loudly instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReadyInListView = null;
    target.mDishTypeListView = null;
    target.mIngredientListView = null;
    target.mShakeTipContainer = null;
    target.mSpinButton = null;
  }
}
