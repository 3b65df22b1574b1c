/*
 * Binds one recipe direction row: a LinearLayout root with an ordinal TextView and a display value
 * TextView. inflate creates item_recipe_direction and hands the root to bind. bind looks up the
 * display value first and the ordinal second, and stops at the first one not found.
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

public final class ItemRecipeDirectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemRecipeDirectionDisplayValueTextView;

  @NonNull
  public final TextView itemRecipeDirectionOrdinalTextView;

  private ItemRecipeDirectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemRecipeDirectionDisplayValueTextView,
      @NonNull TextView itemRecipeDirectionOrdinalTextView) {
    this.rootView = rootView;
    this.itemRecipeDirectionDisplayValueTextView = itemRecipeDirectionDisplayValueTextView;
    this.itemRecipeDirectionOrdinalTextView = itemRecipeDirectionOrdinalTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecipeDirectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the three-argument form is needed for the root's layout params
    // to be resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecipeDirectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach false keeps the return value as the row root. addView
    // then attaches the row only when requested, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_recipe_direction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecipeDirectionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block marks the failure path. Any null lookup breaks out with id set to that
    // view's id, so only a complete set of views reaches the constructor.
    missingId: {
      id = R.id.item_recipe_direction_displayValue_textView;
      TextView itemRecipeDirectionDisplayValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemRecipeDirectionDisplayValueTextView == null) {
        break missingId;
      }

      id = R.id.item_recipe_direction_ordinal_textView;
      TextView itemRecipeDirectionOrdinalTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemRecipeDirectionOrdinalTextView == null) {
        break missingId;
      }

      return new ItemRecipeDirectionBinding((LinearLayout) rootView,
          itemRecipeDirectionDisplayValueTextView, itemRecipeDirectionOrdinalTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
