/*
 * Shows one recipe collection and, when the logged-in user created it, a bottom sheet of that
 * user's favorites that can be toggled into or out of the collection. onCreate reads the
 * Collection from the intent, hosts a CollectionFragment, builds the horizontal sheet list and
 * creates a BottomSheetFavoritesPresenter, which pushes pages back through addRecipeInFavorites.
 * Taps on the expanded sheet go to addRecipeToCollection or deleteRecipeFromCollection: each calls
 * ProfileApiManager, then, on a true result, edits the shared collection, the adapter selection
 * and the fragment. updateCollectionResult writes every change into the activity result, and
 * deleting the whole collection goes through a confirm dialog whose visibility is kept in saved
 * state.
 */
package com.norvivia.spinner.free.collection;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivia.spinner.free.BaseActivity;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.adapters.BottomSheetAdapter;
import com.norvivia.spinner.free.api.ProfileApiManager;
import com.norvivia.spinner.free.fragments.ProcessingDialog;
import com.norvivia.spinner.free.helpers.SharedClient;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.Collection;
import com.norvivia.spinner.free.models.Photo;
import com.norvivia.spinner.free.profile.ProfileFragment;
import com.norvivia.spinner.free.requests.AllrecipesSpiceRequest;
import com.norvivia.spinner.free.sorting.SortingBy;
import com.norvivia.spinner.free.utils.EndlessRecyclerViewScrollListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class CollectionActivity extends BaseActivity implements IBottomSheetFavoritesView {

    /**
     * Key for the serialized Collection: read in onCreate, handed to the edit screen, and written
     * back by updateCollectionResult.
     */
    public static final String EXTRA_COLLECTION = "extra.collection";
    public static final String EXTRA_FAVORITES_KEY = "extra.favorites";
    public static final String EXTRA_FAVORITES_NEXT_URL_KEY = "extra.favorites.next.url";
    /**
     * Result extra holding the id of a collection deleted from this screen; it is set just before
     * finish.
     */
    public static final String EXTRA_COLLECTION_ID_DELETED = "extra.collection.id.deleted";

    /**
     * Matches the edit screen's result in onActivityResult.
     */
    private static final int EDIT_COLLECTION_REQUEST_CODE = 1;
    /**
     * Saved-state key so a recreated activity shows the delete dialog again if it was open.
     */
    private static final String IS_DISPLAYING_DELETE_COLLECTION_DIALOG_KEY = "is.displaying.delete.collection.dialog";

    private static final String TAG = "CollectionActivity";

    /**
     * Looked up in the container first and created only when absent, so recreation reuses the
     * restored fragment.
     */
    CollectionFragment collectionFragment;

    /**
     * The collection being shown; add and delete edit it in place, an edit result replaces it, and
     * it is always the object put into the result.
     */
    private Collection collection;

    /**
     * Filled by ButterKnife.bind; an optional binding leaves the field null when the layout lacks
     * the id.
     */
    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @Nullable
    @BindView(R.id.bottom_sheet)
    ViewGroup bottomSheet;
    @Nullable
    @BindView(R.id.bottom_sheet_recyclerView)
    RecyclerView recyclerView;

    /**
     * True only when the collection has a creator whose user id equals the stored one; it gates
     * the edit menu item, the favorites presenter and showBottomSheet.
     */
    private boolean collectionBelongsToLoggedInUser;

    /**
     * Set true after the dialog is shown and false by either of its buttons.
     */
    private boolean isDisplayingDeleteCollectionDialog;

    /**
     * Created only for the owner, so it stays null otherwise.
     */
    BottomSheetFavoritesPresenter bottomSheetFavoritesPresenter;
    BottomSheetAdapter bottomSheetAdapter;

    BottomSheetBehavior mBottomSheetBehavior;

    /**
     * The collection and ownership are read before the layout because the title, the fragment
     * arguments and the presenter all need them; ButterKnife.bind must follow setContentView so
     * the views exist.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        collection = (Collection) getIntent().getSerializableExtra(EXTRA_COLLECTION);
        // A null creator counts as not owned.
        collectionBelongsToLoggedInUser = collection.getCreator() != null &&
                collection.getCreator().getUserId() == SharedPrefsManager.get(this).getUserId();

        setContentView(R.layout.activity_collection);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.action_back);
        }

        // An empty nested name keeps the default title.
        if (!TextUtils.isEmpty(collection.getNestedName())) {
            setActionBarTitle(actionBar, collection.getNestedName());
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // After rotation the FragmentManager restores the fragment, so adding without this lookup
        // would stack a second copy.
        collectionFragment = (CollectionFragment) fragmentManager.findFragmentById(R.id.fragmentContainer);
        if (collectionFragment == null) {
            collectionFragment = createFragment();
            Bundle bundle = new Bundle();
            // The fragment reads the collection back under this key.
            bundle.putSerializable("arg.collection", collection);
            collectionFragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, collectionFragment, ProfileFragment.Companion.getTAG())
                    .commit();
        }

        // BottomSheetBehavior.from throws unless the view is a CoordinatorLayout child with a
        // bottom sheet behavior.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // height shown while the bottom sheet is collapsed
        mBottomSheetBehavior.setPeekHeight((int)getResources().getDimension(R.dimen.collection_bottom_sheet_peek_height));

        // Starts collapsed; addRecipeInFavorites expands it once favorites arrive.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(linearLayoutManager);

        bottomSheetAdapter = new BottomSheetAdapter(new BottomSheetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BottomSheetFavoritesViewModel item) {
                // Taps are ignored unless the sheet is fully expanded, so the peeking strip cannot
                // toggle items.
                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    // An unselected item is added to the collection; a selected one is removed.
                    if (!item.isSelected()) {
                        addRecipeToCollection(item);
                    } else {
                        // The highest-resolution URL is what deleteRecipeFromCollection compares
                        // against the collection photos; null when the photo has no URLs, which
                        // skips photo removal.
                        String photoUrlToDelete = item.getItem().getRecipeSummary().getPhoto().getUrls() != null ?
                                SharedClient.getHighestResolutionUrl(item.getItem().
                                        getRecipeSummary().getPhoto().getUrls()).getUrl() : null;
                        deleteRecipeFromCollection(item.getItem().getRecipeSummary().getRecipeId(),
                                item.getItem().getRecipeBoxItemID(),
                                photoUrlToDelete, item);
                    }
                }
            }
        });

        recyclerView.setAdapter(bottomSheetAdapter);

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Skips a second page request while one is still in flight.
                if (!bottomSheetFavoritesPresenter.isLoadingData) {
                    bottomSheetFavoritesPresenter.loadMoreFavorites();
                }
            }
        });

        // Reopens the delete dialog that was showing before recreation.
        if (savedInstanceState != null) {
            isDisplayingDeleteCollectionDialog = savedInstanceState.getBoolean(IS_DISPLAYING_DELETE_COLLECTION_DIALOG_KEY, false);
            if (isDisplayingDeleteCollectionDialog) {
                showDeleteCollectionDialog();
            }
        }

        if (collectionBelongsToLoggedInUser) { // load favorites in bottom sheet for adding recipes in collection

            // Saved state wins over the intent extras, so a recreated activity hands the presenter
            // its saved favorites; on first launch the intent extras are used.
            Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
            this.bottomSheetFavoritesPresenter = new BottomSheetFavoritesPresenter(collection.getCollectionId(),
                    ProfileApiManager.getInstance(this), this, bundle);
            // Restored data is shown directly; otherwise the first page is requested sorted by
            // date.
            if (bottomSheetFavoritesPresenter.hasSavedData()) {
                bottomSheetFavoritesPresenter.loadSavedData();
            } else {
                bottomSheetFavoritesPresenter.loadFavorites(null, SortingBy.DATE.name(), "");
            }
        }
    }

    /**
     * Protected factory so a subclass can supply its own fragment type.
     */
    protected CollectionFragment createFragment() {
        return new CollectionFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.collection, menu);
        // Non-owners lose the edit item.
        if (!collectionBelongsToLoggedInUser) {
            menu.removeItem(R.id.edit_collection);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            super.onBackPressed();
            return true;
        } else if (itemId == R.id.edit_collection) {
            Intent intent = new Intent(this, CreateCollectionActivity.class);
            intent.putExtra(EXTRA_COLLECTION, collection);
            // The outcome comes back through onActivityResult.
            startActivityForResult(intent, EDIT_COLLECTION_REQUEST_CODE);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter is null for non-owners, so only the dialog flag is saved then.
        if (bottomSheetFavoritesPresenter != null) {
            bottomSheetFavoritesPresenter.onSaveInstanceState(outState);
        }
        outState.putBoolean(IS_DISPLAYING_DELETE_COLLECTION_DIALOG_KEY, isDisplayingDeleteCollectionDialog);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result means the edit screen closed without data and nothing changes; otherwise
        // either a delete request opens the confirm dialog or a returned collection replaces the
        // current one, refreshes the title and updates the result.
        if (requestCode == EDIT_COLLECTION_REQUEST_CODE && data != null) {
            if (data.getBooleanExtra("delete_requested", false)) {
                showDeleteCollectionDialog();
            } else {
                Collection collection = (Collection) data.getSerializableExtra("collection");
                if (collection != null) {
                    this.collection = collection;
                    ActionBar actionBar = getSupportActionBar();
                    setActionBarTitle(actionBar, collection.getNestedName());
                    updateCollectionResult();
                }
            }
        }
    }

    private void showDeleteCollectionDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so only the buttons close it and each of them clears the dialog flag.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(getString(R.string.delete_collection_dialog_title));
        alertDialogBuilder.setMessage(getString(R.string.delete_collection_dialog_message));
        alertDialogBuilder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isDisplayingDeleteCollectionDialog = false;
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.delete_collection_dialog_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                isDisplayingDeleteCollectionDialog = false;
                // Blocks the screen during the delete request; it is dismissed on both error and
                // success.
                final ProcessingDialog processingDialog = ProcessingDialog.newInstance(
                        ProcessingDialog.State.PROCESSING,
                        getString(R.string.delete_collection_processing_message));
                processingDialog.show(getSupportFragmentManager(), "processing");
                ProfileApiManager.getInstance(CollectionActivity.this).deleteCollection(collection.getCollectionId())
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                processingDialog.dismiss();
                                // On failure the activity stays open and the error is passed on
                                // wrapped in a SpiceException.
                                AllrecipesSpiceRequest.processErrorFromStatusCode(CollectionActivity.this, new SpiceException(e));
                            }

                            @Override
                            public void onNext(Boolean result) {
                                // The deleted id goes back in the result and the screen closes;
                                // the emitted Boolean is not examined.
                                processingDialog.dismiss();
                                Intent data = new Intent();
                                data.putExtra(EXTRA_COLLECTION_ID_DELETED, collection.getCollectionId());
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        });
            }
        });

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        // Set only after show so the saved flag matches what is on screen.
        isDisplayingDeleteCollectionDialog = true;

        // AlertDialog.getButton returns the buttons only after show, so coloring must follow it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(
                this, R.color.orange_highlight));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(
                this, R.color.gray_ingredient_color));
    }

    /**
     * Any state other than expanded, such as collapsed, dragging or settling, toggles to expanded.
     */
    public void bottomSheetClick(View view) {
        mBottomSheetBehavior.setState(mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ?
                BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Called by the presenter with each page; an empty page changes nothing, and the state
     * callback is reinstalled on every non-empty one, replacing the previous callback.
     */
    @Override
    public void addRecipeInFavorites(List<BottomSheetFavoritesViewModel> items, boolean replace) {

        if (!items.isEmpty()) {

            this.mBottomSheetBehavior.setBottomSheetCallback(
                    new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onStateChanged(@NonNull View bottomSheet,
                                                   int newState) {
                            configureBottomPadding(newState);
                        }

                        @Override
                        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                        }
                    });

            // A first page or a restored state replaces the list instead of being appended as the next page.
            if (replace) {
                bottomSheetAdapter.clearItems();
            }

            // Marks items by matching their item id against the fragment's recipe ids; if the
            // fragment presenter is not ready yet, items keep whatever selection they came with.
            if (collectionFragment != null && collectionFragment.collectionPresenter != null) {  // mark existing favorites that were already added in collection
                for (BottomSheetFavoritesViewModel item : items) {
                    if (collectionFragment.collectionPresenter.allRecipeIds.contains(item.getItem().getItemId())) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                }
            }

            bottomSheetAdapter.addItems(items);
            bottomSheet.setVisibility(View.VISIBLE);

            // The Handler is tied to the main looper here and expands the sheet 300 ms after it is
            // made visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }, 300);
        }
    }

    /**
     * Keeps the fragment content clear of the sheet: bottom padding equals the sheet height when
     * expanded (for example 240 px) and the peek height otherwise. The fragment root is expected
     * to be a RelativeLayout.
     */
    private void configureBottomPadding(int newState) {
        RelativeLayout contentContainer = (RelativeLayout) collectionFragment.getView();
        if (contentContainer != null) {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                contentContainer.setPadding(contentContainer.getPaddingLeft(), contentContainer.getPaddingTop(),
                        contentContainer.getPaddingRight(), bottomSheet.getHeight());
            } else {
                contentContainer.setPadding(contentContainer.getPaddingLeft(), contentContainer.getPaddingTop(),
                        contentContainer.getPaddingRight(), (int) getResources().getDimension(R.dimen.collection_bottom_sheet_peek_height));
            }
        }
    }

    @Override
    public void addRecipeToCollection(final BottomSheetFavoritesViewModel bottomSheetFavoritesViewModel) {

        // The adapter's synchItem runs before the request is sent.
        bottomSheetAdapter.synchItem(bottomSheetFavoritesViewModel);

        ProfileApiManager.getInstance(this).addRecipeToCollection(bottomSheetFavoritesViewModel.getItem().getRecipeSummary().getRecipeId(),
                collection.getCollectionId()).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                AllrecipesSpiceRequest.processErrorFromStatusCode(CollectionActivity.this, new SpiceException(e));
            }

            @Override
            public void onNext(Boolean result) {
                // A false result or an error leaves the collection, the adapter selection and the
                // fragment unchanged.
                if (result) {
                    if (collection.getPhotos() == null) {
                        collection.setPhotos(new ArrayList<Photo>());
                    }
                    // Index 0 puts the newest photo first.
                    collection.getPhotos().add(0, bottomSheetFavoritesViewModel.getItem().getRecipeSummary().getPhoto());
                    collection.setRecipeCount(collection.getRecipeCount() + 1);
                    updateCollectionResult();
                    bottomSheetAdapter.setItemSelection(bottomSheetFavoritesViewModel, true);
                    collectionFragment.addRecipeToCollection(bottomSheetFavoritesViewModel);
                }
            }
        });
    }

    /**
     * The model may be null when the recipe is not among the loaded favorites; then only the
     * collection and the fragment are updated. The server gets the recipe box item id, the
     * fragment the recipe id.
     */
    @Override
    public void deleteRecipeFromCollection(final int recipeId, final int recipeBoxItemId, final String photoUrlToDelete,
                                           final BottomSheetFavoritesViewModel bottomSheetFavoritesViewModel) {
        if (bottomSheetFavoritesViewModel != null) {
            bottomSheetAdapter.synchItem(bottomSheetFavoritesViewModel);
        }
        ProfileApiManager.getInstance(CollectionActivity.this).deleteRecipeFromCollection(recipeBoxItemId,
                collection.getCollectionId()).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                AllrecipesSpiceRequest.processErrorFromStatusCode(CollectionActivity.this, new SpiceException(e));
            }

            @Override
            public void onNext(Boolean result) {
                if (result) {
                    // Removes the first photo whose highest-resolution URL matches, ignoring case;
                    // breaking right after remove keeps the for-each from hitting a
                    // ConcurrentModificationException.
                    if (collection.getPhotos() != null && !TextUtils.isEmpty(photoUrlToDelete)) {
                        for (Photo photo : collection.getPhotos()) {
                            if (photo.getUrls() != null) {
                                String photoUrl = SharedClient.getHighestResolutionUrl(photo.getUrls()).getUrl();
                                if (photoUrlToDelete.equalsIgnoreCase(photoUrl)) {
                                    collection.getPhotos().remove(photo);
                                    break;
                                }
                            }
                        }
                    }
                    // The count drops by one even when no photo matched.
                    collection.setRecipeCount(collection.getRecipeCount() - 1);
                    updateCollectionResult();
                    if (bottomSheetFavoritesViewModel != null) {
                        bottomSheetAdapter.setItemSelection(bottomSheetFavoritesViewModel, false);
                    }
                    collectionFragment.deleteRecipeFromCollection(recipeId);
                }
            }
        });
    }

    /**
     * Finds the loaded favorite with this item id so its sheet selection can be cleared; if none
     * matches, null is passed on.
     */
    @Override
    public void deleteRecipeFromCollectionWithSavedItemId(int recipeId, int itemId, String photoUrl) {
        BottomSheetFavoritesViewModel associatedModel = null;
        for (BottomSheetFavoritesViewModel item : bottomSheetFavoritesPresenter.favorites) {
            if (item.getItem() != null && item.getItem().getItemId() == itemId) {
                associatedModel = item;
                break;
            }
        }
        deleteRecipeFromCollection(recipeId, itemId, photoUrl, associatedModel);
    }

    @Override
    public void onCollectionLoaded(List<Integer> recipeIds) {

    }

    @Override
    public void showLoadingError(String message) {

    }

    @Override
    public void hideBottomSheet() {
        this.bottomSheet.setVisibility(View.GONE);
    }

    @Override
    public void showBottomSheet() {
        // Only the owner ever sees the sheet.
        if (collectionBelongsToLoggedInUser) {
            this.bottomSheet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the current collection into the activity's own intent and sets it as a RESULT_OK
     * result, so after each change the caller receives the latest state and later getIntent reads
     * return it.
     */
    private void updateCollectionResult() {
        Intent data = getIntent();
        data.putExtra(EXTRA_COLLECTION, collection);
        setIntent(data);
        setResult(RESULT_OK, data);
    }
}
