/*
 * Lets the user replace their profile photo and reports through the activity result whether a new
 * one was uploaded. The user arrives in the launching Intent and is shown first. The photo button
 * creates a temp file and asks PhotoUpload for a camera or gallery image. onActivityResult sends
 * that image to cropping into the same file, and a successful crop previews it and flags it for
 * upload. Done then starts the upload through the view model, and the LiveData observer
 * uploadProfilePhotoResponse finishes the screen on success. The temp file path and the upload
 * dialog both survive recreation, through the saved-state Bundle and the fragment tag.
 */
package com.norvivia.spinner.free.profile.edit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivia.spinner.free.BaseActivity;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.api.ApiManager;
import com.norvivia.spinner.free.api.Resource;
import com.norvivia.spinner.free.fragments.ProcessingDialog;
import com.norvivia.spinner.free.helpers.PermissionManager;
import com.norvivia.spinner.free.helpers.PhotoUpload;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.EventTracking;
import com.norvivia.spinner.free.models.IUserBase;
import com.norvivia.spinner.free.viewmodels.EditProfileViewModel;

import java.io.File;

public class EditProfileActivity extends BaseActivity {

    public static final String TAG = "EditProfileActivity";

    /**
     * Fragment tag of the upload dialog, so onCreate can find a dialog the fragment manager
     * restored after recreation.
     */
    private static final String DIALOG_UPLOADING = "dialog.uploading";
    /**
     * Bundle key holding the temp image file's absolute path across recreation.
     */
    private static final String TEMP_IMAGE_FILE = "edit.profile.tempImageFile";

    private EditProfileViewModel mViewModel;

    @BindView(R.id.edit_profile_view)
    EditProfileView mEditProfileView;

    private IUserBase iUserBase;

    /**
     * Destination file for camera capture and cropping; null after Done hands it to the upload,
     * and exit() deletes it if it is still set.
     */
    private File mImageFile;

    /**
     * True from a successful crop until Done starts the upload; together with the next flag it
     * decides whether Done uploads or just closes.
     */
    private boolean userHasCroppedImage;
    /**
     * Set only by a SUCCESS upload response; exit() turns it into RESULT_OK versus
     * RESULT_CANCELED.
     */
    private boolean userHasUploadedImage;

