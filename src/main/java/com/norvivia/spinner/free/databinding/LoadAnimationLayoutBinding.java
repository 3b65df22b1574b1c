/*
 * Gives typed access to the load_animation_layout view tree: the ad container, the animation
 * image, the animation container and its text. Both inflate overloads end in bind. bind resolves
 * each required child once and either returns a binding with every field set or throws, so a
 * returned instance never holds null. stirLayout is not looked up as a child; it is the root
 * RelativeLayout itself, so it and getRoot() return the same object.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class LoadAnimationLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final ImageView animationImageView;

  @NonNull
  public final LinearLayout animationLayout;

  @NonNull
  public final TextView animationText;

  @NonNull
  public final RelativeLayout stirLayout;

  private LoadAnimationLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout adLayout, @NonNull ImageView animationImageView,
      @NonNull LinearLayout animationLayout, @NonNull TextView animationText,
      @NonNull RelativeLayout stirLayout) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.animationImageView = animationImageView;
    this.animationLayout = animationLayout;
    this.animationText = animationText;
    this.stirLayout = stirLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadAnimationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadAnimationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed at false here, so parent only supplies layout params and the view is
    // not added to it. The explicit addView below does the attaching, which means parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.load_animation_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadAnimationLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block replaces nested ifs. Each lookup stores its id before searching, so a
    // failed check breaks out with id naming the first absent view, in the order checked.
    missingId: {
      id = R.id.ad_layout;
      LinearLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.animation_imageView;
      ImageView animationImageView = ViewBindings.findChildViewById(rootView, id);
      if (animationImageView == null) {
        break missingId;
      }

      id = R.id.animation_layout;
      LinearLayout animationLayout = ViewBindings.findChildViewById(rootView, id);
      if (animationLayout == null) {
        break missingId;
      }

      id = R.id.animation_text;
      TextView animationText = ViewBindings.findChildViewById(rootView, id);
      if (animationText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout. That
      // happens only after all four child lookups have succeeded.
      RelativeLayout stirLayout = (RelativeLayout) rootView;

      return new LoadAnimationLayoutBinding((RelativeLayout) rootView, adLayout, animationImageView,
          animationLayout, animationText, stirLayout);
    }
    // getResourceName turns the int id into a readable name of the form package:id/entry. This
    // gives a message such as "Missing required view with ID: ...:id/animation_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
