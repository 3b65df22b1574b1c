/*
 * Binds profile_header_view, whose root RelativeLayout also serves as the profileHeader field. The
 * layout embeds a profile_pic_name_stats view. This binding hands that view to
 * ProfilePicNameStatsBinding.bind and stores the resulting binding object instead of the raw view.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class ProfileHeaderViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout profileHeader;

  @NonNull
  public final ProfilePicNameStatsBinding profilePicNameStats;

  private ProfileHeaderViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout profileHeader,
      @NonNull ProfilePicNameStatsBinding profilePicNameStats) {
    this.rootView = rootView;
    this.profileHeader = profileHeader;
    this.profilePicNameStats = profilePicNameStats;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileHeaderViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // profileHeader and rootView end up as the same object. This cast runs before any lookup, so
      // a wrong root type fails before the nested view is searched for.
      RelativeLayout profileHeader = (RelativeLayout) rootView;

      id = R.id.profile_pic_name_stats;
      // The embedded view is fetched as a plain View because only its presence is checked here;
      // its typed children come from the nested binding.
      View profilePicNameStats = ViewBindings.findChildViewById(rootView, id);
      if (profilePicNameStats == null) {
        break missingId;
      }
      // The nested bind does its own lookups and can throw its own NullPointerException. Such an
      // error names an id inside the embedded layout, and this method's error path is not reached.
      ProfilePicNameStatsBinding binding_profilePicNameStats = ProfilePicNameStatsBinding.bind(profilePicNameStats);

      return new ProfileHeaderViewBinding((RelativeLayout) rootView, profileHeader,
          binding_profilePicNameStats);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
