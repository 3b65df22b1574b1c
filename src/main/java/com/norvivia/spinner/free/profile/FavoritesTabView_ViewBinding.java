/*
 * Binds a FavoritesTabView's child views (tab strip, search box, sort spinner and a buffer view)
 * onto its fields by resource id, and clears them again in unbind. The three typed lookups are
 * optional, so a missing id leaves the field null rather than failing.
 */
package com.norvivia.spinner.free.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;

public class FavoritesTabView_ViewBinding implements Unbinder {
  private FavoritesTabView target;

  public FavoritesTabView_ViewBinding(FavoritesTabView target) {
    // The view is its own layout root, so its children are searched from the view itself.
    this(target, target);
  }

  public FavoritesTabView_ViewBinding(FavoritesTabView target, View source) {
    this.target = target;

    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.profile_favorites_tab_layout, "field 'tabLayout'", ViewGroup.class);
    target.searchView = Utils.findOptionalViewAsType(source, R.id.profile_favorites_search, "field 'searchView'", SearchView.class);
    target.sortSpinner = Utils.findOptionalViewAsType(source, R.id.profile_favorites_search_sort, "field 'sortSpinner'", Spinner.class);
    target.bufferView2 = source.findViewById(R.id.buffer_view_2);
  }

  @Override
  public void unbind() {
    FavoritesTabView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.searchView = null;
    target.sortSpinner = null;
    target.bufferView2 = null;
  }
}
