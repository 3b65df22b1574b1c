/*
 * Gives typed access to the dinner_spinner_hlistview_item layout, a RelativeLayout root holding an
 * overlay layout, two images and a title text. Both inflate overloads create the tree and delegate
 * to bind, which resolves the four children in a fixed order. It then either builds a binding
 * whose fields are set once and never change, or throws a NullPointerException naming the first id
 * it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class DinnerSpinnerHlistviewItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout dinnerSpinnerSelectedOverlay;

  @NonNull
  public final ImageView dinnerSpinnerShakeTipImage;

  @NonNull
  public final ImageView dishImage;

  @NonNull
  public final TextView dishTitle;

  private DinnerSpinnerHlistviewItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout dinnerSpinnerSelectedOverlay,
      @NonNull ImageView dinnerSpinnerShakeTipImage, @NonNull ImageView dishImage,
      @NonNull TextView dishTitle) {
    this.rootView = rootView;
    this.dinnerSpinnerSelectedOverlay = dinnerSpinnerSelectedOverlay;
    this.dinnerSpinnerShakeTipImage = dinnerSpinnerShakeTipImage;
    this.dishImage = dishImage;
    this.dishTitle = dishTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DinnerSpinnerHlistviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DinnerSpinnerHlistviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only so the inflater can make layout params for the root, and attachToRoot is
    // false. The root is added through addView afterwards, so calling with attachToParent true and
    // a null parent fails at that call.
    View root = inflater.inflate(R.layout.dinner_spinner_hlistview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DinnerSpinnerHlistviewItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.dinner_spinner_selected_overlay;
      // Because the overlay is checked first, a row missing both dinner_spinner_selected_overlay
      // and dish_title reports only the overlay id.
      RelativeLayout dinnerSpinnerSelectedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (dinnerSpinnerSelectedOverlay == null) {
        break missingId;
      }

      // The same id is also looked up by FragmentDinnerspinnerBinding. Each binding searches only
      // below its own rootView, so each resolves it within its own tree.
      id = R.id.dinner_spinner_shake_tip_image;
      ImageView dinnerSpinnerShakeTipImage = ViewBindings.findChildViewById(rootView, id);
      if (dinnerSpinnerShakeTipImage == null) {
        break missingId;
      }

      id = R.id.dish_image;
      // Both ImageView lookups cast at assignment, so a view of another class under dish_image
      // throws ClassCastException here rather than reaching the missing-view message.
      ImageView dishImage = ViewBindings.findChildViewById(rootView, id);
      if (dishImage == null) {
        break missingId;
      }

      id = R.id.dish_title;
      TextView dishTitle = ViewBindings.findChildViewById(rootView, id);
      if (dishTitle == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException, and it does
      // so only after every child has been found.
      return new DinnerSpinnerHlistviewItemBinding((RelativeLayout) rootView,
          dinnerSpinnerSelectedOverlay, dinnerSpinnerShakeTipImage, dishImage, dishTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
