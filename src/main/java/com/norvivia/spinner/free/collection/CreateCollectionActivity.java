/*
 * Lets the user create a new collection or edit an existing one; the mode depends on whether the
 * launching Intent carries any extras. Confirm checks the title, shows a processing dialog, builds
 * a SaveCollectionRequest and runs it on spiceManager under the fixed cache key "request". Success
 * returns the saved collection and the request's Integer as the activity result. Failure dismisses
 * the dialog and passes the error to AllrecipesSpiceRequest. A save still running survives
 * recreation and stops: createdCollection is kept in saved state, and wireUpPendingRequest
 * reattaches a listener under the same key.
 */
package com.norvivia.spinner.free.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.norvivia.spinner.free.BaseActivity;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.fragments.ProcessingDialog;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.Collection;
import com.norvivia.spinner.free.models.Submitter;
import com.norvivia.spinner.free.requests.AllrecipesSpiceRequest;
import com.norvivia.spinner.free.requests.SaveCollectionRequest;
import com.norvivia.spinner.free.services.ARSpiceService;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Provides a means to create {@link Collection}s.
 */
public class CreateCollectionActivity extends BaseActivity {
    public static final String TAG = "CreateCollection";
    /**
     * Result extra set to true when the edit screen's second button is pressed; this activity
     * itself deletes nothing, it only reports the request.
     */
    public static final String EXTRA_DELETE_REQUESTED = "delete_requested";
    /**
     * Result extra holding the Integer returned by the save request.
     */
    public static final String EXTRA_COLLECTION_ID = "collectionId";
    /**
     * Key used both for the Collection in the result Intent and for createdCollection in saved
     * instance state.
     */
    public static final String EXTRA_COLLECTION = "collection";

    /**
     * Started in onStart and asked to stop in onStop, so request callbacks arrive only while the
     * activity is started.
     */
    protected SpiceManager spiceManager = new SpiceManager(ARSpiceService.class);

    /**
     * Fragment tag that lets onCreate find the dialog again after the FragmentManager restores it.
     */
    private static final String DIALOG_PROCESSING = "processing";

    private EditText mCollectionTitleEditText;
    private EditText mCollectionDescriptionEditText;

    private Button mCreateCollectionButton;
    private Button mCancelButton;

    /**
     * True in create mode and false in edit mode; set in onCreate and unboxed by the cancel
     * listener.
     */
    private Boolean isCreating;

    /**
     * Non-null only in edit mode; deserialized from the "extra.collection" extra and changed in
     * place when confirm is pressed.
     */
    private Collection collectionToEdit;
    /**
     * Built on confirm in create mode so the result can carry it with the returned id; kept across
     * recreation through onSaveInstanceState.
     */
    private Collection createdCollection;

    /**
     * Either created on confirm or found by tag after recreation, so the callbacks may find it
     * null.
     */
    private ProcessingDialog mProcessingDialog;

