/*
 * Holds typed references to the views of the profile layout, so callers use fields instead of
 * repeated ID lookups. Either inflate overload creates the layout and passes its root to bind.
 * bind looks up each required child by ID, wraps the two included sub-layouts in their own
 * bindings, and only then calls the private constructor. A caller may also call bind directly on a
 * layout that is already inflated. A binding is never built with a missing view, because the first
 * ID that cannot be found ends bind with an exception naming that ID.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.views.FavoritesTabView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Root of the layout; it is private and reached through getRoot, which the ViewBinding interface
   * requires.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Same object as rootView, because bind casts the root itself into this field instead of
   * searching for it.
   */
  @NonNull
  public final CoordinatorLayout clProfileCoordinator;

  @NonNull
  public final RecyclerView favoritesRecyclerView;

  /**
   * Holds the binding of an included sub-layout rather than a view, so that layout's own views are
   * reached one level further down.
   */
  @NonNull
  public final LoadAnimationLayoutBinding loadAnimationLayout;

  @NonNull
  public final AppBarLayout profileAppbar;

  @NonNull
  public final ImageView profileBoxHeart;

  @NonNull
  public final CollapsingToolbarLayout profileCollapsing;

  @NonNull
  public final TextView profileEmptyMessage;

  @NonNull
  public final FavoritesTabView profileFavoritesTabView;

  @NonNull
  public final TextView profileGreyMessage;

  @NonNull
  public final RelativeLayout profileHeader;

  @NonNull
  public final RelativeLayout profileLoggedoutContainer;

  @NonNull
  public final TextView profileOrangeMessage;

  @NonNull
  public final ProfilePicNameStatsBinding profilePicNameStats;

  @NonNull
  public final ImageButton profileSettingsButton;

  @NonNull
  public final RelativeLayout rlFavoritesEmbedded;

  @NonNull
  public final View tabsOrangeLine;

  /**
   * Private, so instances come only from bind, which has already checked each looked-up view
   * against null.
   */
  private FragmentProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout clProfileCoordinator, @NonNull RecyclerView favoritesRecyclerView,
      @NonNull LoadAnimationLayoutBinding loadAnimationLayout,
      @NonNull AppBarLayout profileAppbar, @NonNull ImageView profileBoxHeart,
      @NonNull CollapsingToolbarLayout profileCollapsing, @NonNull TextView profileEmptyMessage,
      @NonNull FavoritesTabView profileFavoritesTabView, @NonNull TextView profileGreyMessage,
      @NonNull RelativeLayout profileHeader, @NonNull RelativeLayout profileLoggedoutContainer,
      @NonNull TextView profileOrangeMessage, @NonNull ProfilePicNameStatsBinding profilePicNameStats,
      @NonNull ImageButton profileSettingsButton, @NonNull RelativeLayout rlFavoritesEmbedded,
      @NonNull View tabsOrangeLine) {
    this.rootView = rootView;
    this.clProfileCoordinator = clProfileCoordinator;
    this.favoritesRecyclerView = favoritesRecyclerView;
    this.loadAnimationLayout = loadAnimationLayout;
    this.profileAppbar = profileAppbar;
    this.profileBoxHeart = profileBoxHeart;
    this.profileCollapsing = profileCollapsing;
    this.profileEmptyMessage = profileEmptyMessage;
    this.profileFavoritesTabView = profileFavoritesTabView;
    this.profileGreyMessage = profileGreyMessage;
    this.profileHeader = profileHeader;
    this.profileLoggedoutContainer = profileLoggedoutContainer;
    this.profileOrangeMessage = profileOrangeMessage;
    this.profilePicNameStats = profilePicNameStats;
    this.profileSettingsButton = profileSettingsButton;
    this.rlFavoritesEmbedded = rlFavoritesEmbedded;
    this.tabsOrangeLine = tabsOrangeLine;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater give the root the parent's layout
    // parameters without adding it. Attaching is done by hand below, so bind always receives the
    // layout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of another type fails with ClassCastException
    // rather than with the missing-ID message.
    CoordinatorLayout clProfileCoordinator = (CoordinatorLayout) rootView;
    // Set before each lookup, so after a break it still names the view that was not found.
    int id;
    // Any lookup that returns null breaks out of this block and skips the return. Control reaches
    // the constructor only when every lookup succeeds.
    missingId: {
      id = R.id.favorites_recycler_view;
      RecyclerView favoritesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (favoritesRecyclerView == null) {
        break missingId;
      }

      // Example: if the recycler view is found but this ID is not, control leaves the block with
      // id equal to R.id.load_animation_layout, and that ID's name goes into the exception.
      id = R.id.load_animation_layout;
      View loadAnimationLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadAnimationLayout == null) {
        break missingId;
      }
      // The included layout is bound as soon as its root is found, before the later IDs are
      // checked, so this bind runs even if a later lookup then fails.
      LoadAnimationLayoutBinding binding_loadAnimationLayout = LoadAnimationLayoutBinding.bind(loadAnimationLayout);

      id = R.id.profile_appbar;
      AppBarLayout profileAppbar = ViewBindings.findChildViewById(rootView, id);
      if (profileAppbar == null) {
        break missingId;
      }

      id = R.id.profile_box_heart;
      ImageView profileBoxHeart = ViewBindings.findChildViewById(rootView, id);
      if (profileBoxHeart == null) {
        break missingId;
      }

      id = R.id.profile_collapsing;
      CollapsingToolbarLayout profileCollapsing = ViewBindings.findChildViewById(rootView, id);
      if (profileCollapsing == null) {
        break missingId;
      }

      id = R.id.profile_empty_message;
      TextView profileEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (profileEmptyMessage == null) {
        break missingId;
      }

      id = R.id.profile_favorites_tab_view;
      FavoritesTabView profileFavoritesTabView = ViewBindings.findChildViewById(rootView, id);
      if (profileFavoritesTabView == null) {
        break missingId;
      }

      id = R.id.profile_grey_message;
      TextView profileGreyMessage = ViewBindings.findChildViewById(rootView, id);
      if (profileGreyMessage == null) {
        break missingId;
      }

      id = R.id.profile_header;
      RelativeLayout profileHeader = ViewBindings.findChildViewById(rootView, id);
      if (profileHeader == null) {
        break missingId;
      }

      id = R.id.profile_loggedout_container;
      RelativeLayout profileLoggedoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileLoggedoutContainer == null) {
        break missingId;
      }

      id = R.id.profile_orange_message;
      TextView profileOrangeMessage = ViewBindings.findChildViewById(rootView, id);
      if (profileOrangeMessage == null) {
        break missingId;
      }

      id = R.id.profile_pic_name_stats;
      View profilePicNameStats = ViewBindings.findChildViewById(rootView, id);
      if (profilePicNameStats == null) {
        break missingId;
      }
      // Handled like the load animation layout: the found view goes to the nested binding's bind,
      // and the binding, not the view, is stored.
      ProfilePicNameStatsBinding binding_profilePicNameStats = ProfilePicNameStatsBinding.bind(profilePicNameStats);

      id = R.id.profile_settings_button;
      ImageButton profileSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (profileSettingsButton == null) {
        break missingId;
      }

      id = R.id.rl_favorites_embedded;
      RelativeLayout rlFavoritesEmbedded = ViewBindings.findChildViewById(rootView, id);
      if (rlFavoritesEmbedded == null) {
        break missingId;
      }

      id = R.id.tabs_orange_line;
      View tabsOrangeLine = ViewBindings.findChildViewById(rootView, id);
      if (tabsOrangeLine == null) {
        break missingId;
      }

      // Reached only when every reference is non-null; the root is cast again for the typed
      // rootView field.
      return new FragmentProfileBinding((CoordinatorLayout) rootView, clProfileCoordinator,
          favoritesRecyclerView, binding_loadAnimationLayout, profileAppbar, profileBoxHeart,
          profileCollapsing, profileEmptyMessage, profileFavoritesTabView, profileGreyMessage,
          profileHeader, profileLoggedoutContainer, profileOrangeMessage, binding_profilePicNameStats,
          profileSettingsButton, rlFavoritesEmbedded, tabsOrangeLine);
    }
    // Converts the numeric ID of the first missing view into its full resource name, such as a
    // "package:id/entry" string, so the message says which view is absent. Lookups after that
    // point are never tried, so each call reports at most one missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
