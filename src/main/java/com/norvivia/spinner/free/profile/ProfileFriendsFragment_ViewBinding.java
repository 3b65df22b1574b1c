/*
 * Connects the fragment's view fields to views in its inflated layout by id, and sets them back to
 * null in unbind. The tab view, the overlay layout, the image and the text are looked up as
 * optional and can end up null, while both recycler views are required. unbind can run only once
 * for each binding.
 */
package com.norvivia.spinner.free.profile;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;

public class ProfileFriendsFragment_ViewBinding implements Unbinder {
  private ProfileFriendsFragment target;

  @UiThread
  public ProfileFriendsFragment_ViewBinding(ProfileFriendsFragment target, View source) {
    this.target = target;

    // Optional lookups leave the field null when the layout has no view with that id.
    target.stirLayout = Utils.findOptionalViewAsType(source, R.id.stir_relativeLayout, "field 'stirLayout'", RelativeLayout.class);
    target.loadingStirAnimationIV = Utils.findOptionalViewAsType(source, R.id.animation_imageView, "field 'loadingStirAnimationIV'", ImageView.class);
    target.loadingStirAnimationText = Utils.findOptionalViewAsType(source, R.id.animation_text, "field 'loadingStirAnimationText'", TextView.class);
    target.friendsTabView = Utils.findOptionalViewAsType(source, R.id.profile_friends_tab_view, "field 'friendsTabView'", FriendsTabView.class);
    // Required lookups fail when the id is absent, so the fragment can use these fields without
    // null checks.
    target.followingRecyclerView = Utils.findRequiredViewAsType(source, R.id.following_recycler_view, "field 'followingRecyclerView'", RecyclerView.class);
    target.followersRecyclerView = Utils.findRequiredViewAsType(source, R.id.followers_recycler_view, "field 'followersRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFriendsFragment target = this.target;
    // A second unbind throws, because the target reference has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stirLayout = null;
    target.loadingStirAnimationIV = null;
    target.loadingStirAnimationText = null;
    target.friendsTabView = null;
    target.followingRecyclerView = null;
    target.followersRecyclerView = null;
  }
}
