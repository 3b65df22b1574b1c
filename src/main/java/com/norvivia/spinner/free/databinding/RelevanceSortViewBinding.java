/*
 * Binds the relevance sort row: a ConstraintLayout holding a line view, a filter TextView and a
 * Spinner. bind requires the line, text and spinner IDs and uses the root itself as
 * relevanceLayout, so getRoot and relevanceLayout return the same object. A missing view produces
 * a NullPointerException that names the first absent ID.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class RelevanceSortViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View line;

  @NonNull
  public final TextView relevanceFilterTextView;

  /**
   * Not looked up by ID; bind fills it with the cast root view.
   */
  @NonNull
  public final ConstraintLayout relevanceLayout;

  @NonNull
  public final Spinner relevanceSpinner;

  private RelevanceSortViewBinding(@NonNull ConstraintLayout rootView, @NonNull View line,
      @NonNull TextView relevanceFilterTextView, @NonNull ConstraintLayout relevanceLayout,
      @NonNull Spinner relevanceSpinner) {
    this.rootView = rootView;
    this.line = line;
    this.relevanceFilterTextView = relevanceFilterTextView;
    this.relevanceLayout = relevanceLayout;
    this.relevanceSpinner = relevanceSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelevanceSortViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelevanceSortViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only contributes layout params. Attachment goes through addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.relevance_sort_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelevanceSortViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.relevance_filter_textView;
      TextView relevanceFilterTextView = ViewBindings.findChildViewById(rootView, id);
      if (relevanceFilterTextView == null) {
        break missingId;
      }

      // The cast sits between lookups. A root that is not a ConstraintLayout fails with
      // ClassCastException after the line and text views were found and before the spinner is
      // checked.
      ConstraintLayout relevanceLayout = (ConstraintLayout) rootView;

      id = R.id.relevance_spinner;
      Spinner relevanceSpinner = ViewBindings.findChildViewById(rootView, id);
      if (relevanceSpinner == null) {
        break missingId;
      }

      return new RelevanceSortViewBinding((ConstraintLayout) rootView, line, relevanceFilterTextView,
          relevanceLayout, relevanceSpinner);
    }
    // id holds the last ID tried, for example R.id.relevance_spinner when only the spinner is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