    /**
     * Set in onStop: shouldStop drops the save's listener, so onStart reattaches it.
     */
    private boolean wasStopped;

    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_collection);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.action_back);

        mCreateCollectionButton = (Button) findViewById(R.id.create_collection_confirm_button);
        mCreateCollectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a title made only of spaces has length 0 and fails the check below.
                final String collectionTitle = mCollectionTitleEditText.getText().toString().trim();

                final String collectionDescription = mCollectionDescriptionEditText.getText()
                        .toString().trim();

                // An empty title shows an error on the field and sends no request.
                if (collectionTitle.length() < 1) {
                    mCollectionTitleEditText.setError(getString(R.string.create_collection_error));
                    mCollectionTitleEditText.requestFocus();
                } else {
                    String loadingMessage;
                    if (collectionToEdit == null) loadingMessage = getString(
                            R.string.create_collection__add_loader_msg);
                    else loadingMessage = getString(R.string.create_collection__edit_loader_msg);
                    mProcessingDialog = ProcessingDialog.newInstance(ProcessingDialog.State.PROCESSING, loadingMessage);
                    mProcessingDialog.show(getSupportFragmentManager(), DIALOG_PROCESSING);

                    SaveCollectionRequest saveCollectionRequest;
                    if (collectionToEdit == null) {
                        // The creator is filled from values stored in SharedPrefsManager, not from
                        // the server.
                        SharedPrefsManager shPrefs = SharedPrefsManager.get(CreateCollectionActivity.this);
                        createdCollection = new Collection();
                        // A new collection starts with zero recipes.
                        createdCollection.setRecipeCount(0);
                        createdCollection.setName(collectionTitle);
                        createdCollection.setNestedName(collectionTitle);
                        createdCollection.setDescription(collectionDescription);
                        Submitter sub = new Submitter();
                        sub.setUserId(shPrefs.getUserId());
                        sub.setName(shPrefs.getUserDisplayName());
                        sub.setFavoritesCount(shPrefs.getUserFavoritesCount());
                        sub.setFollowersCount(shPrefs.getUserFollowersCount());
                        sub.setMadeRecipesCount(shPrefs.getUserMadeRecipesCount());
                        createdCollection.setCreator(sub);
                        // The create request carries no id; the edit request below also passes the
                        // existing collection id.
                        saveCollectionRequest = new SaveCollectionRequest(CreateCollectionActivity.this,
                                collectionTitle, collectionDescription);
                    } else {
                        // collectionToEdit is updated before the request runs, so on success the
                        // result returns these new values.
                        collectionToEdit.setName(collectionTitle);
                        collectionToEdit.setNestedName(collectionTitle);
                        collectionToEdit.setDescription(collectionDescription);

                        saveCollectionRequest = new SaveCollectionRequest(CreateCollectionActivity.this,
                                collectionToEdit.getCollectionId(), collectionTitle, collectionDescription);
                    }

                    // Must match the key in wireUpPendingRequest, or a save still running can't be
                    // found again after recreation.
                    String cacheKey = "request";
                    saveCollectionRequest.checkTokenAndExecute(spiceManager, saveCollectionRequest, cacheKey,
                            -1L, new RequestListener<Integer>() {
                                @Override
                                public void onRequestFailure(SpiceException spiceException) {
                                    requestFailure(spiceException);
                                }

                                @Override
                                public void onRequestSuccess(final Integer result) {
                                    requestSuccess(result);
                                }
                            });
                }
            }
        });

        mCancelButton = (Button) findViewById(R.id.create_collection_cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In create mode the button only closes the screen, with no result; in edit mode
                // it is labelled as delete and returns EXTRA_DELETE_REQUESTED.
                if (isCreating) {
                    finish();
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(EXTRA_DELETE_REQUESTED, true);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }
        });

        mCollectionTitleEditText = (EditText) findViewById(R.id.create_collection_title_edittext);
        mCollectionDescriptionEditText = (EditText) findViewById(R.id.create_collection_description_edittext);

        // Lets the description wrap over any number of lines instead of scrolling sideways.
        mCollectionDescriptionEditText.setHorizontallyScrolling(false);
        mCollectionDescriptionEditText.setMaxLines(Integer.MAX_VALUE);

        Bundle extra = getIntent().getExtras();
        // Any extras bundle selects edit mode, which expects a Collection under "extra.collection"
        // because the title and description are read from it.
        if (extra != null) {
            collectionToEdit = (Collection) extra.getSerializable("extra.collection");
            isCreating = false;
            setActionBarTitle(getSupportActionBar(), getString(R.string.edit_collection_title));
            mCreateCollectionButton.setText(R.string.create_collection__edit_confirm);
            mCancelButton.setText(R.string.create_collection__edit_delete);
            mCancelButton.setBackgroundResource(R.drawable.delete_collection_button_states);
            mCancelButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            mCollectionTitleEditText.setText(collectionToEdit.getName());
            mCollectionDescriptionEditText.setText(collectionToEdit.getDescription());
            // The keyboard is hidden in edit mode and forced visible in create mode, where the
            // title field has focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            isCreating = true;
            setActionBarTitle(getSupportActionBar(), getString(R.string.create_collection_title));
            mCreateCollectionButton.setText(R.string.create_button_title);
            mCancelButton.setText(R.string.cancel_button_title);
            mCancelButton.setBackgroundResource(R.drawable.create_collection_cancel_button_states);
            mCancelButton.setTextColor(ContextCompat.getColor(this, R.color.dark_text_color));
            mCollectionTitleEditText.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // After recreation the restored dialog is found by tag, so later callbacks can dismiss it.
        mProcessingDialog = (ProcessingDialog) getSupportFragmentManager()
                .findFragmentByTag(DIALOG_PROCESSING);

        // Only on recreation: restore the collection being created and reattach to a save that may
        // still be running.
        if (savedInstanceState != null) {
            createdCollection = (Collection) savedInstanceState.getSerializable(EXTRA_COLLECTION);
            wireUpPendingRequest();
        }
    }

    /**
     * Looks up the Integer request under key "request"; if it is gone, a leftover dialog is
     * dismissed; otherwise its result goes to the same handlers as a fresh request.
     */
    private void wireUpPendingRequest() {
        String cacheKey = "request";
        spiceManager.addListenerIfPending(Integer.class, cacheKey, new PendingRequestListener<Integer>() {
            @Override
            public void onRequestNotFound() {
                if (mProcessingDialog != null && mProcessingDialog.isVisible()) {
                    mProcessingDialog.dismiss();
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                requestFailure(spiceException);
            }

            @Override
            public void onRequestSuccess(final Integer result) {
                requestSuccess(result);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Crashlytics.log("Starting SpiceManager for " + getClass().getSimpleName());
        // Paired with shouldStop in onStop, so callbacks arrive only while the activity is
        // started. A save still pending is picked up again in onCreate after recreation, and
        // below after a stop.
        spiceManager.start(this);
        if (wasStopped) {
            wasStopped = false;
            wireUpPendingRequest();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        spiceManager.shouldStop();
        wasStopped = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null, in edit mode or before confirm is pressed.
        outState.putSerializable(EXTRA_COLLECTION, createdCollection);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle back button
        if (item.getItemId() == android.R.id.home) {
            // Treats the toolbar's up arrow as Back.
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * In edit mode the result holds collectionToEdit, already updated on confirm; in create mode
     * the returned id is first set on createdCollection.
     */
    private void requestSuccess(Integer result) {
        mProcessingDialog.dismiss();
        Intent returnIntent = new Intent();
        returnIntent.putExtra(EXTRA_COLLECTION_ID, result);
        if (collectionToEdit != null)
            returnIntent.putExtra(EXTRA_COLLECTION, collectionToEdit);
        else {
            createdCollection.setCollectionId(result);
            returnIntent.putExtra(CreateCollectionActivity.EXTRA_COLLECTION, createdCollection);
        }
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * The dialog is dismissed only if it is showing; the error itself is reported by the static
     * helper.
     */
    private void requestFailure(SpiceException spiceException) {
        if (mProcessingDialog != null && mProcessingDialog.isVisible()) {
            mProcessingDialog.dismiss();
        }
        AllrecipesSpiceRequest.processErrorFromStatusCode(this, spiceException);
    }
}
