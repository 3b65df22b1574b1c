/*
 * Gives typed access to a recipe list item: a CardView root holding a recipe image, an overlay
 * image and a ProgressBar. The inflate overloads build R.layout.list_item_bottom_sheet_recipe,
 * optionally attach it, and pass it to bind, which looks up the three children in order and
 * returns a binding only when all are found.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class ListItemBottomSheetRecipeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView bottomSheetRecipeImage;

  @NonNull
  public final ImageView bottomSheetRecipeImageOverlay;

  @NonNull
  public final ProgressBar bottomSheetRecipeProgressBar;

  /**
   * Private; callers obtain instances only through inflate or bind, which check every view first.
   */
  private ListItemBottomSheetRecipeBinding(@NonNull CardView rootView,
      @NonNull ImageView bottomSheetRecipeImage,
      @NonNull ImageView bottomSheetRecipeImageOverlay,
      @NonNull ProgressBar bottomSheetRecipeProgressBar) {
    this.rootView = rootView;
    this.bottomSheetRecipeImage = bottomSheetRecipeImage;
    this.bottomSheetRecipeImageOverlay = bottomSheetRecipeImageOverlay;
    this.bottomSheetRecipeProgressBar = bottomSheetRecipeProgressBar;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBottomSheetRecipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBottomSheetRecipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes the item's layout parameters; adding the view is left to the
    // attachToParent branch, which needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_bottom_sheet_recipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBottomSheetRecipeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Lookup order is image, overlay, progress bar. When the overlay and the progress bar are both
    // missing, id equals R.id.bottom_sheet_recipe_image_overlay at the break, so that name appears
    // in the message.
    missingId: {
      id = R.id.bottom_sheet_recipe_image;
      ImageView bottomSheetRecipeImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetRecipeImage == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_recipe_image_overlay;
      ImageView bottomSheetRecipeImageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetRecipeImageOverlay == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_recipe_progressBar;
      ProgressBar bottomSheetRecipeProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetRecipeProgressBar == null) {
        break missingId;
      }

      // The root is cast to CardView, so the layout's root must be one.
      return new ListItemBottomSheetRecipeBinding((CardView) rootView, bottomSheetRecipeImage,
          bottomSheetRecipeImageOverlay, bottomSheetRecipeProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
