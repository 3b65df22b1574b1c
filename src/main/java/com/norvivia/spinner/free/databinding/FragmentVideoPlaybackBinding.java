/*
 * Binds the video playback screen: a LinearLayout root holding the player view, a snapshot image,
 * an unavailable message, a show/hide text and a tab strip with a ViewPager2. bind resolves all
 * seven children in one pass with no nested bindings. It returns only when each one is present. A
 * missing view throws at once with its resource name, and the views after it are not checked.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.norvivia.spinner.free.R;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.google.android.material.tabs.TabLayout;

public final class FragmentVideoPlaybackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivVideoSnapshot;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvVideoUnavailable;

  @NonNull
  public final FrameLayout videoHolder;

  @NonNull
  public final TextView videoShowHide;

  /**
   * Typed as the player library's view class, so a different view type under video_videoView fails
   * with ClassCastException when assigned in bind.
   */
  @NonNull
  public final BrightcoveExoPlayerVideoView videoVideoView;

  /**
   * Held separately from tabLayout; nothing here links the tabs to the pager.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private FragmentVideoPlaybackBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivVideoSnapshot, @NonNull TabLayout tabLayout,
      @NonNull TextView tvVideoUnavailable, @NonNull FrameLayout videoHolder,
      @NonNull TextView videoShowHide, @NonNull BrightcoveExoPlayerVideoView videoVideoView,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.ivVideoSnapshot = ivVideoSnapshot;
    this.tabLayout = tabLayout;
    this.tvVideoUnavailable = tvVideoUnavailable;
    this.videoHolder = videoHolder;
    this.videoShowHide = videoShowHide;
    this.videoVideoView = videoVideoView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflated root as the return value so bind receives the layout itself;
    // attaching follows only if requested.
    View root = inflater.inflate(R.layout.fragment_video_playback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoPlaybackBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Lookups run in alphabetical id order; for example, if both tab_layout and view_pager are
      // missing, the message names tab_layout.
      id = R.id.iv_video_snapshot;
      ImageView ivVideoSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoSnapshot == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_video_unavailable;
      TextView tvVideoUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoUnavailable == null) {
        break missingId;
      }

      id = R.id.video_holder;
      FrameLayout videoHolder = ViewBindings.findChildViewById(rootView, id);
      if (videoHolder == null) {
        break missingId;
      }

      id = R.id.video_showHide;
      TextView videoShowHide = ViewBindings.findChildViewById(rootView, id);
      if (videoShowHide == null) {
        break missingId;
      }

      id = R.id.video_videoView;
      BrightcoveExoPlayerVideoView videoVideoView = ViewBindings.findChildViewById(rootView, id);
      if (videoVideoView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed; a root of another type throws
      // ClassCastException here.
      return new FragmentVideoPlaybackBinding((LinearLayout) rootView, ivVideoSnapshot, tabLayout,
          tvVideoUnavailable, videoHolder, videoShowHide, videoVideoView, viewPager);
    }
    // id holds whichever of the seven lookups broke out, turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
