/*
 * Attaches the profile screen's app bar, tab layout and the line under the tabs to
 * ProfileActivity's fields, and nulls them in unbind; a second unbind throws
 * IllegalStateException.
 */
package com.norvivia.spinner.free.profile;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Searches from the window's decor view, so every view in the activity's layout is reachable.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    // This is a plain lookup with no type check, so the field is null when the layout lacks the
    // id.
    target.tabsBottomLine = source.findViewById(R.id.tabs_orange_line);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.tabLayout = null;
    target.tabsBottomLine = null;
  }
}
