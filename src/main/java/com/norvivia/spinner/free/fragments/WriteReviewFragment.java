/*
 * Lets a signed-in user rate a recipe, write review text against a 1500-character counter and
 * attach a photo, then sends the review through a RoboSpice manager started in onStart and stopped
 * in onStop. Save rejects ratings under one star with a custom dialog. Otherwise performRequest
 * shows a processing dialog and runs a WriteReviewRequest whose cache key is kept in saved state,
 * so after recreation onCreate can reattach a listener with that key and recover the dialog by
 * tag. Both listeners lead to shared success and failure handlers; success tracks analytics,
 * switches the dialog to a success state and closes the activity a second later. Photos go through
 * camera or gallery, then crop, then a size check and upload, sharing one temporary file.
 */
package com.norvivia.spinner.free.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.helpers.CircleTransform;
import com.norvivia.spinner.free.helpers.PhotoUpload;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.EventTracking;
import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.models.ScreenTracking;
import com.norvivia.spinner.free.requests.AllrecipesSpiceRequest;
import com.norvivia.spinner.free.requests.WriteReviewRequest;
import com.norvivia.spinner.free.settings.analytics.TrackingUtils;
import com.norvivia.spinner.free.views.SearchLayout;
import com.norvivia.spinner.free.services.ARSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;

import org.springframework.core.io.FileSystemResource;

public class WriteReviewFragment extends RecipePhotoUploadFragment implements View.OnClickListener {


    /**
     * Fragment-manager tag for the review processing dialog; onCreate looks it up by this tag so a
     * dialog shown before recreation is reused rather than duplicated.
     */
    private static final String DIALOG_PROCESSING = "dialog.processing";

    /**
     * Requests executed through this manager run while the fragment is started, since it is
     * started in onStart and stopped in onStop.
     */
    protected SpiceManager mSpiceManager = new SpiceManager(ARSpiceService.class);
    /**
     * Shared between the camera/gallery and crop results of onActivityResult, and kept across
     * recreation through its absolute path under TEMP_IMAGE_FILE.
     */
    private File tempImageFile;
    private String mPageName;

    @Override
    public void onStart() {
        super.onStart();
        mSpiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
        super.onStop();
    }

    @Override
    public com.norvivia.spinner.free.settings.analytics.ScreenTracking.Screen getScreen() {
        return com.norvivia.spinner.free.settings.analytics.ScreenTracking.Screen.REVIEWS;
    }

    @Override
    public View getSnackBarView() {
        return getView();
    }
    /**
     * Value the remaining-characters counter counts down from; e.g. 20 typed characters show "1480
     * characters remaining".
     */
    private static final int mMaxChars = 1500;
    private static final String TAG = "WriteReviewFragment";
    private static final String DISPLAY_ERROR_DIALOG= "showDialog";
    private static final String REVIEW_CACHE_KEY = "review.cacheKey";
    private static final String TEMP_IMAGE_FILE = "review.tempImageFile";
    public static final String EXTRA_TRACKING_SOURCE = "write.review.tracking.source";


    private Button mSave;
    private Button mCancel;
    private RatingBar mRatingBar;
    private int mCharRemaining;
    /**
     * Cache key of the last review request sent; saved in onSaveInstanceState so a recreated
     * fragment can reattach to the same pending request.
     */
    private String mReviewCacheKey;
    private EditText mReviewText;
    private TextView mCharCount;
    private ImageView mAvatar;
    private ImageButton mCameraButton;
    private AlertDialog mRatingErrorDialog;
    /**
     * True while the rating error dialog should be on screen; saved under DISPLAY_ERROR_DIALOG so
     * onActivityCreated reopens the dialog after recreation.
     */
    private boolean DIALOG = false;


    /**
     * Used for photo uploads under the tag "recipePhotoProcessing", while mReviewDialog covers the
     * review submission under DIALOG_PROCESSING.
     */
    private ProcessingDialog mProcessingDialog;
    private ProcessingDialog mReviewDialog;
    /**
     * Carries the delayed activity finish after a review is sent or found no longer pending;
     * onDestroy clears its queue.
     */
    private Handler mHandler = new Handler();


