/*
 * Binds four child views of an ARStirAnimationView onto the target's fields, looking each up by id
 * in a source view with ButterKnife's optional lookup, so a missing id leaves that field null.
 * unbind nulls those fields and drops the target, and it can succeed only once.
 */
package com.norvivia.spinner.free.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;

public class ARStirAnimationView_ViewBinding implements Unbinder {
  private ARStirAnimationView target;

  /**
   * Searches the target view itself for the bound ids.
   */
  public ARStirAnimationView_ViewBinding(ARStirAnimationView target) {
    this(target, target);
  }

  public ARStirAnimationView_ViewBinding(ARStirAnimationView target, View source) {
    this.target = target;

    target.animationLayout = Utils.findOptionalViewAsType(source, R.id.animation_layout, "field 'animationLayout'", ViewGroup.class);
    target.animationImageView = Utils.findOptionalViewAsType(source, R.id.animation_imageView, "field 'animationImageView'", ImageView.class);
    target.animationText = Utils.findOptionalViewAsType(source, R.id.animation_text, "field 'animationText'", TextView.class);
    target.adLayout = Utils.findOptionalViewAsType(source, R.id.ad_layout, "field 'adLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ARStirAnimationView target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.animationLayout = null;
    target.animationImageView = null;
    target.animationText = null;
    target.adLayout = null;
  }
}
