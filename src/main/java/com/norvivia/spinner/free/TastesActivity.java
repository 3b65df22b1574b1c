package com.norvivia.spinner.free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivia.spinner.free.adapters.TasteChangeManager;
import com.norvivia.spinner.free.adapters.TasteRecyclerViewAdapter;
import com.norvivia.spinner.free.fragments.ProcessingDialog;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.FollowedTastes;
import com.norvivia.spinner.free.models.ScreenTracking;
import com.norvivia.spinner.free.models.Taste;
import com.norvivia.spinner.free.requests.AllrecipesSpiceRequest;
import com.norvivia.spinner.free.requests.FollowedTastesRequest;
import com.norvivia.spinner.free.requests.TastesRequest;
import com.norvivia.spinner.free.services.ARSpiceService;
import com.norvivia.spinner.free.settings.analytics.TrackingUtils;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class that manages viewing and interacting with the tastes the user can follow and editing the
 * ones they currently follow for signed out and signed in users.
 */
public class TastesActivity extends BaseActivity implements View.OnClickListener, TasteChangeManager {

    /**
     * TAG identifier for this activity
     */
    private static final String TAG = "TastesActivity";

    /**
     * Intent extra key for if this activity is being presented the first time
     */
    public static final String EXTRA_INITIAL_PRESENTATION = "initial.presentation";

    /**
     * Key for the state of the config change
     */
    private static final String FOLLOWED_TASTES_KEY = "followed.tastes";

    /**
     * Key for the state of the config change
     */
    private static final String PENDING_REQUESTS_KEY = "pending.requests";

    /**
     * Key for the state of the config change
     */
    private static final String PENDING_BATCH_REQUESTS_KEY = "pending.batch.requests";

    /**
     * Key for the state of the config change
     */
    private static final String UNSAVED_TASTES_KEY = "unsaved.tastes";

    /**
     * Key for the state of the config change
     */
    private static final String SELECTED_TAB_INDEX_KEY = "selected.tab.index";

    /**
     * Intent return key for if any data has changed
     */
    public static final String HAS_CHANGED_KEY = "has.changed";

    /**
     * The instance of the spicemanager to use for requests
     */
    protected SpiceManager spiceManager = new SpiceManager(ARSpiceService.class);

    /**
     * RecyclerView for displaying the available tastes
     */
    @BindView(R.id.tastes_recycler_view)
    @Nullable
    RecyclerView recyclerView;

    /**
     * Close button for returning the user to the calling view
     */
    @BindView(R.id.close_button)
    @Nullable
    ImageButton closeButton;

    /**
     * Done button for saving any unsaved tastes and returning the user to the calling view
     */
    @BindView(R.id.done_button)
    @Nullable
    Button doneButton;

    /**
     * TextView for displaying the title
     */
    @BindView(R.id.title)
    @Nullable
    TextView title;

    /**
     * TextView for displaying the title of the My Tastes
     */
    @BindView(R.id.my_tastes_title)
    @Nullable
    TextView myTitle;

    /**
     * TextView for displaying the description
     */
    @BindView(R.id.description)
    @Nullable
    TextView description;

    /**
     * The tab layout for splitting up the Tastes lists
     */
    @BindView(R.id.taste_tabs)
    @Nullable
    TabLayout tabLayout;

    /**
     * The view to serve as the baseline under the tab layout
     */
    @BindView(R.id.tabs_orange_line)
    @Nullable
    View tabBaseline;

    /**
     * Adapter for managing data for the recyclerview
     */
    private TasteRecyclerViewAdapter adapter;

    /**
     * Grid manager for laying out the taste items
     */
    private GridLayoutManager layoutManager;

    /**
     * Data structure holding the followed tastes
     */
    private FollowedTastes tastes;

    /**
     * Array of pending change requests so they can be restored during config change
     */
    private ArrayList<String> pendingChangeRequestCacheKeys = new ArrayList<>();

    /**
     * Array of pending batch change requests so they can be restored during config change
     */
    private ArrayList<String> pendingBatchChangeRequestCacheKeys = new ArrayList<>();

    /**
     * Tastes selected while signed out that still have to be saved
     */
    private ArrayList<Taste> unsavedTastes = new ArrayList<>();

    /**
     * Tag for the dialog
     */
    private static final String DIALOG_PROCESSING = "processing";

