/*
 * Starts ProfileActivity for a user, passing the user object in the "extra.user" intent extra.
 */
package com.norvivia.spinner.free.profile;

import android.content.Context;
import android.content.Intent;

import com.norvivia.spinner.free.adapters.OpenProfile;
import com.norvivia.spinner.free.models.IUserBase;

public class ProfileOpener implements OpenProfile {
    private Context mContext;

    public ProfileOpener(Context context) {
        this.mContext = context;
    }

    @Override
    public void openProfile(IUserBase user) {

        // A null user or a non-positive user id opens nothing.
        if (user != null && user.getUserId() > 0) {
            Intent intent = new Intent(mContext, ProfileActivity.class);
            intent.putExtra("extra.user", user);
            mContext.startActivity(intent);
        }
    }
}