    private ProcessingDialog mUploadDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        //If the screen size is large use Dialog Theme
        if (getResources().getBoolean(R.bool.large_layout)) {
            setTheme(R.style.ARTheme_DialogWhenLarge);
        }
        else {
            setTheme(R.style.ARTheme);
        }
        // The theme is chosen before super.onCreate and setContentView so the inflated layout and
        // window use it.
        super.onCreate(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(EditProfileViewModel.class);
        // The view model outlives recreation and LiveData redelivers its latest value to a new
        // observer, so a recreated activity can receive an already handled Resource;
        // uploadProfilePhotoResponse guards against that.
        mViewModel.getUploadProfilePhotoCallResource().observe(this,this::uploadProfilePhotoResponse);

        setContentView(R.layout.edit_profile);
        // Binding must follow setContentView so edit_profile_view exists; mEditProfileView is used
        // right after.
        ButterKnife.bind(this);

        // Precondition: the launching Intent carries a serializable IUserBase under "arg.user",
        // since updateUI dereferences it.
        iUserBase = (IUserBase) getIntent().getSerializableExtra("arg.user");

        updateUI(iUserBase);

        // Without this lookup a restored dialog would be unreachable, and performPhotoUpload would
        // show a second one.
        mUploadDialog = (ProcessingDialog) getSupportFragmentManager().findFragmentByTag(DIALOG_UPLOADING);

        if (savedInstanceState != null && savedInstanceState.getString(TEMP_IMAGE_FILE) != null) {
            mImageFile = new File(savedInstanceState.getString(TEMP_IMAGE_FILE));
        }

        mEditProfileView.setViewListener(new EditProfileView.ViewListener() {

            @Override
            public void onPhotoEvent() {
                Log.i("", "onPhotoEvent()");
                // Each photo request gets a fresh temp file, which replaces the reference to any
                // earlier one.
                File file = PhotoUpload.createTempImageFile(EditProfileActivity.this);
                mImageFile = file;
                PhotoUpload.requestProfilePhoto(EditProfileActivity.this, file);
            }

            @Override
            public void onDoneEvent() {
                Log.i("", "onDoneEvent()");
                // Done uploads only when a crop succeeded and no upload has succeeded yet;
                // otherwise it closes like Cancel, with RESULT_OK only after an earlier successful
                // upload.
                if (userHasCroppedImage && userHasUploadedImage == false) {
                    performPhotoUpload(mImageFile);

                    // Cleared so a later exit() does not delete the file handed to the upload,
                    // and so Done does not upload again without a new crop.
                    mImageFile = null;
                    userHasCroppedImage = false;
                } else {
                    exit(userHasUploadedImage);
                }
            }

            @Override
            public void onCancelEvent() {
                Log.i("", "onCancelEvent()");
                exit(userHasUploadedImage);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is saved only while a photo flow holds a file; otherwise the key is absent and
        // onCreate leaves mImageFile null.
        if (mImageFile != null) {
            outState.putString(TEMP_IMAGE_FILE, mImageFile.getAbsolutePath());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the permission helper returns true, the photo request is issued again, reusing
        // mImageFile or creating one if none is set.
        if(PermissionManager.processCameraOnRequestPermissionResult(this, requestCode, permissions, grantResults)) {
            if (mImageFile == null)
                mImageFile = PhotoUpload.createTempImageFile(this);
            PhotoUpload.requestProfilePhoto(this, mImageFile);
        }
    }


    private void updateUI(IUserBase iUserBase) {
        // A null or .gif URL is swapped for a placeholder by the view.
        mEditProfileView.setProfilePhotoFromUrl(iUserBase.getPhotoUrl());

        mEditProfileView.setDisplayName(iUserBase.getName());
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Camera and gallery results both go on to cropping, with mImageFile as the crop
        // destination; only the crop result marks the photo ready for upload.
        switch (reqCode) {
            // camera capture
            case PhotoUpload.REQUEST_CAMERA: {
                if (resultCode == RESULT_OK) {
                    // Cropping needs a destination, so one is created if no temp file is set.
                    if (mImageFile == null)
                        mImageFile = PhotoUpload.createTempImageFile(this);

                    PhotoUpload.cropImage(this, data, mImageFile);
                }
                break;
            }
            // gallery pick
            case PhotoUpload.REQUEST_GALLERY: {
                // A gallery pick needs the returned Intent, since the chosen image comes in it;
                // the camera case passes data through even when it is null.
                if (resultCode == RESULT_OK && data != null) {
                    if (mImageFile == null) {
                        mImageFile = PhotoUpload.createTempImageFile(this);
                    }
                    PhotoUpload.cropImage(this, data, mImageFile);
                }
                break;
            }
            // crop result
            case PhotoUpload.REQUEST_CROP: {
                if (resultCode == RESULT_OK) {
                    userHasCroppedImage = true;

                    mEditProfileView.setProfilePhotoFromFile(mImageFile);
                } else {
                    // A failed or abandoned crop shows a toast only when an "exception" extra is
                    // present; otherwise nothing changes and the old photo stays.
                    if (data != null && data.hasExtra("exception")) {
                        Throwable t = (Throwable) data.getSerializableExtra("exception");
                        Toast.makeText(EditProfileActivity.this, getString(R.string.photo_capture_save_image_error) + " " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    protected void performPhotoUpload(File imageFile) {
        // This reuses the dialog restored in onCreate or made by an earlier upload, so only one
        // instance exists.
        if(mUploadDialog == null) {
            mUploadDialog = ProcessingDialog.newInstance(ProcessingDialog.State.PROCESSING, getString(R.string.msg_add_photo));
        }
        mUploadDialog.show(getSupportFragmentManager(), DIALOG_UPLOADING);

        // The outcome arrives asynchronously through the LiveData observed in onCreate.
        mViewModel.loadUploadPhoto(this, SharedPrefsManager.get(this).getUserId(), imageFile);
    }

    public void uploadProfilePhotoResponse(Resource<Void> resource) {
        // Marking the Resource processed makes each response act once, so a redelivered SUCCESS
        // cannot dismiss or exit a second time.
        if (resource.getProcessed()) return;

        resource.process();
        switch (resource.getStatus()) {
            case SUCCESS:
                EventTracking eventTracking = new EventTracking();
                eventTracking.setCategory("Recipe");
                eventTracking.setContentType("Recipe");
                eventTracking.setLabel("Profile Photo Submitted");

                // This is set before exit() so the caller receives RESULT_OK.
                userHasUploadedImage = true;

                mUploadDialog.dismiss();
                exit(userHasUploadedImage);
                break;
            // Every status other than SUCCESS lands here; the dialog is closed and ApiManager
            // handles the error, leaving the screen open.
            default:
                mUploadDialog.dismiss();
                ApiManager.Companion.processErrorFromResource(this, resource);

                break;
        }
    }

    private void exit(Boolean bSuccess) {
        // After a Done-triggered upload mImageFile is already null, so the file handed to the
        // upload is not deleted here.
        if (mImageFile != null) {
            mImageFile.delete();
        }

        // back to the calling Activity
        Intent intent = new Intent();
        // The Intent carries no extras; the caller can tell the outcomes apart only by the result
        // code.
        setResult(((bSuccess) ? RESULT_OK : RESULT_CANCELED), intent);

        finish();
    }
}
