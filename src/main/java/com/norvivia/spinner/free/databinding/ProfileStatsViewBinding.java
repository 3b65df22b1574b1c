/*
 * Binds profile_stats_view: the favourites count text and icon, with the root LinearLayout also
 * serving as statsContainer. bind checks the amount first and then the icon, and throws naming the
 * first one missing. The inflate overloads only create the view tree and defer to bind.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class ProfileStatsViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout statsContainer;

  @NonNull
  public final TextView statsFavoritesAmount;

  @NonNull
  public final ImageView statsFavoritesIcon;

  private ProfileStatsViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout statsContainer, @NonNull TextView statsFavoritesAmount,
      @NonNull ImageView statsFavoritesIcon) {
    this.rootView = rootView;
    this.statsContainer = statsContainer;
    this.statsFavoritesAmount = statsFavoritesAmount;
    this.statsFavoritesIcon = statsFavoritesIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileStatsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileStatsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the new view unattached while still using parent for layout params. Only a true
    // attachToParent adds it, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.profile_stats_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileStatsViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // statsContainer is the root rather than a looked-up child. The cast runs first, so a root
      // that is not a LinearLayout throws ClassCastException before either lookup.
      LinearLayout statsContainer = (LinearLayout) rootView;

      id = R.id.stats_favorites_amount;
      // If this text view is absent, the break leaves id set to stats_favorites_amount, giving
      // "Missing required view with ID: ...:id/stats_favorites_amount".
      TextView statsFavoritesAmount = ViewBindings.findChildViewById(rootView, id);
      if (statsFavoritesAmount == null) {
        break missingId;
      }

      id = R.id.stats_favorites_icon;
      ImageView statsFavoritesIcon = ViewBindings.findChildViewById(rootView, id);
      if (statsFavoritesIcon == null) {
        break missingId;
      }

      // The second cast of the same root repeats the one above, so rootView and statsContainer are
      // one object.
      return new ProfileStatsViewBinding((LinearLayout) rootView, statsContainer,
          statsFavoritesAmount, statsFavoritesIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
