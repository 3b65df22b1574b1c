package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

/**
 * Binds confirm_dialog: the message and the two buttons.
 */
public final class ConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView confirmDialogMessage;

  @NonNull
  public final Button confirmDialogNegative;

  @NonNull
  public final Button confirmDialogPositive;

  private ConfirmDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView confirmDialogMessage, @NonNull Button confirmDialogNegative, @NonNull Button confirmDialogPositive) {
    this.rootView = rootView;
    this.confirmDialogMessage = confirmDialogMessage;
    this.confirmDialogNegative = confirmDialogNegative;
    this.confirmDialogPositive = confirmDialogPositive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.confirm_dialog_message;
      TextView confirmDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (confirmDialogMessage == null) {
        break missingId;
      }

      id = R.id.confirm_dialog_negative;
      Button confirmDialogNegative = ViewBindings.findChildViewById(rootView, id);
      if (confirmDialogNegative == null) {
        break missingId;
      }

      id = R.id.confirm_dialog_positive;
      Button confirmDialogPositive = ViewBindings.findChildViewById(rootView, id);
      if (confirmDialogPositive == null) {
        break missingId;
      }

      return new ConfirmDialogBinding((LinearLayout) rootView, confirmDialogMessage, confirmDialogNegative, confirmDialogPositive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