    /**
     * The recipe and its saved flag go into the arguments bundle rather than fields, so they
     * survive the system recreating the fragment.
     */
    public static WriteReviewFragment newInstance(final Recipe recipe, boolean issaved) {

        Bundle args = new Bundle();
        args.putSerializable("recipe.Recipe", recipe);
        args.putBoolean("favRecipe", issaved);
        WriteReviewFragment fragment = new WriteReviewFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private final TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Recomputed from the whole text on every change, so pasting or deleting several
            // characters at once still gives the right count.
            int length = s.length();
            int remaining = mMaxChars - length;

            mCharCount.setText(remaining + " characters remaining");
            // Italic only while the field is empty, normal once any text is present.
            mReviewText.setTypeface(null, s.length() > 0 ? Typeface.NORMAL : Typeface.ITALIC);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mPageName = "Recipe";

        // On recreation, restore the request key and photo file, then reattach a listener so the
        // result of a review sent before recreation still reaches the success or failure handler.
        if (savedInstanceState != null) {

            mReviewCacheKey = savedInstanceState.getString(REVIEW_CACHE_KEY);
            String tempImagePath = savedInstanceState.getString(TEMP_IMAGE_FILE);
            if (tempImagePath != null) {
                tempImageFile = new File(tempImagePath);
            }

            mSpiceManager.addListenerIfPending(String.class, mReviewCacheKey,
                    new ReviewPendingRequestListener());

        }
        // Finds a processing dialog the fragment manager restored under DIALOG_PROCESSING; on a
        // fresh start this is null and performRequest creates one.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        mReviewDialog = (ProcessingDialog) fm.findFragmentByTag(DIALOG_PROCESSING);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restores search filter visibility and the current query into the search view model
        // before the search layout is built.
        if (savedInstanceState != null) {
            getMSearchVM().setMIsFilterVisible(savedInstanceState.getBoolean("isFilterOpen"));
            getMSearchVM().setMSavedSearch(savedInstanceState.getString("currentSearch"));
        }

        View view = inflater.inflate(R.layout.fragment_write_review, container, false);

        mSearchLayout = (SearchLayout) view.findViewById(R.id.recipe_search_layout);
        mSearchLayout.setOnSearchClickListener(this);

        mAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        mCameraButton = (ImageButton) view.findViewById(R.id.ibCamera);
        mCharCount = (TextView) view.findViewById(R.id.tvCharCount);
        mReviewText = (EditText) view.findViewById(R.id.etReview);
        mRatingBar = (RatingBar) view.findViewById(R.id.rbRatingBar);
        mCancel = (Button) view.findViewById(R.id.bCancel);
        mSave = (Button) view.findViewById(R.id.bSave);

        mReviewText.addTextChangedListener(mTextWatcher);


        mCameraButton.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mSave.setOnClickListener(this);

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {


            }
        });
        // Records the common action parameters for opening the rate-review screen;
        // onReviewRequestSuccess records the same set with event5 once a review is sent.
        TrackingUtils.get(getActivity()).addCommonActionParams(
                "Recipe", "Rate Review", "event4", "Mobile Rate Review", new HashMap<String, Object>());

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // On a fresh start DIALOG keeps its default of false.
        if (savedInstanceState != null) {
            DIALOG = savedInstanceState.getBoolean(DISPLAY_ERROR_DIALOG);
        }

        if (DIALOG) {
            showRatingErrorDialog();
        }

        // Signed-in users see their profile photo and others a placeholder; both are cropped to a
        // circle by CircleTransform.
        if(SharedPrefsManager.get(getActivity()).isUserLoggedIn()){
            Picasso.get().load(SharedPrefsManager.get(getActivity()).getUserPhotoUrl())
                    .transform(new CircleTransform()).into(mAvatar);
        }else {
            Picasso.get().load(R.drawable.ic_noprofile)
                    .transform(new CircleTransform()).into(mAvatar);
        }

        String action = "Rate Review";
        // E.g. a recipe titled "Banana Bread" with id 123 gives "rate review/banana bread/123".
        String label = action.toLowerCase() + "/" +
                getMRecipe().getTitle().toLowerCase() + "/" + getMRecipe().getRecipeId();

        TrackingUtils.get(getActivity()).addEvent(
                "Tools", label, action, new HashMap<String, Object>());

        ScreenTracking screenTracking = new ScreenTracking();
        screenTracking.setContentType("Tools");
        screenTracking.setActionSource("Recipe");
        screenTracking.setActionType("Rate Review");
        screenTracking.setContentCmsId(getMRecipe().getRecipeId().toString());

        // The screen tracking call is skipped when the fragment has no context.
        if (getContext() != null) {
            screenTracking.track(getContext(), action);
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(DISPLAY_ERROR_DIALOG,DIALOG);
        outState.putString(REVIEW_CACHE_KEY, mReviewCacheKey);
        // Saved only once a photo flow has created the file; onCreate treats a missing entry as no
        // file.
        if (tempImageFile != null) {
            outState.putString(TEMP_IMAGE_FILE, tempImageFile.getAbsolutePath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // For camera and gallery the returned data is cropped into tempImageFile. For crop the file
            // already in tempImageFile is size-checked and uploaded.
            case PhotoUpload.REQUEST_CAMERA:
            case PhotoUpload.REQUEST_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    // The file is created only if none exists yet, and the crop case later reads this
                    // same file.
                    if (tempImageFile == null) {
                        tempImageFile = PhotoUpload.createTempImageFile();
                    }
                    PhotoUpload.cropImage(this, data, tempImageFile);
                }
                break;
            case PhotoUpload.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    if (PhotoUpload.sizeOk(tempImageFile)) {
                        // The photo dialog is created once and later reused, with its state reset
                        // to processing for each upload.
                        if (mProcessingDialog == null) {
                            mProcessingDialog = ProcessingDialog.newInstance(ProcessingDialog.State.PROCESSING,
                                    getString(R.string.msg_add_photo));
                        } else {
                            mProcessingDialog.setState(ProcessingDialog.State.PROCESSING,
                                    getString(R.string.msg_add_photo));
                        }
                        mProcessingDialog.show(getFragmentManager(), "recipePhotoProcessing");

                        performRecipePhotoAdd(new FileSystemResource(tempImageFile));
                    } else {
                        showErrorDialog(getString(R.string.error_recipe_photo_upload));
                    }
                } else {
                    // A failed crop may carry its cause as a serializable "exception" extra, whose
                    // message is appended to the error text; otherwise the generic upload error is
                    // shown.
                    if (data != null && data.hasExtra("exception")) {
                        Throwable throwable = (Throwable) data.getSerializableExtra("exception");
                        showErrorDialog(getString(R.string.photo_capture_save_image_error) + " " +
                                throwable.getLocalizedMessage());
                    } else {
                        showErrorDialog(getString(R.string.error_recipe_photo_upload));
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bCancel:
                hideSoftKeyboard();
                getActivity().finish();
                break;
            case R.id.bSave:

                // Save is acted on only for signed-in users; for others the click has no effect
                // here.
                if (SharedPrefsManager.get(getActivity()).isUserLoggedIn()) {
                    // Ratings below one star are rejected, and DIALOG is set so the error dialog
                    // comes back after recreation.
                    if (mRatingBar.getRating() < 1) {
                        showRatingErrorDialog();
                        DIALOG = true;

                    } else {
                        performRequest();
                    }
                }

                break;
            case R.id.ibCamera:
                uploadRecipePhoto();

                break;
        }


    }

    /**
     * Hides the keyboard, shows the processing dialog under DIALOG_PROCESSING, then executes a
     * WriteReviewRequest through the spice manager with a ReviewRequestListener.
     */
    private void performRequest() {
        hideSoftKeyboard();
        // A dialog recovered in onCreate is reused here instead of creating a second one.
        if (mReviewDialog == null) {
            mReviewDialog = ProcessingDialog.newInstance(ProcessingDialog.State.PROCESSING,
                    getString(R.string.sending_review));

        }
        mReviewDialog.show(getFragmentManager(), DIALOG_PROCESSING);

        // The star rating is rounded to a whole number and sent as text, e.g. 3.5 becomes "4" and
        // 2.4 becomes "2".
        Integer rating = Math.round(mRatingBar.getRating());
        WriteReviewRequest request = new WriteReviewRequest(getActivity(),
                getMRecipe().getRecipeId(),
                mReviewText.getText().toString(),
                String.valueOf(rating));
        // Stored before the request runs, so onSaveInstanceState can save it while the request is
        // still in flight.
        mReviewCacheKey = request.createCacheKey();
        request.checkTokenAndExecute(mSpiceManager, request, mReviewCacheKey, -1L,
                new ReviewRequestListener());
    }

    /**
     * Tracks the submission, shows the success state in the review dialog, then closes the
     * activity after 1000 ms so the success message stays visible for a second.
     */
    private void onReviewRequestSuccess() {


        TrackingUtils.get(getActivity()).addCommonActionParams(
                "Recipe", "Rate Review", "event5", "Mobile Rate Review", new HashMap<String, Object>());


        EventTracking eventTracking = new EventTracking();
        eventTracking.setCategory("Recipe");
        eventTracking.setContentType("Recipe");
        if (getMRecipe() != null) { eventTracking.setContentCmsId(getMRecipe().getRecipeId().toString()); }
        if (getContext() != null) {
            // Empty text counts as a rating-only submission and is tracked under a different label
            // and event name from a written review.
            if (TextUtils.isEmpty(mReviewText.getText().toString())) {
                eventTracking.setLabel("Made It - Button -");
                eventTracking.track(getContext(), "Recipe Rating Submitted");
            } else {
                eventTracking.setLabel("Reviews");
                eventTracking.track(getContext(), "Recipe Review Submitted");
            }
        }

        mReviewDialog.setState(ProcessingDialog.State.SUCCESS, getString(R.string.review_added));

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().finish();
            }
        }, 1000);

    }

    private void onReviewRequestFailure(SpiceException spiceException) {
        // Error reporting is left to the shared status-code handler; the processing dialog is
        // dismissed so the form can be used again.
        if (mReviewDialog != null) {
            mReviewDialog.dismiss();
        }
        AllrecipesSpiceRequest.processErrorFromStatusCode(getActivity(), spiceException);
    }

    /**
     * Listener for a request sent by this fragment instance; both outcomes go to the shared
     * handlers.
     */
    private class ReviewRequestListener implements RequestListener<String> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            onReviewRequestFailure(spiceException);
        }

        @Override
        public void onRequestSuccess(final String s) {
            onReviewRequestSuccess();
        }
    }

    /**
     * Listener attached in onCreate to a request sent before recreation; its success and failure
     * take the same path as ReviewRequestListener.
     */
    private class ReviewPendingRequestListener implements PendingRequestListener<String> {
        @Override
        public void onRequestNotFound() {
            // No pending request matches the saved key; if the sending dialog is still visible,
            // the activity is closed after 2000 ms.
            if (mReviewDialog != null && mReviewDialog.isVisible()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                }, 2000);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            onReviewRequestFailure(spiceException);
        }

        @Override
        public void onRequestSuccess(final String s) {
            onReviewRequestSuccess();
        }
    }

    /**
     * Builds the rating error dialog from a custom layout whose two close buttons dismiss it and
     * clear DIALOG; cancelling by back or an outside touch also clears DIALOG, so the flag tracks
     * whether the dialog is still up.
     */
    private void showRatingErrorDialog(){
        LayoutInflater inflater =(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_rating_error,null);
        ImageButton ibClose = (ImageButton) layout.findViewById(R.id.ibClose);
        Button bClose = (Button) layout.findViewById(R.id.bClose);

        AlertDialog.Builder ratingBuilder = new AlertDialog.Builder(getActivity());
        ratingBuilder.setView(layout);

        ratingBuilder.create();

        // The close listeners read mRatingErrorDialog, which is assigned from show() below before
        // any click can arrive.
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRatingErrorDialog.dismiss();
                DIALOG = false;
            }
        });
        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mRatingErrorDialog.dismiss();
                DIALOG = false;
            }
        });
        ratingBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                DIALOG = false;
            }
        });

        mRatingErrorDialog = ratingBuilder.show();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Drops any pending delayed finish, so none runs after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        // Dismisses the rating error dialog if it is still showing, so it does not outlive the
        // fragment.
        if (mRatingErrorDialog != null && mRatingErrorDialog.isShowing()) {
            mRatingErrorDialog.dismiss();
        }
    }
}
