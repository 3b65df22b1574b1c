/*
 * Binds EditProfileView's eight child-view fields to views found by id under the source view and
 * nulls them all on unbind. Each lookup is optional, so a missing id leaves its field null instead
 * of failing. The quoted field name appears only in the error thrown when a view has the wrong
 * type.
 */
package com.norvivia.spinner.free.profile.edit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;

public class EditProfileView_ViewBinding implements Unbinder {
  private EditProfileView target;

  public EditProfileView_ViewBinding(EditProfileView target) {
    // Source and target are the same object because EditProfileView inflates its layout into
    // itself.
    this(target, target);
  }

  public EditProfileView_ViewBinding(EditProfileView target, View source) {
    this.target = target;

    target.editProfileClose =  Utils.findOptionalViewAsType(source, R.id.edit_profile_close_button, "field 'editProfileClose'", ImageButton.class);
    target.profilePhoto =  Utils.findOptionalViewAsType(source, R.id.profile_photo, "field 'profilePhoto'", ImageView.class);
    target.profileName =  Utils.findOptionalViewAsType(source, R.id.profile_name, "field 'profileName'", TextView.class);
    target.editProfileSubtitle =  Utils.findOptionalViewAsType(source, R.id.edit_profile_subtitle, "field 'editProfileSubtitle'", TextView.class);
    target.statsContainer =  Utils.findOptionalViewAsType(source, R.id.stats_container, "field 'statsContainer'", ViewGroup.class);
    target.editProfilePhoto =  Utils.findOptionalViewAsType(source, R.id.edit_profile_photo_button, "field 'editProfilePhoto'", Button.class);
    target.editProfileDone =  Utils.findOptionalViewAsType(source, R.id.edit_profile_done_button, "field 'editProfileDone'", Button.class);
    target.editProfileCancel =  Utils.findOptionalViewAsType(source, R.id.edit_profile_cancel_button, "field 'editProfileCancel'", Button.class);
  }

  @Override
  public void unbind() {
    EditProfileView target = this.target;
    // Unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editProfileClose = null;
    target.profilePhoto = null;
    target.profileName = null;
    target.editProfileSubtitle = null;
    target.statsContainer = null;
    target.editProfilePhoto = null;
    target.editProfileDone = null;
    target.editProfileCancel = null;
  }
}
