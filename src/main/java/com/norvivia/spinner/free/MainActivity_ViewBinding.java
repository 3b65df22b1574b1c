/*
 * Looks up a MainActivity's optional views by resource id and assigns them to its fields, then
 * clears those fields on unbind. The one-argument constructor searches the window's decor view,
 * while the two-argument one searches any given root view.
 */
package com.norvivia.spinner.free;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.toolBarLogoLayout = Utils.findOptionalViewAsType(source, R.id.toolbar_logo_layout, "field 'toolBarLogoLayout'", RelativeLayout.class);
    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    // Unlike the other lookups, this one calls findViewById directly with no type check, so the
    // field gets null when the id is absent from the layout.
    target.tabsBottomLine = source.findViewById(R.id.tabs_orange_line);
    target.navViewFooter = Utils.findOptionalViewAsType(source, R.id.nav_view_footer, "field 'navViewFooter'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A binding can be cleared only once: the first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.toolBarLogoLayout = null;
    target.tabLayout = null;
    target.tabsBottomLine = null;
    target.navViewFooter = null;
  }
}
