/*
 * Resolves recipe_header_photo into typed references: the photo image, the video icon, the video
 * label and the LinearLayout holding the video parts. bind performs four required lookups in that
 * order and casts the root RelativeLayout only when constructing the result. The fields are final,
 * so a binding keeps the views found at bind time. A newly inflated tree needs its own call to
 * bind.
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

public final class RecipeHeaderPhotoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView recipeHeaderPhotoImageView;

  @NonNull
  public final ImageView recipeHeaderVideoIconImageView;

  @NonNull
  public final TextView recipeHeaderVideoLabel;

  @NonNull
  public final LinearLayout recipeHeaderVideoParent;

  private RecipeHeaderPhotoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView recipeHeaderPhotoImageView,
      @NonNull ImageView recipeHeaderVideoIconImageView, @NonNull TextView recipeHeaderVideoLabel,
      @NonNull LinearLayout recipeHeaderVideoParent) {
    this.rootView = rootView;
    this.recipeHeaderPhotoImageView = recipeHeaderPhotoImageView;
    this.recipeHeaderVideoIconImageView = recipeHeaderVideoIconImageView;
    this.recipeHeaderVideoLabel = recipeHeaderVideoLabel;
    this.recipeHeaderVideoParent = recipeHeaderVideoParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecipeHeaderPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecipeHeaderPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, with parent used only for layout params. It is attached by
    // addView only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.recipe_header_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecipeHeaderPhotoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Both image fields are ImageView but have distinct ids, so each is found independently. A
      // missing photo stops the search before the icon is checked.
      id = R.id.recipe_header_photo_imageView;
      ImageView recipeHeaderPhotoImageView = ViewBindings.findChildViewById(rootView, id);
      if (recipeHeaderPhotoImageView == null) {
        break missingId;
      }

      id = R.id.recipe_header_video_icon_imageView;
      ImageView recipeHeaderVideoIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (recipeHeaderVideoIconImageView == null) {
        break missingId;
      }

      id = R.id.recipe_header_video_label;
      TextView recipeHeaderVideoLabel = ViewBindings.findChildViewById(rootView, id);
      if (recipeHeaderVideoLabel == null) {
        break missingId;
      }

      id = R.id.recipe_header_video_parent;
      // This is the last check. Reaching the constructor proves all four children exist, whatever
      // their visibility.
      LinearLayout recipeHeaderVideoParent = ViewBindings.findChildViewById(rootView, id);
      if (recipeHeaderVideoParent == null) {
        break missingId;
      }

      // The RelativeLayout cast comes after every lookup, so a wrong root type surfaces as
      // ClassCastException only once all children are found.
      return new RecipeHeaderPhotoBinding((RelativeLayout) rootView, recipeHeaderPhotoImageView,
          recipeHeaderVideoIconImageView, recipeHeaderVideoLabel, recipeHeaderVideoParent);
    }
    // For example, a layout lacking only the label yields "Missing required view with ID:
    // ...:id/recipe_header_video_label", since id was set just before that lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
