/*
 * Binds ProfileFragment's logged-out container, orange and grey message texts and favorites frame,
 * and routes clicks on the orange message to the fragment's onClick. The message view is kept in a
 * field so unbind can detach its listener after clearing the fragment's fields.
 */
package com.norvivia.spinner.free.profile;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  private View orangeMessageView;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    // Required lookups throw IllegalStateException when the id is missing. The favorites frame is
    // different: it is optional and may be null.
    target.mLoggedoutContainer = Utils.findRequiredViewAsType(source, R.id.profile_loggedout_container, "field 'mLoggedoutContainer'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.profile_orange_message, "field 'mOrangeMessage' and method 'onClick'");
    target.mOrangeMessage = Utils.castView(view, R.id.profile_orange_message, "field 'mOrangeMessage'", TextView.class);
    orangeMessageView = view;
    // DebouncingOnClickListener drops a click that follows another one within the same frame, so
    // rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mGreyMessage = Utils.findRequiredViewAsType(source, R.id.profile_grey_message, "field 'mGreyMessage'", TextView.class);
    target.favoritesFrame = Utils.findOptionalViewAsType(source, R.id.favorites_embed, "field 'favoritesFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoggedoutContainer = null;
    target.mOrangeMessage = null;
    target.mGreyMessage = null;
    target.favoritesFrame = null;

    orangeMessageView.setOnClickListener(null);
    orangeMessageView = null;
  }
}
