/*
 * Gives typed access to the fragment_edit_profile layout, a ScrollView root with four buttons, a
 * header layout, a nested profile element and a LinearLayout container. inflate delegates to bind,
 * which checks seven ids in a fixed order. Before continuing, bind turns the view under
 * profile_pic_name_stats into a ProfilePicNameStatsBinding. The result is either an object whose
 * fields are set once in the private constructor, or a NullPointerException naming the first
 * missing id.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.spinner.free.R;

public final class FragmentEditProfileBinding implements ViewBinding {
  /**
   * Typed ScrollView because bind casts the root to that class. It is exposed only through
   * getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button editProfileCancelButton;

  @NonNull
  public final Button editProfileDoneButton;

  @NonNull
  public final Button editProfilePhotoButton;

  @NonNull
  public final Button editProfileSignoutButton;

  @NonNull
  public final RelativeLayout profileHeader;

  /**
   * A child binding rather than a view. bind builds it from the view found under
   * profile_pic_name_stats.
   */
  @NonNull
  public final ProfilePicNameStatsBinding profilePicNameStats;

  @NonNull
  public final LinearLayout rlMainContainer;

  /**
   * Argument order must match the call at the end of bind. The four Button parameters share a
   * type, so swapping two would compile but mix up the cancel, done, photo and sign-out fields.
   */
  private FragmentEditProfileBinding(@NonNull ScrollView rootView,
      @NonNull Button editProfileCancelButton, @NonNull Button editProfileDoneButton,
      @NonNull Button editProfilePhotoButton, @NonNull Button editProfileSignoutButton,
      @NonNull RelativeLayout profileHeader, @NonNull ProfilePicNameStatsBinding profilePicNameStats,
      @NonNull LinearLayout rlMainContainer) {
    this.rootView = rootView;
    this.editProfileCancelButton = editProfileCancelButton;
    this.editProfileDoneButton = editProfileDoneButton;
    this.editProfilePhotoButton = editProfilePhotoButton;
    this.editProfileSignoutButton = editProfileSignoutButton;
    this.profileHeader = profileHeader;
    this.profilePicNameStats = profilePicNameStats;
    this.rlMainContainer = rlMainContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can create layout params, with attachToRoot false. The root
    // is attached by addView afterwards, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditProfileBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // If edit_profile_cancel_button and rl_main_container are both missing, this first check
      // breaks out and the message names only the cancel button id.
      id = R.id.edit_profile_cancel_button;
      Button editProfileCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (editProfileCancelButton == null) {
        break missingId;
      }

      id = R.id.edit_profile_done_button;
      Button editProfileDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (editProfileDoneButton == null) {
        break missingId;
      }

      id = R.id.edit_profile_photo_button;
      Button editProfilePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (editProfilePhotoButton == null) {
        break missingId;
      }

      id = R.id.edit_profile_signout_button;
      Button editProfileSignoutButton = ViewBindings.findChildViewById(rootView, id);
      if (editProfileSignoutButton == null) {
        break missingId;
      }

      id = R.id.profile_header;
      RelativeLayout profileHeader = ViewBindings.findChildViewById(rootView, id);
      if (profileHeader == null) {
        break missingId;
      }

      id = R.id.profile_pic_name_stats;
      // Checked as a plain View. ProfilePicNameStatsBinding.bind then runs before
      // rl_main_container is looked up, so anything thrown inside it ends this method first.
      View profilePicNameStats = ViewBindings.findChildViewById(rootView, id);
      if (profilePicNameStats == null) {
        break missingId;
      }
      ProfilePicNameStatsBinding binding_profilePicNameStats = ProfilePicNameStatsBinding.bind(profilePicNameStats);

      id = R.id.rl_main_container;
      LinearLayout rlMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlMainContainer == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all seven lookups succeed. A root of another
      // class therefore throws ClassCastException here rather than the missing-view error.
      return new FragmentEditProfileBinding((ScrollView) rootView, editProfileCancelButton,
          editProfileDoneButton, editProfilePhotoButton, editProfileSignoutButton, profileHeader,
          binding_profilePicNameStats, rlMainContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
