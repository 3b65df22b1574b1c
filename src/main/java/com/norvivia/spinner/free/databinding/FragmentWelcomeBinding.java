/*
 * Binds the fragment_welcome layout to typed fields, so callers reach its Button, ImageButton,
 * LinearLayout and two TextViews without doing their own id lookups. Callers either inflate the
 * layout, which then calls bind, or pass a root that was already inflated straight to bind. bind
 * looks up each required child by id in a fixed order. It builds the instance only once all five
 * are found; the first one absent stops the lookups and raises an error naming its id. The root
 * must be a ConstraintLayout, because bind casts it to one.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class FragmentWelcomeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the return type from View to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bGotIt;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final LinearLayout middleLayout;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final TextView welcomeText;

  private FragmentWelcomeBinding(@NonNull ConstraintLayout rootView, @NonNull Button bGotIt,
      @NonNull ImageButton ibClose, @NonNull LinearLayout middleLayout,
      @NonNull TextView versionText, @NonNull TextView welcomeText) {
    this.rootView = rootView;
    this.bGotIt = bGotIt;
    this.ibClose = ibClose;
    this.middleLayout = middleLayout;
    this.versionText = versionText;
    this.welcomeText = welcomeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand below, so passing true for attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Lookups run in field order. If both ibClose and welcome_text are missing, id still holds
    // R.id.ibClose when the block breaks, and the error names that one.
    missingId: {
      id = R.id.bGotIt;
      Button bGotIt = ViewBindings.findChildViewById(rootView, id);
      if (bGotIt == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.middleLayout;
      LinearLayout middleLayout = ViewBindings.findChildViewById(rootView, id);
      if (middleLayout == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.welcome_text;
      TextView welcomeText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeText == null) {
        break missingId;
      }

      return new FragmentWelcomeBinding((ConstraintLayout) rootView, bGotIt, ibClose, middleLayout,
          versionText, welcomeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
