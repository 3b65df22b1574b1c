/*
 * Binds profile_favorites_tab_view, exposing its AndroidX SearchView and a sort Spinner through
 * final fields. The inflate overloads build the tree and always finish in bind. bind looks up the
 * search view, then the spinner, and fails fast with a NullPointerException naming the first
 * missing id.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class ProfileFavoritesTabViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SearchView profileFavoritesSearch;

  @NonNull
  public final Spinner profileFavoritesSearchSort;

  private ProfileFavoritesTabViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull SearchView profileFavoritesSearch, @NonNull Spinner profileFavoritesSearchSort) {
    this.rootView = rootView;
    this.profileFavoritesSearch = profileFavoritesSearch;
    this.profileFavoritesSearchSort = profileFavoritesSearchSort;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileFavoritesTabViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileFavoritesTabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the view detached; parent only provides layout params. The
    // addView that follows needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.profile_favorites_tab_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileFavoritesTabViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.profile_favorites_search;
      // The field type is androidx.appcompat.widget.SearchView. A framework
      // android.widget.SearchView carrying this id would therefore fail with ClassCastException
      // here.
      SearchView profileFavoritesSearch = ViewBindings.findChildViewById(rootView, id);
      if (profileFavoritesSearch == null) {
        break missingId;
      }

      id = R.id.profile_favorites_search_sort;
      Spinner profileFavoritesSearchSort = ViewBindings.findChildViewById(rootView, id);
      if (profileFavoritesSearchSort == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after both lookups succeed. A different root type
      // throws ClassCastException at this point.
      return new ProfileFavoritesTabViewBinding((ConstraintLayout) rootView, profileFavoritesSearch,
          profileFavoritesSearchSort);
    }
    // id still holds whichever lookup broke out, so the message names search or search_sort
    // accordingly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
