/*
 * Gives typed access to a sponsorship ad layout: a title TextView and a Google Mobile Ads
 * AdManagerAdView inside a LinearLayout root. Inflation builds R.layout.layout_sponsorship_ad and
 * passes it to bind, which requires both children and throws naming the first missing one.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public final class LayoutSponsorshipAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView sponsorshipAdTitle;

  /**
   * The ad view is only located here; nothing in this class configures it or loads an ad into it.
   */
  @NonNull
  public final AdManagerAdView sponsorshipAdView;

  private LayoutSponsorshipAdBinding(@NonNull LinearLayout rootView,
      @NonNull TextView sponsorshipAdTitle, @NonNull AdManagerAdView sponsorshipAdView) {
    this.rootView = rootView;
    this.sponsorshipAdTitle = sponsorshipAdTitle;
    this.sponsorshipAdView = sponsorshipAdView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSponsorshipAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSponsorshipAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because inflation runs with attachment off and
    // the view is then added by hand with addView.
    View root = inflater.inflate(R.layout.layout_sponsorship_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSponsorshipAdBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The title is looked up before the ad view, so if both are missing the message names
    // sponsorship_ad_title.
    missingId: {
      id = R.id.sponsorship_ad_title;
      TextView sponsorshipAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (sponsorshipAdTitle == null) {
        break missingId;
      }

      id = R.id.sponsorship_ad_view;
      AdManagerAdView sponsorshipAdView = ViewBindings.findChildViewById(rootView, id);
      if (sponsorshipAdView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException for any other type.
      return new LayoutSponsorshipAdBinding((LinearLayout) rootView, sponsorshipAdTitle,
          sponsorshipAdView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
