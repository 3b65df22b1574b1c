/*
 * Binds and releases FriendsTabView's two buttons: the constructor looks each up by id in the
 * source view and stores it on the target, and unbind clears those references.
 */
package com.norvivia.spinner.free.profile;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;

public class FriendsTabView_ViewBinding implements Unbinder {
  private FriendsTabView target;

  @UiThread
  public FriendsTabView_ViewBinding(FriendsTabView target) {
    this(target, target);
  }

  @UiThread
  public FriendsTabView_ViewBinding(FriendsTabView target, View source) {
    this.target = target;

    // Optional lookup, so a layout without this id leaves the field null instead of failing.
    target.followingButton = Utils.findOptionalViewAsType(source, R.id.profile_friends_following_Button, "field 'followingButton'", Button.class);
    target.followersButton = Utils.findOptionalViewAsType(source, R.id.profile_friends_followers_Button, "field 'followersButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsTabView target = this.target;
    // A second unbind throws, because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.followingButton = null;
    target.followersButton = null;
  }
}
