/*
 * Binds one nutrition row: a RelativeLayout root holding a name TextView, a display value TextView
 * and a percent-daily-value TextView, plus a separator view. inflate builds item_nutrition and
 * delegates to bind. bind casts the root first, then resolves the four children in a fixed order
 * and throws on the first one missing. The container field and getRoot() return the same
 * RelativeLayout.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class ItemNutritionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout itemNutritionContainer;

  @NonNull
  public final TextView itemNutritionDisplayValueTextView;

  @NonNull
  public final TextView itemNutritionNameTextView;

  @NonNull
  public final TextView itemNutritionPercentDailyValueTextView;

  @NonNull
  public final View vSeparator;

  private ItemNutritionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout itemNutritionContainer,
      @NonNull TextView itemNutritionDisplayValueTextView,
      @NonNull TextView itemNutritionNameTextView,
      @NonNull TextView itemNutritionPercentDailyValueTextView, @NonNull View vSeparator) {
    this.rootView = rootView;
    this.itemNutritionContainer = itemNutritionContainer;
    this.itemNutritionDisplayValueTextView = itemNutritionDisplayValueTextView;
    this.itemNutritionNameTextView = itemNutritionNameTextView;
    this.itemNutritionPercentDailyValueTextView = itemNutritionPercentDailyValueTextView;
    this.vSeparator = vSeparator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNutritionBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the row with no parent, so nothing is attached and the XML root's layout params are
    // not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNutritionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the returned view is the row root that bind expects. A true
    // attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.item_nutrition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNutritionBinding bind(@NonNull View rootView) {
    // The container is the root itself, cast before any lookup. A root that is not a
    // RelativeLayout therefore throws ClassCastException before any id is checked.
    RelativeLayout itemNutritionContainer = (RelativeLayout) rootView;

    int id;
    missingId: {
      // Example: if the display value view exists but the name view does not, id ends as
      // item_nutrition_name_textView, the block is left, and the two later lookups never run.
      id = R.id.item_nutrition_displayValue_textView;
      TextView itemNutritionDisplayValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemNutritionDisplayValueTextView == null) {
        break missingId;
      }

      id = R.id.item_nutrition_name_textView;
      TextView itemNutritionNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemNutritionNameTextView == null) {
        break missingId;
      }

      id = R.id.item_nutrition_percentDailyValue_textView;
      TextView itemNutritionPercentDailyValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemNutritionPercentDailyValueTextView == null) {
        break missingId;
      }

      id = R.id.v_separator;
      View vSeparator = ViewBindings.findChildViewById(rootView, id);
      if (vSeparator == null) {
        break missingId;
      }

      return new ItemNutritionBinding((RelativeLayout) rootView, itemNutritionContainer,
          itemNutritionDisplayValueTextView, itemNutritionNameTextView,
          itemNutritionPercentDailyValueTextView, vSeparator);
    }
    // getResourceName turns the numeric id into its package-qualified resource name for the
    // message, which is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
