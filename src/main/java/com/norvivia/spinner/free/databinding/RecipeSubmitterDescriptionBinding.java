/*
 * Binds the submitter description layout: a RelativeLayout root holding name and description
 * texts, a photo ImageView with its LinearLayout container, and a bubble container LinearLayout.
 * bind looks up these five views in order and returns a binding only if all are found; otherwise
 * it throws a NullPointerException naming the first missing ID. Both inflate overloads inflate the
 * layout and pass its root to bind.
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

public final class RecipeSubmitterDescriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout recipeBubbleContainer;

  @NonNull
  public final TextView recipeSubmitterDescriptionTextView;

  @NonNull
  public final TextView recipeSubmitterNameTextView;

  @NonNull
  public final ImageView recipeSubmitterPhotoImageView;

  /**
   * Held apart from the photo ImageView, and both IDs are required, so a layout with the image but
   * no container fails bind.
   */
  @NonNull
  public final LinearLayout recipeSubmitterPhotoImageViewContainer;

  /**
   * Private, so every instance comes from bind with all five children already resolved.
   */
  private RecipeSubmitterDescriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout recipeBubbleContainer,
      @NonNull TextView recipeSubmitterDescriptionTextView,
      @NonNull TextView recipeSubmitterNameTextView,
      @NonNull ImageView recipeSubmitterPhotoImageView,
      @NonNull LinearLayout recipeSubmitterPhotoImageViewContainer) {
    this.rootView = rootView;
    this.recipeBubbleContainer = recipeBubbleContainer;
    this.recipeSubmitterDescriptionTextView = recipeSubmitterDescriptionTextView;
    this.recipeSubmitterNameTextView = recipeSubmitterNameTextView;
    this.recipeSubmitterPhotoImageView = recipeSubmitterPhotoImageView;
    this.recipeSubmitterPhotoImageViewContainer = recipeSubmitterPhotoImageViewContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecipeSubmitterDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecipeSubmitterDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false so that parent only shapes layout params. If attaching was requested,
    // addView follows and parent must be non-null.
    View root = inflater.inflate(R.layout.recipe_submitter_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecipeSubmitterDescriptionBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its ID in id, so breaking out of this block leaves id on the ID
    // whose view was null.
    missingId: {
      id = R.id.recipe_bubble_container;
      LinearLayout recipeBubbleContainer = ViewBindings.findChildViewById(rootView, id);
      if (recipeBubbleContainer == null) {
        break missingId;
      }

      id = R.id.recipe_submitter_description_textView;
      TextView recipeSubmitterDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipeSubmitterDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.recipe_submitter_name_textView;
      TextView recipeSubmitterNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipeSubmitterNameTextView == null) {
        break missingId;
      }

      id = R.id.recipe_submitter_photo_imageView;
      ImageView recipeSubmitterPhotoImageView = ViewBindings.findChildViewById(rootView, id);
      if (recipeSubmitterPhotoImageView == null) {
        break missingId;
      }

      // Searched last, so when both the photo ImageView and its container are missing, the error
      // names the ImageView.
      id = R.id.recipe_submitter_photo_imageView_container;
      LinearLayout recipeSubmitterPhotoImageViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (recipeSubmitterPhotoImageViewContainer == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all lookups, so a root of another type throws
      // ClassCastException here.
      return new RecipeSubmitterDescriptionBinding((RelativeLayout) rootView, recipeBubbleContainer,
          recipeSubmitterDescriptionTextView, recipeSubmitterNameTextView,
          recipeSubmitterPhotoImageView, recipeSubmitterPhotoImageViewContainer);
    }
    // For example, a missing recipe_submitter_name_textView leaves id on that ID after the bubble
    // container and description were found, and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
