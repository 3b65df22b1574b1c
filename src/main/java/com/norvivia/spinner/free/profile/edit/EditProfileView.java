/*
 * Compound layout of the edit-profile screen: it inflates view_edit_profile into itself, binds the
 * child views and forwards button clicks to one ViewListener. The activity pushes in the name and
 * photo through the setters. The close and cancel buttons both raise onCancelEvent, the photo
 * button raises onPhotoEvent and the done button raises onDoneEvent. Photos load through Picasso
 * with a CircleTransform.
 */
package com.norvivia.spinner.free.profile.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.helpers.CircleTransform;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Locale;

public class EditProfileView extends LinearLayout {

    private Context context;

    public static interface ViewListener {
        void onPhotoEvent();
        void onDoneEvent();
        void onCancelEvent();
    }

    /**
     * Precondition: the listener must be set before any click, because the handlers call it
     * without a null check.
     */
    private ViewListener listener;

    @BindView(R.id.edit_profile_close_button)
    ImageButton editProfileClose;

    @BindView(R.id.profile_photo)
    ImageView profilePhoto;

    @BindView(R.id.profile_name)
    TextView profileName;

    @BindView(R.id.edit_profile_subtitle)
    TextView editProfileSubtitle;

    @BindView(R.id.stats_container)
    ViewGroup statsContainer;

    @BindView(R.id.edit_profile_photo_button)
    Button editProfilePhoto;

    @BindView(R.id.edit_profile_done_button)
    Button editProfileDone;

    @BindView(R.id.edit_profile_cancel_button)
    Button editProfileCancel;

    /**
     * Only the XML constructor inflates and binds, so with this one the child-view fields stay
     * null.
     */
    public EditProfileView(Context context) {
        super(context);
    }

    public EditProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor preview isInEditMode is true and init is skipped, so no inflation,
        // binding or click wiring happens there.
        if (!isInEditMode()) {
            this.context = context;
            this.init();
        }
    }

    private void init() {

        // inflate with this as root attaches the layout to this view and returns it, so binding
        // fills this view's fields.
        ButterKnife.bind(inflate(this.context, R.layout.view_edit_profile, this));

        editProfileClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelEvent();
            }
        });

        editProfileSubtitle.setVisibility(VISIBLE);

        editProfilePhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoEvent();
            }
        });

        editProfileDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDoneEvent();
            }
        });

        editProfileCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelEvent();
            }
        });
    }

    public void setViewListener(ViewListener listener) {
        this.listener = listener;
    }

    public void setProfilePhotoFromUrl(String photoUrl) {
        // missing or animated photos fall back to the placeholder image
        if (photoUrl == null || photoUrl.toLowerCase(Locale.ROOT).endsWith(".gif")) {
            photoUrl = "https://images.profile-cdn.example/global/profile/nophoto/noprofile-250x250.png";
        }

        Picasso.get()
                .load(photoUrl)
                .transform(new CircleTransform())
                .into(profilePhoto);
    }

    public void setProfilePhotoFromFile(File file) {
        // NO_CACHE skips reading and NO_STORE skips writing Picasso's memory cache, so a new crop
        // written to the same file path shows instead of an earlier bitmap.
        Picasso.get()
                .load(file).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(new CircleTransform())
                .into(profilePhoto);
    }

    public void setDisplayName(String displayName) {
        profileName.setText(displayName);
    }
}
