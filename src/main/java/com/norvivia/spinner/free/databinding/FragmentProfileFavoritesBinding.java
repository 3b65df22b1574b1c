package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.norvivia.spinner.free.profile.FavoritesTabView;

import com.norvivia.spinner.free.R;

/**
 * Binds fragment_profile_favorites: the favourites grid, its tab view (search and sort) and the loading overlay.
 */
public final class FragmentProfileFavoritesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView favoritesRecyclerView;

  @NonNull
  public final LoadAnimationLayoutBinding loadAnimationLayout;

  @NonNull
  public final FavoritesTabView profileFavoritesTabView;

  private FragmentProfileFavoritesBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView favoritesRecyclerView, @NonNull LoadAnimationLayoutBinding loadAnimationLayout, @NonNull FavoritesTabView profileFavoritesTabView) {
    this.rootView = rootView;
    this.favoritesRecyclerView = favoritesRecyclerView;
    this.loadAnimationLayout = loadAnimationLayout;
    this.profileFavoritesTabView = profileFavoritesTabView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileFavoritesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.favorites_recycler_view;
      RecyclerView favoritesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (favoritesRecyclerView == null) {
        break missingId;
      }

      id = R.id.load_animation_layout;
      View loadAnimationLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadAnimationLayout == null) {
        break missingId;
      }
      LoadAnimationLayoutBinding binding_loadAnimationLayout = LoadAnimationLayoutBinding.bind(loadAnimationLayout);

      id = R.id.profile_favorites_tab_view;
      FavoritesTabView profileFavoritesTabView = ViewBindings.findChildViewById(rootView, id);
      if (profileFavoritesTabView == null) {
        break missingId;
      }

      return new FragmentProfileFavoritesBinding((RelativeLayout) rootView, favoritesRecyclerView, binding_loadAnimationLayout, profileFavoritesTabView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
