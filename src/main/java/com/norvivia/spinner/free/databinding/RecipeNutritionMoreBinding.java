/*
 * Binds the layout holding the nutrition and more-photos rows, each a LinearLayout paired with a
 * TextView. bind looks up all four views under the given root in a fixed order and returns a
 * binding only when every one exists; otherwise it throws a NullPointerException naming the first
 * ID not found. The inflate overloads inflate the layout and delegate to bind, so both paths
 * enforce the same check.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class RecipeNutritionMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout recipeMorePhotosLinearLayout;

  @NonNull
  public final TextView recipeMorePhotosTextView;

  @NonNull
  public final LinearLayout recipeNutritionLinearLayout;

  @NonNull
  public final TextView recipeNutritionTextView;

  private RecipeNutritionMoreBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout recipeMorePhotosLinearLayout,
      @NonNull TextView recipeMorePhotosTextView,
      @NonNull LinearLayout recipeNutritionLinearLayout, @NonNull TextView recipeNutritionTextView) {
    this.rootView = rootView;
    this.recipeMorePhotosLinearLayout = recipeMorePhotosLinearLayout;
    this.recipeMorePhotosTextView = recipeMorePhotosTextView;
    this.recipeNutritionLinearLayout = recipeNutritionLinearLayout;
    this.recipeNutritionTextView = recipeNutritionTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecipeNutritionMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecipeNutritionMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. Attachment, if requested, happens through
    // addView on a parent that must then be non-null.
    View root = inflater.inflate(R.layout.recipe_nutrition_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecipeNutritionMoreBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit for missing views: every null lookup breaks to the code
    // after it, with id still holding the ID just searched.
    missingId: {
      id = R.id.recipe_morePhotos_linearLayout;
      LinearLayout recipeMorePhotosLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (recipeMorePhotosLinearLayout == null) {
        break missingId;
      }

      id = R.id.recipe_morePhotos_textView;
      TextView recipeMorePhotosTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipeMorePhotosTextView == null) {
        break missingId;
      }

      id = R.id.recipe_nutrition_linearLayout;
      LinearLayout recipeNutritionLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (recipeNutritionLinearLayout == null) {
        break missingId;
      }

      id = R.id.recipe_nutrition_textView;
      TextView recipeNutritionTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipeNutritionTextView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups, so a root of the wrong type
      // passes the search and then fails with ClassCastException.
      return new RecipeNutritionMoreBinding((LinearLayout) rootView, recipeMorePhotosLinearLayout,
          recipeMorePhotosTextView, recipeNutritionLinearLayout, recipeNutritionTextView);
    }
    // For example, if recipe_nutrition_linearLayout is absent, both morePhotos views were already
    // found, id holds that ID, and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
