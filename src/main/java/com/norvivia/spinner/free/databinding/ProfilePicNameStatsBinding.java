/*
 * Binds profile_pic_name_stats: the subtitle, name and photo are required, and mid is optional.
 * The root stays a plain View. Unlike the other bindings here, no cast is made, and any root type
 * is accepted. ProfileHeaderViewBinding builds one of these from its embedded view.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class ProfilePicNameStatsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView editProfileSubtitle;

  /**
   * Unlike every other field in this binding, mid may be null, so callers must check it before
   * use.
   */
  @Nullable
  public final View mid;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final ImageView profilePhoto;

  private ProfilePicNameStatsBinding(@NonNull View rootView, @NonNull TextView editProfileSubtitle,
      @Nullable View mid, @NonNull TextView profileName, @NonNull ImageView profilePhoto) {
    this.rootView = rootView;
    this.editProfileSubtitle = editProfileSubtitle;
    this.mid = mid;
    this.profileName = profileName;
    this.profilePhoto = profilePhoto;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfilePicNameStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfilePicNameStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_pic_name_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfilePicNameStatsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_profile_subtitle;
      TextView editProfileSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (editProfileSubtitle == null) {
        break missingId;
      }

      // Optional view: absent in some layout variants
      View mid = ViewBindings.findChildViewById(rootView, R.id.mid);

      // id is reassigned only for required views. A null mid never reaches the error path, and up
      // to this line id still refers to edit_profile_subtitle.
      id = R.id.profile_name;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profile_photo;
      ImageView profilePhoto = ViewBindings.findChildViewById(rootView, id);
      if (profilePhoto == null) {
        break missingId;
      }

      // rootView is stored uncast, matching the View-typed field and getRoot().
      return new ProfilePicNameStatsBinding(rootView, editProfileSubtitle, mid, profileName,
          profilePhoto);
    }
    // Only subtitle, name or photo can be named here; mid's id is never assigned to id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
