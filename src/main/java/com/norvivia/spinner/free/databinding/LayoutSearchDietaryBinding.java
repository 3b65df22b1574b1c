/*
 * Binds the dietary filter panel: a LinearLayout root with a clear TextView and eight CheckBox
 * filters. inflate builds layout_search_dietary and hands it to bind. bind resolves all nine
 * children in a fixed order and throws on the first missing id. Callers read the checkbox fields
 * directly; the binding holds no state beyond these view references.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class LayoutSearchDietaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The clear control is a TextView, not a Button, and it is the first view that bind looks up.
   */
  @NonNull
  public final TextView searchDietaryClear;

  /**
   * Each checkbox field is final and set once in the constructor. The binding keeps no checked
   * state of its own, so callers query the views themselves.
   */
  @NonNull
  public final CheckBox searchDietaryDairyfreeCheckbox;

  @NonNull
  public final CheckBox searchDietaryGlutenfreeCheckbox;

  @NonNull
  public final CheckBox searchDietaryHighfiberCheckbox;

  @NonNull
  public final CheckBox searchDietaryLowcarbCheckbox;

  @NonNull
  public final CheckBox searchDietaryLowfatCheckbox;

  @NonNull
  public final CheckBox searchDietaryLowsodiumCheckbox;

  @NonNull
  public final CheckBox searchDietaryVegCheckbox;

  @NonNull
  public final CheckBox searchDietaryVeganCheckbox;

  /**
   * Private: instances come only from bind, which has found all nine children before calling this,
   * so all ten references are non-null.
   */
  private LayoutSearchDietaryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView searchDietaryClear, @NonNull CheckBox searchDietaryDairyfreeCheckbox,
      @NonNull CheckBox searchDietaryGlutenfreeCheckbox,
      @NonNull CheckBox searchDietaryHighfiberCheckbox,
      @NonNull CheckBox searchDietaryLowcarbCheckbox,
      @NonNull CheckBox searchDietaryLowfatCheckbox,
      @NonNull CheckBox searchDietaryLowsodiumCheckbox, @NonNull CheckBox searchDietaryVegCheckbox,
      @NonNull CheckBox searchDietaryVeganCheckbox) {
    this.rootView = rootView;
    this.searchDietaryClear = searchDietaryClear;
    this.searchDietaryDairyfreeCheckbox = searchDietaryDairyfreeCheckbox;
    this.searchDietaryGlutenfreeCheckbox = searchDietaryGlutenfreeCheckbox;
    this.searchDietaryHighfiberCheckbox = searchDietaryHighfiberCheckbox;
    this.searchDietaryLowcarbCheckbox = searchDietaryLowcarbCheckbox;
    this.searchDietaryLowfatCheckbox = searchDietaryLowfatCheckbox;
    this.searchDietaryLowsodiumCheckbox = searchDietaryLowsodiumCheckbox;
    this.searchDietaryVegCheckbox = searchDietaryVegCheckbox;
    this.searchDietaryVeganCheckbox = searchDietaryVeganCheckbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchDietaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate, so the XML root's layout params are not resolved against a container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchDietaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false on this call, so the panel itself is returned to bind. When attachToParent
    // is true, the panel is then added to parent, which must be non-null in that case.
    View root = inflater.inflate(R.layout.layout_search_dietary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchDietaryBinding bind(@NonNull View rootView) {
    // id records each id just before its lookup, so after a break it names the view that was not
    // found.
    int id;
    missingId: {
      // Example: if the clear text and the dairy-free box exist but the gluten-free box does not,
      // the third lookup returns null. id then holds search_dietary_glutenfree_checkbox, and the
      // six later checkboxes are never searched.
      id = R.id.search_dietary_clear;
      TextView searchDietaryClear = ViewBindings.findChildViewById(rootView, id);
      if (searchDietaryClear == null) {
        break missingId;
      }

      id = R.id.search_dietary_dairyfree_checkbox;
      CheckBox searchDietaryDairyfreeCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (searchDietaryDairyfreeCheckbox == null) {
        break missingId;
      }

      id = R.id.search_dietary_glutenfree_checkbox;
      CheckBox searchDietaryGlutenfreeCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (searchDietaryGlutenfreeCheckbox == null) {
        break missingId;
      }

      id = R.id.search_dietary_highfiber_checkbox;
      CheckBox searchDietaryHighfiberCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (searchDietaryHighfiberCheckbox == null) {
        break missingId;
      }

      id = R.id.search_dietary_lowcarb_checkbox;
      CheckBox searchDietaryLowcarbCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (searchDietaryLowcarbCheckbox == null) {
        break missingId;
      }

      id = R.id.search_dietary_lowfat_checkbox;
      CheckBox searchDietaryLowfatCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (searchDietaryLowfatCheckbox == null) {
        break missingId;
      }

      id = R.id.search_dietary_lowsodium_checkbox;
      CheckBox searchDietaryLowsodiumCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (searchDietaryLowsodiumCheckbox == null) {
        break missingId;
      }

      id = R.id.search_dietary_veg_checkbox;
      CheckBox searchDietaryVegCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (searchDietaryVegCheckbox == null) {
        break missingId;
      }

      id = R.id.search_dietary_vegan_checkbox;
      CheckBox searchDietaryVeganCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (searchDietaryVeganCheckbox == null) {
        break missingId;
      }

      // Reached only when all nine children are found. The LinearLayout cast is the last check and
      // throws ClassCastException for a root of another type.
      return new LayoutSearchDietaryBinding((LinearLayout) rootView, searchDietaryClear,
          searchDietaryDairyfreeCheckbox, searchDietaryGlutenfreeCheckbox,
          searchDietaryHighfiberCheckbox, searchDietaryLowcarbCheckbox, searchDietaryLowfatCheckbox,
          searchDietaryLowsodiumCheckbox, searchDietaryVegCheckbox, searchDietaryVeganCheckbox);
    }
    // Resolving the name uses the root's Resources; the message carries the package-qualified
    // resource name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
