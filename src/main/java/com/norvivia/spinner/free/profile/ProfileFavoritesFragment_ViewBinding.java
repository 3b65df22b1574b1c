/*
 * Looks up the favorites fragment's tab view, its stir loading layout with the animation image and
 * text, and the recipe list inside the given root view. Each view is assigned to a field of the
 * fragment, and unbind clears them; unbind may run only once.
 */
package com.norvivia.spinner.free.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;

public class ProfileFavoritesFragment_ViewBinding implements Unbinder {
  private ProfileFavoritesFragment target;

  /**
   * Only a root-view constructor exists, so the caller passes the fragment's inflated view. Every
   * lookup here is optional and yields null for an id missing from that layout, while a view of
   * the wrong type still throws.
   */
  public ProfileFavoritesFragment_ViewBinding(ProfileFavoritesFragment target, View source) {
    this.target = target;

    target.favoritesTabView = Utils.findOptionalViewAsType(source, R.id.profile_favorites_tab_view, "field 'favoritesTabView'", FavoritesTabView.class);
    target.mStirLayout = Utils.findOptionalViewAsType(source, R.id.stir_relativeLayout, "field 'mStirLayout'", RelativeLayout.class);
    target.mLoadingStirAnimationIV = Utils.findOptionalViewAsType(source, R.id.animation_imageView, "field 'mLoadingStirAnimationIV'", ImageView.class);
    target.loadingTextView = Utils.findOptionalViewAsType(source, R.id.animation_text, "field 'loadingTextView'", TextView.class);
    target.favoritesRecyclerView = Utils.findOptionalViewAsType(source, R.id.favorites_recycler_view, "field 'favoritesRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProfileFavoritesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favoritesTabView = null;
    target.mStirLayout = null;
    target.mLoadingStirAnimationIV = null;
    target.loadingTextView = null;
    target.favoritesRecyclerView = null;
  }
}
