/*
 * Binds the prep, cook and ready-in time layout, rooted in a ConstraintLayout with three
 * RelativeLayouts, six TextViews, two separator views and an ImageView as children. bind looks up
 * all twelve child views in a fixed order and constructs the binding only if every one is present.
 * The first missing ID ends the search and is reported in a NullPointerException. Both inflate
 * overloads inflate the layout and pass the root to bind, and the fields stay fixed after
 * construction.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class RecipePrepCookBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so any view class with this ID satisfies the lookup; the same holds for
   * prepSeparator.
   */
  @NonNull
  public final View cookSeparator;

  @NonNull
  public final View prepSeparator;

  @NonNull
  public final TextView recipeCookTimeTextView;

  @NonNull
  public final TextView recipePrepTimeTextView;

  @NonNull
  public final TextView recipeReadyInMinutesTextView;

  @NonNull
  public final ImageView recipeTimeImageView;

  @NonNull
  public final RelativeLayout rlCook;

  @NonNull
  public final RelativeLayout rlPrep;

  @NonNull
  public final RelativeLayout rlReadyIn;

  @NonNull
  public final TextView tvCook;

  @NonNull
  public final TextView tvPrep;

  @NonNull
  public final TextView tvReadyIn;

  /**
   * Private, so instances come only from bind, which ensures every argument is non-null.
   */
  private RecipePrepCookBinding(@NonNull ConstraintLayout rootView, @NonNull View cookSeparator,
      @NonNull View prepSeparator, @NonNull TextView recipeCookTimeTextView,
      @NonNull TextView recipePrepTimeTextView, @NonNull TextView recipeReadyInMinutesTextView,
      @NonNull ImageView recipeTimeImageView, @NonNull RelativeLayout rlCook,
      @NonNull RelativeLayout rlPrep, @NonNull RelativeLayout rlReadyIn, @NonNull TextView tvCook,
      @NonNull TextView tvPrep, @NonNull TextView tvReadyIn) {
    this.rootView = rootView;
    this.cookSeparator = cookSeparator;
    this.prepSeparator = prepSeparator;
    this.recipeCookTimeTextView = recipeCookTimeTextView;
    this.recipePrepTimeTextView = recipePrepTimeTextView;
    this.recipeReadyInMinutesTextView = recipeReadyInMinutesTextView;
    this.recipeTimeImageView = recipeTimeImageView;
    this.rlCook = rlCook;
    this.rlPrep = rlPrep;
    this.rlReadyIn = rlReadyIn;
    this.tvCook = tvCook;
    this.tvPrep = tvPrep;
    this.tvReadyIn = tvReadyIn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecipePrepCookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecipePrepCookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent supplies layout params only. When attachToParent is true, the root is attached
    // below with addView, so parent must then be non-null.
    View root = inflater.inflate(R.layout.recipe_prep_cook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecipePrepCookBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order. A null result breaks out with id left on the ID that
    // failed, and the later views are not searched.
    missingId: {
      id = R.id.cook_separator;
      View cookSeparator = ViewBindings.findChildViewById(rootView, id);
      if (cookSeparator == null) {
        break missingId;
      }

      id = R.id.prep_separator;
      View prepSeparator = ViewBindings.findChildViewById(rootView, id);
      if (prepSeparator == null) {
        break missingId;
      }

      id = R.id.recipe_cook_time_textView;
      TextView recipeCookTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipeCookTimeTextView == null) {
        break missingId;
      }

      id = R.id.recipe_prep_time_textView;
      TextView recipePrepTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipePrepTimeTextView == null) {
        break missingId;
      }

      id = R.id.recipe_readyIn_minutes_textView;
      TextView recipeReadyInMinutesTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipeReadyInMinutesTextView == null) {
        break missingId;
      }

      id = R.id.recipe_time_imageView;
      ImageView recipeTimeImageView = ViewBindings.findChildViewById(rootView, id);
      if (recipeTimeImageView == null) {
        break missingId;
      }

      // The three RelativeLayouts are checked after the text and image views, so if both
      // recipe_cook_time_textView and rl_cook are missing, the error names the text view.
      id = R.id.rl_cook;
      RelativeLayout rlCook = ViewBindings.findChildViewById(rootView, id);
      if (rlCook == null) {
        break missingId;
      }

      id = R.id.rl_prep;
      RelativeLayout rlPrep = ViewBindings.findChildViewById(rootView, id);
      if (rlPrep == null) {
        break missingId;
      }

      id = R.id.rl_ready_in;
      RelativeLayout rlReadyIn = ViewBindings.findChildViewById(rootView, id);
      if (rlReadyIn == null) {
        break missingId;
      }

      id = R.id.tv_cook;
      TextView tvCook = ViewBindings.findChildViewById(rootView, id);
      if (tvCook == null) {
        break missingId;
      }

      id = R.id.tv_prep;
      TextView tvPrep = ViewBindings.findChildViewById(rootView, id);
      if (tvPrep == null) {
        break missingId;
      }

      id = R.id.tv_ready_in;
      TextView tvReadyIn = ViewBindings.findChildViewById(rootView, id);
      if (tvReadyIn == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all twelve lookups succeed, so a root of
      // another type fails here with ClassCastException.
      return new RecipePrepCookBinding((ConstraintLayout) rootView, cookSeparator, prepSeparator,
          recipeCookTimeTextView, recipePrepTimeTextView, recipeReadyInMinutesTextView,
          recipeTimeImageView, rlCook, rlPrep, rlReadyIn, tvCook, tvPrep, tvReadyIn);
    }
    // For example, with tv_prep missing, the ten preceding views are found, id equals
    // R.id.tv_prep, and the exception message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