    /**
     * Instance of the dialog fragment used to present the processing
     */
    private ProcessingDialog processingDialog;

    /**
     * Whether or not this activity is being presented the first time
     */
    private boolean isInitialPresentation = true;

    /**
     * Whether the spice manager was stopped and its listeners must be reattached on start
     */
    private boolean wasStopped;

    /**
     * Lifecycle method called when the activity is created. Used to perform initial setup
     *
     * @param savedInstanceState instance state storing the selected tab index and config changes
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set the theme so the popup matches the large screen
        if (this.getResources().getBoolean(R.bool.large_layout)) {
            this.setTheme(R.style.ARTheme_DialogWhenLarge);
        } else {
            this.setTheme(R.style.ARTheme);
        }

        // The theme must be set before super.onCreate and setContentView, because views inflated
        // afterwards would not pick it up.
        super.onCreate(savedInstanceState);

        // Mark the tastes as viewed
        SharedPrefsManager.get(this).markTastesAsViewed();

        setContentView(R.layout.activity_tastes);

        // After recreation the dialog fragment survives under its tag. Holding it here lets
        // presentDialog and dismissDialog act on that instance instead of showing a second one.
        processingDialog = (ProcessingDialog)getSupportFragmentManager().findFragmentByTag(DIALOG_PROCESSING);

        // Must follow setContentView: the binding looks views up in the window's decor view. The
        // views used below are dereferenced unchecked, so they must exist in the layout.
        ButterKnife.bind(this);

        closeButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // A missing extra counts as the initial presentation, which hides the tabs and keeps the
        // close button, title and description.
        isInitialPresentation = getIntent().getBooleanExtra(EXTRA_INITIAL_PRESENTATION, true);

        if (!isInitialPresentation) {
            closeButton.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            description.setVisibility(View.GONE);

            myTitle.setVisibility(View.VISIBLE);
            tabBaseline.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);

            // Tab order is relied on elsewhere: index 0 is "following" and index 1 is "all", as
            // used by configureAdapter and onRequestSuccess.
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tastes_tab_following));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tastes_tab_all));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    configureAdapter();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }

        // Start with 3 columns until the real width is known.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        // Adjust the span count to match the width once the view has been laid out
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Remove the listener first so the span count is computed only once, on the first
                // layout pass.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Convert the measured pixel width to dp and allow 110 dp per column. For example,
                // 1080 px at density 3 is 360 dp, which gives 3 columns; 1536 px at density 2 is
                // 768 dp, which gives 6.
                float width = recyclerView.getMeasuredWidth() / getResources().getDisplayMetrics().density;
                int cols = (int) Math.floor(width / 110);
                layoutManager.setSpanCount(cols);
                layoutManager.requestLayout();
            }
        });

        final boolean loggedIn = SharedPrefsManager.get(this).isUserLoggedIn();
        if (savedInstanceState != null) {
            // Restore the state

            // Restore the flag for if there were changes made to the UI
            hasDataChanged = savedInstanceState.getBoolean(HAS_CHANGED_KEY);

            tastes = (FollowedTastes) savedInstanceState.getSerializable(FOLLOWED_TASTES_KEY);
            // With no saved tastes the initial load was still running at the config change, so
            // listeners are reattached to it instead of starting a new request.
            if (tastes == null) {
                wireUpPendingRequest();
            }
            else {
                configureAdapter();
            }

            Serializable unsavedState = savedInstanceState.getSerializable(UNSAVED_TASTES_KEY);
            // The instanceof check also covers a missing entry (null), so the empty default list
            // is kept.
            if (unsavedState instanceof ArrayList) {
                unsavedTastes = (ArrayList<Taste>) unsavedState;
            }

            Serializable pendingState = savedInstanceState.getSerializable(PENDING_REQUESTS_KEY);
            if (pendingState instanceof ArrayList) {
                pendingChangeRequestCacheKeys = (ArrayList<String>) pendingState;
            }

            Serializable pendingBatchState = savedInstanceState.getSerializable(PENDING_BATCH_REQUESTS_KEY);
            if (pendingBatchState instanceof ArrayList) {
                pendingBatchChangeRequestCacheKeys = (ArrayList<String>) pendingBatchState;
            }

            // Restore the selected tab
            int selectedTabIndex = savedInstanceState.getInt(SELECTED_TAB_INDEX_KEY, -1);
            // -1 means no tab was saved, as in the initial presentation where no tabs exist.
            // Selecting a different tab fires onTabSelected, which rebuilds the adapter for that
            // tab.
            if (selectedTabIndex >= 0) {
                tabLayout.getTabAt(selectedTabIndex).select();
            }

            // Runs after the key lists are restored above, since it iterates over them.
            wireUpPendingChangeRequests();
        } else {

            // Fresh start: the signed-in state picks which list to load.
            performRequest(loggedIn);
        }
        trackPageArrival();
    }

    @Override
    public void onStart() {
        super.onStart();

        // RoboSpice requests keep running in the service while the manager is stopped. Listeners
        // are reattached through addListenerIfPending after recreation.
        if (!this.spiceManager.isStarted()) {
            Crashlytics.log("Starting SpiceManager for " + getClass().getSimpleName());
            this.spiceManager.start(this);
        }

        if (wasStopped) {
            wasStopped = false;
            if (tastes == null) {
                wireUpPendingRequest();
            }
            wireUpPendingChangeRequests();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        this.spiceManager.shouldStop();
        wasStopped = true;
    }

    /**
     * Saves state on configuration change
     *
     * @param outState the bundle to use for stashing data
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Store the responses and has changed flag. The responses are used to restore the UI on
        // config change
        outState.putSerializable(FOLLOWED_TASTES_KEY, tastes);
        outState.putBoolean(HAS_CHANGED_KEY, hasDataChanged);
        outState.putSerializable(UNSAVED_TASTES_KEY, unsavedTastes);
        outState.putSerializable(PENDING_REQUESTS_KEY, pendingChangeRequestCacheKeys);
        outState.putSerializable(PENDING_BATCH_REQUESTS_KEY, pendingBatchChangeRequestCacheKeys);

        // Store the selected tab
        if (tabLayout.getSelectedTabPosition() >= 0) {
            outState.putInt(SELECTED_TAB_INDEX_KEY, tabLayout.getSelectedTabPosition());
        }
    }

    /**
     * Callback for learning when the close or done button is clicked
     *
     * @param v the view that was clicked
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                exit();
                break;
            case R.id.done_button:
                // A signed-out user with selections must sign in first. The batch save starts from
                // onActivityResult using request code 0.
                if (!SharedPrefsManager.get(this).isUserLoggedIn() && unsavedTastes.size() > 0) {
                    Intent intent = new Intent(this, SignInActivity.class);
                    intent.putExtra("is.source.taste", true);
                    startActivityForResult(intent, SignInActivity.REQUEST_CODE_SIGNIN);
                } else if (unsavedTastes.size() > 0){
                    beginBatchSave();
                } else {
                    exit();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If the user came back still signed out, nothing is saved and the selections remain
        // queued.
        if (requestCode == SignInActivity.REQUEST_CODE_SIGNIN) {
            if (SharedPrefsManager.get(this).isUserLoggedIn()) {
                beginBatchSave();
            }
        }
    }

    /**
     * Flag to track if the user has made changes to saved tastes
     */
    private boolean hasDataChanged;

