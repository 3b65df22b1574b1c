/*
 * Gives typed access to the fragment_dinnerspinner layout: a LinearLayout root holding a shake-tip
 * area, three groups of container, label and horizontal list, and a button. inflate creates the
 * tree and passes it to bind. bind resolves thirteen children in a fixed order and gives them to
 * the private constructor, which stores them in public final fields. A caller therefore gets
 * either a complete binding or a NullPointerException naming the first absent id, and the fields
 * never change after construction.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

import it.sephiroth.android.library.widget.HListView;

public final class FragmentDinnerspinnerBinding implements ViewBinding {
  /**
   * Private and reached through getRoot. It is typed LinearLayout because bind casts the root to
   * that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout dinnerSpinnerShakeTipContainer;

  @NonNull
  public final ImageView dinnerSpinnerShakeTipImage;

  @NonNull
  public final TextView dinnerSpinnerShakeTipText;

  @NonNull
  public final RelativeLayout dishTypeContainer;

  @NonNull
  public final TextView dishTypeLabel;

  /**
   * The list ids are spelled without the inner underscore used by their container and label ids,
   * for example dishtype_hlistview next to dish_type_container, so lookups must use these exact
   * names.
   */
  @NonNull
  public final HListView dishtypeHlistview;

  @NonNull
  public final RelativeLayout ingredientContainer;

  @NonNull
  public final HListView ingredientHlistview;

  @NonNull
  public final TextView ingredientLabel;

  @NonNull
  public final RelativeLayout readyInContainer;

  @NonNull
  public final TextView readyInLabel;

  @NonNull
  public final HListView readyinHlistview;

  @NonNull
  public final Button spinButton;

  /**
   * Parameter order matches the argument list at the end of bind. Several parameters share a type,
   * such as the three RelativeLayout containers or the three HListViews, so swapping two would
   * still compile but store views in the wrong fields.
   */
  private FragmentDinnerspinnerBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout dinnerSpinnerShakeTipContainer,
      @NonNull ImageView dinnerSpinnerShakeTipImage, @NonNull TextView dinnerSpinnerShakeTipText,
      @NonNull RelativeLayout dishTypeContainer, @NonNull TextView dishTypeLabel,
      @NonNull HListView dishtypeHlistview, @NonNull RelativeLayout ingredientContainer,
      @NonNull HListView ingredientHlistview, @NonNull TextView ingredientLabel,
      @NonNull RelativeLayout readyInContainer, @NonNull TextView readyInLabel,
      @NonNull HListView readyinHlistview, @NonNull Button spinButton) {
    this.rootView = rootView;
    this.dinnerSpinnerShakeTipContainer = dinnerSpinnerShakeTipContainer;
    this.dinnerSpinnerShakeTipImage = dinnerSpinnerShakeTipImage;
    this.dinnerSpinnerShakeTipText = dinnerSpinnerShakeTipText;
    this.dishTypeContainer = dishTypeContainer;
    this.dishTypeLabel = dishTypeLabel;
    this.dishtypeHlistview = dishtypeHlistview;
    this.ingredientContainer = ingredientContainer;
    this.ingredientHlistview = ingredientHlistview;
    this.ingredientLabel = ingredientLabel;
    this.readyInContainer = readyInContainer;
    this.readyInLabel = readyInLabel;
    this.readyinHlistview = readyinHlistview;
    this.spinButton = spinButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDinnerspinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDinnerspinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to create layout params, and attachToRoot stays false.
    // Attachment is done by addView afterwards, so attachToParent true with a null parent fails at
    // that call.
    View root = inflater.inflate(R.layout.fragment_dinnerspinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDinnerspinnerBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.dinner_spinner_shake_tip_container;
      // Lookups start with the shake-tip views and end with spin_button. If both the shake-tip
      // container and spin_button are missing, the break happens here and the error names
      // dinner_spinner_shake_tip_container.
      RelativeLayout dinnerSpinnerShakeTipContainer = ViewBindings.findChildViewById(rootView, id);
      if (dinnerSpinnerShakeTipContainer == null) {
        break missingId;
      }

      // This id is also one of the ids bound by DinnerSpinnerHlistviewItemBinding. Here it is
      // required to be an ImageView somewhere below this layout's root.
      id = R.id.dinner_spinner_shake_tip_image;
      ImageView dinnerSpinnerShakeTipImage = ViewBindings.findChildViewById(rootView, id);
      if (dinnerSpinnerShakeTipImage == null) {
        break missingId;
      }

      id = R.id.dinner_spinner_shake_tip_text;
      TextView dinnerSpinnerShakeTipText = ViewBindings.findChildViewById(rootView, id);
      if (dinnerSpinnerShakeTipText == null) {
        break missingId;
      }

      id = R.id.dish_type_container;
      RelativeLayout dishTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (dishTypeContainer == null) {
        break missingId;
      }

      id = R.id.dish_type_label;
      TextView dishTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (dishTypeLabel == null) {
        break missingId;
      }

      id = R.id.dishtype_hlistview;
      // The HListView lookups behave like the others. A view with this id that is not an HListView
      // throws ClassCastException at this assignment instead of breaking out to the missing-view
      // message.
      HListView dishtypeHlistview = ViewBindings.findChildViewById(rootView, id);
      if (dishtypeHlistview == null) {
        break missingId;
      }

      id = R.id.ingredient_container;
      RelativeLayout ingredientContainer = ViewBindings.findChildViewById(rootView, id);
      if (ingredientContainer == null) {
        break missingId;
      }

      id = R.id.ingredient_hlistview;
      HListView ingredientHlistview = ViewBindings.findChildViewById(rootView, id);
      if (ingredientHlistview == null) {
        break missingId;
      }

      id = R.id.ingredient_label;
      TextView ingredientLabel = ViewBindings.findChildViewById(rootView, id);
      if (ingredientLabel == null) {
        break missingId;
      }

      id = R.id.ready_in_container;
      RelativeLayout readyInContainer = ViewBindings.findChildViewById(rootView, id);
      if (readyInContainer == null) {
        break missingId;
      }

      id = R.id.ready_in_label;
      TextView readyInLabel = ViewBindings.findChildViewById(rootView, id);
      if (readyInLabel == null) {
        break missingId;
      }

      id = R.id.readyin_hlistview;
      HListView readyinHlistview = ViewBindings.findChildViewById(rootView, id);
      if (readyinHlistview == null) {
        break missingId;
      }

      // spin_button is checked last, so the message names it only when all twelve earlier children
      // were found.
      id = R.id.spin_button;
      Button spinButton = ViewBindings.findChildViewById(rootView, id);
      if (spinButton == null) {
        break missingId;
      }

      // The root is cast only here, once all thirteen children are found. A root that is not a
      // LinearLayout therefore surfaces as ClassCastException, not as the missing-view error.
      return new FragmentDinnerspinnerBinding((LinearLayout) rootView,
          dinnerSpinnerShakeTipContainer, dinnerSpinnerShakeTipImage, dinnerSpinnerShakeTipText,
          dishTypeContainer, dishTypeLabel, dishtypeHlistview, ingredientContainer,
          ingredientHlistview, ingredientLabel, readyInContainer, readyInLabel, readyinHlistview,
          spinButton);
    }
    // getResourceName returns the package:type/entry form, for example
    // com.norvivia.spinner.free:id/spin_button.
    String missingId = rootView.getResources().getResourceName(id);
    // Every failed lookup ends here. The message is built with concat from the resolved name, and
    // the exception type is NullPointerException even though it reports an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
