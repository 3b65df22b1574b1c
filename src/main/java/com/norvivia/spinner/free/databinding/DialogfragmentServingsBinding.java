/*
 * Gives typed access to the dialogfragment_servings layout: each inflate overload builds the view
 * tree and passes it to bind, which looks up four required children by id and hands them to the
 * private constructor, which stores them in public final fields. Because every path goes through
 * bind, an instance always holds all four views. A caller gets either a complete binding or a
 * NullPointerException naming the first id that was not found.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class DialogfragmentServingsBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; it is typed ConstraintLayout because bind casts
   * the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button servingsCancelButton;

  @NonNull
  public final NumberPicker servingsNumberPicker;

  @NonNull
  public final Button servingsSetButton;

  @NonNull
  public final TextView servingsTitleTextView;

  private DialogfragmentServingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button servingsCancelButton, @NonNull NumberPicker servingsNumberPicker,
      @NonNull Button servingsSetButton, @NonNull TextView servingsTitleTextView) {
    this.rootView = rootView;
    this.servingsCancelButton = servingsCancelButton;
    this.servingsNumberPicker = servingsNumberPicker;
    this.servingsSetButton = servingsSetButton;
    this.servingsTitleTextView = servingsTitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogfragmentServingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogfragmentServingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for root while attachToRoot stays
    // false, and attaching is done below by hand, so attachToParent true needs a non-null parent
    // because addView is called on it.
    View root = inflater.inflate(R.layout.dialogfragment_servings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogfragmentServingsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.servings_cancel_button;
      // The search covers only views below rootView, and the generic result is cast to Button at
      // this assignment, so a view of another class under this id throws ClassCastException
      // instead of breaking out.
      Button servingsCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (servingsCancelButton == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so if servings_numberPicker and servings_set_button are both
      // absent, the break happens here and the message names only the number picker id.
      id = R.id.servings_numberPicker;
      NumberPicker servingsNumberPicker = ViewBindings.findChildViewById(rootView, id);
      if (servingsNumberPicker == null) {
        break missingId;
      }

      id = R.id.servings_set_button;
      Button servingsSetButton = ViewBindings.findChildViewById(rootView, id);
      if (servingsSetButton == null) {
        break missingId;
      }

      id = R.id.servings_title_textView;
      TextView servingsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (servingsTitleTextView == null) {
        break missingId;
      }

      // The root is cast only after all four children are found, so a root that is not a
      // ConstraintLayout fails here with ClassCastException rather than the missing-view error.
      return new DialogfragmentServingsBinding((ConstraintLayout) rootView, servingsCancelButton,
          servingsNumberPicker, servingsSetButton, servingsTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
