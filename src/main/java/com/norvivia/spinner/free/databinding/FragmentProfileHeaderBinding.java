package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

/**
 * Binds fragment_profile_header: the name and photo block and the settings button.
 */
public final class FragmentProfileHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProfilePicNameStatsBinding profilePicNameStats;

  @NonNull
  public final ImageButton profileSettingsButton;

  private FragmentProfileHeaderBinding(@NonNull RelativeLayout rootView, @NonNull ProfilePicNameStatsBinding profilePicNameStats, @NonNull ImageButton profileSettingsButton) {
    this.rootView = rootView;
    this.profilePicNameStats = profilePicNameStats;
    this.profileSettingsButton = profileSettingsButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.profile_pic_name_stats;
      View profilePicNameStats = ViewBindings.findChildViewById(rootView, id);
      if (profilePicNameStats == null) {
        break missingId;
      }
      ProfilePicNameStatsBinding binding_profilePicNameStats = ProfilePicNameStatsBinding.bind(profilePicNameStats);

      id = R.id.profile_settings_button;
      ImageButton profileSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (profileSettingsButton == null) {
        break missingId;
      }

      return new FragmentProfileHeaderBinding((RelativeLayout) rootView, binding_profilePicNameStats, profileSettingsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