    /**
     * Method for leaving this activity. It returns whether the user data has changed
     * to the calling activity in the result intent
     */
    private void exit() {
        // User is done making changes. Return out
        Intent returnData = new Intent();
        // hasDataChanged becomes true only after a successful change request.
        returnData.putExtra(HAS_CHANGED_KEY, hasDataChanged);
        setResult(RESULT_OK, returnData);
        finish();
    }

    /**
     * Configures the adapter to populate the recyclerview
     */
    private void configureAdapter() {
        // Does nothing until tastes have loaded. This is called again on every tab change and
        // builds a new adapter each time.
        if (tastes != null) {
            // Construct the adapter to populate the taste grid

            int selectedTabIndex = tabLayout.getSelectedTabPosition();

            FollowedTastes filteredTastes = tastes;
            // Tab 0 is "following". The grid's list of items becomes a copy of the followed list,
            // while the followed list itself stays the same instance held by tastes. With no tabs
            // (initial presentation) the index is -1 and the full list is shown.
            if (selectedTabIndex == 0) {
                filteredTastes = new FollowedTastes();
                filteredTastes.setAllTastes(new ArrayList<>(tastes.getMyTastes()));
                filteredTastes.setMyTastes(tastes.getMyTastes());
            }

            adapter = new TasteRecyclerViewAdapter(this, filteredTastes, this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Method for presenting a processing dialog
     */
    private void presentDialog(ProcessingDialog.State state, @StringRes int messageResId) {
        String message = getString(messageResId);
        // The instance is created once and reused, including one recovered by tag after
        // recreation.
        if (processingDialog == null || !processingDialog.isVisible()) {
            processingDialog = ProcessingDialog.newInstance(state, message);
        }

        // If it is already on screen, only its state and message are updated.
        if (!processingDialog.isVisible()) {
            processingDialog.show(getSupportFragmentManager(), DIALOG_PROCESSING);
        } else {
            processingDialog.setState(state, message);
        }
    }

    /**
     * Method for dismissing a processing dialog
     */
    private void dismissDialog() {
        // Skips when no dialog is showing or the activity is finishing.
        if (processingDialog != null && processingDialog.isVisible() &&  !isFinishing()) {
            ProcessingDialog.sendMessage(this, ProcessingDialog.MESSAGE_DISMISS);
        }
    }

    /**
     * Tracking call for adding a taste
     */
    private void trackAddTaste() {
        TrackingUtils.get(this).addActionComplete("Taste", "Preference Save", new HashMap<>());
    }

    /**
     * Method for tracking when the view appears
     */
    private void trackPageArrival() {
        // "Taste".toLowerCase() yields "taste".
        TrackingUtils.get(this).addEvent("Tools", "Taste".toLowerCase(), "private profile",
                new HashMap<>());

        ScreenTracking triggerEvent = new ScreenTracking();
        triggerEvent.setContentType("Tools");
        triggerEvent.track(this, "Following");
    }

    /**
     * Makes a request with the provided flag for signed in to determine which type of request to
     * make and authenticate
     *
     * @param signedIn whether or not the user is logged in
     */
    private void performRequest(boolean signedIn) {

        // This loading dialog is closed by onRequestSuccess or onRequestFailure.
        presentDialog(ProcessingDialog.State.PROCESSING, R.string.tastes_dialog_loading);

        String cacheKey;
        AllrecipesSpiceRequest<FollowedTastes> request;

        // Both requests return FollowedTastes. Their default cache keys are the ones
        // wireUpPendingRequest looks for after recreation.
        if (signedIn) {
            FollowedTastesRequest myRequest = new FollowedTastesRequest(this);
            cacheKey = FollowedTastesRequest.defaultCacheKey();
            request = myRequest;
        }
        else {
            TastesRequest tastesRequest = new TastesRequest(this);
            cacheKey = TastesRequest.defaultCacheKey();
            request = tastesRequest;
        }

        request.checkTokenAndExecute(spiceManager, request, cacheKey,
                -1L, new RequestListener<FollowedTastes>() {

                    @Override
                    public void onRequestFailure(SpiceException e) {
                        TastesActivity.this.onRequestFailure(e);
                    }

                    @Override
                    public void onRequestSuccess(FollowedTastes response) {
                        TastesActivity.this.onRequestSuccess(response);
                    }
                });
    }

    /**
     * Sets up the request listeners
     */
    private void wireUpPendingRequest() {
        // Both keys are tried because either kind of load may be the one still in flight.
        addListenerIfPending(FollowedTastesRequest.defaultCacheKey());
        addListenerIfPending(TastesRequest.defaultCacheKey());
    }

    /**
     * Adds a pending request listener with provided cache key
     *
     * @param cacheKey the cache key to use for the listener
     */
    private void addListenerIfPending(String cacheKey) {
        // Wire up the request
        spiceManager.addListenerIfPending(FollowedTastes.class, cacheKey,
                new PendingRequestListener<FollowedTastes>() {
                    @Override
                    public void onRequestNotFound() {
                        // Nothing is in flight, so the loading dialog restored by tag is closed.
                        dismissDialog();
                    }

                    @Override
                    public void onRequestFailure(SpiceException e) {
                        TastesActivity.this.onRequestFailure(e);
                    }

                    @Override
                    public void onRequestSuccess(FollowedTastes response) {
                        TastesActivity.this.onRequestSuccess(response);
                    }
                });
    }

    /**
     * Method for wiring up all previously set pending requests to update the UI, based on use case
     */
    private void wireUpPendingChangeRequests() {
        // Wire up any pending requests with listeners
        for (final String pendingRequestCacheKey : pendingChangeRequestCacheKeys) {
            spiceManager.addListenerIfPending(FollowedTastes.class, pendingRequestCacheKey,
                    new PendingRequestListener<FollowedTastes>() {
                        @Override
                        public void onRequestNotFound() {
                            // Remove the item from the set
                            pendingChangeRequestCacheKeys.remove(pendingRequestCacheKey);
                        }

                        @Override
                        public void onRequestFailure(SpiceException e) {
                            TastesActivity.this.onChangeRequestFailure(e, pendingRequestCacheKey,
                                    false);
                        }

                        @Override
                        public void onRequestSuccess(FollowedTastes response) {
                            TastesActivity.this.onChangeRequestSuccess(pendingRequestCacheKey,
                                    false);
                        }
                    });
        }

        for (final String cacheKey : pendingBatchChangeRequestCacheKeys) {
            spiceManager.addListenerIfPending(FollowedTastes.class, cacheKey,
                    new PendingRequestListener<FollowedTastes>() {

                        @Override
                        public void onRequestNotFound() {
                            pendingBatchChangeRequestCacheKeys.remove(cacheKey);
                        }

                        @Override
                        public void onRequestFailure(SpiceException e) {
                            TastesActivity.this.onChangeRequestFailure(e, cacheKey, true);
                        }

                        @Override
                        public void onRequestSuccess(FollowedTastes response) {
                            TastesActivity.this.onChangeRequestSuccess(cacheKey, true);
                        }
                    });
        }
    }

    /**
     * Method for handling request failure when first getting followed tastes
     *
     * @param spiceException the exception with potential info on what caused the request
     *                       to fail
     */
    private void onRequestFailure(SpiceException spiceException) {
        // Dismiss the dialog and notify the user of the error
        dismissDialog();
        AllrecipesSpiceRequest.processErrorFromStatusCode(this,
                spiceException);
    }

    /**
     * Method for handling success when first getting followed tastes
     *
     * @param followedTastesResponse the followed tastes response for that request
     */
    private void onRequestSuccess(FollowedTastes followedTastesResponse) {
        dismissDialog();
        this.tastes = followedTastesResponse;
        if (!isInitialPresentation) {
            // With nothing followed, switch to the "all" tab (index 1). configureAdapter below
            // runs either way.
            if (tastes.getMyTastes().size() == 0) {
                tabLayout.getTabAt(1).select();
            }
        }
        configureAdapter();
    }

    /**
     * Method for handling failure when changing follow status of a taste
     *
     * @param exception        exception with possible info about the cause of the failure
     * @param cacheKey         the cache key that for the request that caused the error
     * @param isAddingManyTastes whether or not it is in batch add mode
     */
    private void onChangeRequestFailure(SpiceException exception, String cacheKey,
                                        boolean isAddingManyTastes) {
        // The taste name and the add/remove kind are both read back from the cache key. If no
        // adapter item matches that name, nothing is reverted and the key stays in its pending
        // list.
        String tasteName = FollowedTastesRequest.getTasteNameFromCacheKey(cacheKey);
        Taste taste = adapter.getItemForName(tasteName);
        if (taste != null) {
            boolean wasFollowing = FollowedTastesRequest.isCacheKeyForAdd(cacheKey);

            // The change failed. Go back to the previous state
            adapter.setItemSelected(taste, !wasFollowing);

            // One failure ends the whole batch. The batch keys are cleared and no further taste is
            // started, while the failed taste and any still queued stay in unsavedTastes.
            if(isAddingManyTastes) {
                pendingBatchChangeRequestCacheKeys.clear();
                dismissDialog();
                AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
                errorDialog.setMessage(R.string.tastes_dialog_error);
                errorDialog.setNeutralButton(R.string.error_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = errorDialog.create();
                dialog.show();
            } else {
                // A single change only drops its own key and reports the error.
                pendingChangeRequestCacheKeys.remove(cacheKey);
                AllrecipesSpiceRequest.processErrorFromStatusCode(this, exception);
            }
        }
    }

    /**
     * Method for handling success when changing follow status of a taste
     *
     * @param cacheKey         the cache key that for the request that caused the success
     * @param isAddingManyTastes whether or not it is in batch add mode
     */
    private void onChangeRequestSuccess(String cacheKey, boolean isAddingManyTastes) {
        boolean wasFollowing = FollowedTastesRequest.isCacheKeyForAdd(cacheKey);
        String tasteName = FollowedTastesRequest.getTasteNameFromCacheKey(cacheKey);

        Taste taste = adapter.getItemForName(tasteName);
        if (taste != null) {
            // Batch saves run one at a time. Each success drops that taste from unsavedTastes and
            // starts the next one. Only when the queue is empty does the success dialog show and
            // the activity exit 2000 ms (2 s) later.
            if (isAddingManyTastes) {
                pendingBatchChangeRequestCacheKeys.remove(cacheKey);
                unsavedTastes.remove(taste);
                if(!addFirstUnsavedTaste()) {
                    presentDialog(ProcessingDialog.State.SUCCESS, R.string.tastes_dialog_added);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            exit();
                        }
                    }, 2000);
                }
            } else {
                pendingChangeRequestCacheKeys.remove(cacheKey);
            }

            // The change was successful. Mark that data has changed so calling activities can
            // respond to it being changed
            hasDataChanged = true;

            // Only adds are tracked, since wasFollowing is true for add requests.
            if (wasFollowing) {
                trackAddTaste();
            }
        }
    }

    // TasteChangeManager implementation

    @Override
    public void addTaste(Taste taste) {
        addTaste(taste, false);
    }

    private void addTaste(Taste taste, boolean isManyTastes) {
        if (SharedPrefsManager.get(this).isUserLoggedIn()) {
            FollowedTastesRequest addRequest =
                new FollowedTastesRequest(this, true, taste.getName());

            // Construct the cache key for the add request
            final String cacheKey = addRequest.createCacheKey();
            if (isManyTastes) {
                pendingBatchChangeRequestCacheKeys.add(cacheKey);
            } else {
                pendingChangeRequestCacheKeys.add(cacheKey);
            }

            // Execute the request
            addRequest.checkTokenAndExecute(spiceManager, addRequest, cacheKey,
                    -1L, new RequestListener<FollowedTastes>() {

                        @Override
                        public void onRequestFailure(SpiceException e) {
                            TastesActivity.this.onChangeRequestFailure(e, cacheKey, isManyTastes);
                        }

                        @Override
                        public void onRequestSuccess(FollowedTastes result) {
                            TastesActivity.this.onChangeRequestSuccess(cacheKey, isManyTastes);
                        }
                    });
        } else {
            // Signed out: the taste is only queued until Done, then sent after sign-in through
            // beginBatchSave.
            unsavedTastes.add(taste);
        }
    }

    /**
     * Method for processing a remove tastes request
     *
     * @param taste the taste to unfollow
     */
    @Override
    public void removeTaste(Taste taste) {
        if (SharedPrefsManager.get(this).isUserLoggedIn()) {
            FollowedTastesRequest removeRequest =
                new FollowedTastesRequest(this, false, taste.getName());

            // Construct the cache key for the remove request
            final String cacheKey = removeRequest.createCacheKey();
            pendingChangeRequestCacheKeys.add(cacheKey);

            // Execute the request
            removeRequest.checkTokenAndExecute(spiceManager, removeRequest, cacheKey,
                    -1L, new RequestListener<FollowedTastes>() {

                        @Override
                        public void onRequestFailure(SpiceException e) {
                            TastesActivity.this.onChangeRequestFailure(e, cacheKey, false);
                        }

                        @Override
                        public void onRequestSuccess(FollowedTastes result) {
                            TastesActivity.this.onChangeRequestSuccess(cacheKey, false);
                        }
                    });
        } else {
            // Signed out: removal only drops the taste from the local queue and makes no request.
            unsavedTastes.remove(taste);
        }
    }

    /**
     * Does nothing when the queue is empty.
     */
    private void beginBatchSave() {
        if (unsavedTastes.size() > 0) {
            presentDialog(ProcessingDialog.State.PROCESSING, R.string.tastes_dialog_adding);
            addFirstUnsavedTaste();
        }
    }

    /**
     * Always sends element 0, which its success handler removes. Returns false once the queue is
     * empty, which signals that the batch has finished.
     */
    private boolean addFirstUnsavedTaste() {
        if (unsavedTastes.size() > 0) {
            addTaste(unsavedTastes.get(0), true);
            return true;
        } else {
            return false;
        }
    }
}
