/*
 * Assigns the profile header's settings button, photo and name views from a given root view to
 * ProfileHeaderFragment's fields, and nulls them in unbind. Each lookup is optional, so an absent
 * id leaves its field null; calling unbind twice throws IllegalStateException.
 */
package com.norvivia.spinner.free.profile;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;

public class ProfileHeaderFragment_ViewBinding implements Unbinder {
  private ProfileHeaderFragment target;

  public ProfileHeaderFragment_ViewBinding(ProfileHeaderFragment target, View source) {
    this.target = target;

    // The found view is checked against the declared class, and a view of another type throws.
    target.mProfileSettingsButton = Utils.findOptionalViewAsType(source, R.id.profile_settings_button, "field 'mProfileSettingsButton'", ImageButton.class);
    target.mPhoto = Utils.findOptionalViewAsType(source, R.id.profile_photo, "field 'mPhoto'", ImageView.class);
    target.mProfileName = Utils.findOptionalViewAsType(source, R.id.profile_name, "field 'mProfileName'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileHeaderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfileSettingsButton = null;
    target.mPhoto = null;
    target.mProfileName = null;
  }
}
