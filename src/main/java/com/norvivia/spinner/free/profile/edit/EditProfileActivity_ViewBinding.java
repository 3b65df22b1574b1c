/*
 * Connects EditProfileActivity's mEditProfileView field to the view with id edit_profile_view and
 * clears that field on unbind; ButterKnife.bind(activity) locates this class by its name.
 */
package com.norvivia.spinner.free.profile.edit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;

public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // With no source given, the search covers the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
    this.target = target;

    target.mEditProfileView =  Utils.findOptionalViewAsType(source, R.id.edit_profile_view, "field 'mEditProfileView'", EditProfileView.class);
  }

  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    // Unbind works once; target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditProfileView = null;
  }
}
