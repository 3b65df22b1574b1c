/*
 * Shows the user's saved recipes in a staggered grid, with search, sorting and paged loading, and
 * also shows favorites still held in an older local database. A user-status stream from
 * SharedPrefsManager chooses between the logged-out panel and loggedInBootstrap, which sets up the
 * adapter, the endless-scroll listener and the first request. Each request goes through
 * RecipeBoxApiManager and is mapped by convertRecipeBoxIntoRecipeList. It is then filtered so it
 * only arrives while views are bound, and handed to recipeListObserver or the searchFor observer,
 * both of which feed gotRecipes. Shared flags such as mAppendRecipes, mIsLoadingData and mNextPage
 * link the request, the mapping and the result handling, and onSaveInstanceState stores enough of
 * them for loggedInBootstrap to rebuild the list. Old-database favorites are read on a plain
 * thread, or polled on a HandlerThread until that table is empty.
 */
package com.norvivia.spinner.free.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvivia.spinner.free.MainActivity;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.RecipeActivity;
import com.norvivia.spinner.free.SignInActivity;
import com.norvivia.spinner.free.adapters.OpenProfile;
import com.norvivia.spinner.free.adapters.OpenRecipe;
import com.norvivia.spinner.free.adapters.RecipeRecyclerViewAdapter;
import com.norvivia.spinner.free.api.RecipeBoxApiManager;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.IUserBase;
import com.norvivia.spinner.free.models.Item;
import com.norvivia.spinner.free.models.Link;
import com.norvivia.spinner.free.models.Links;
import com.norvivia.spinner.free.models.MetaData;
import com.norvivia.spinner.free.models.Photo;
import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.models.RecipeBoxRecipes;
import com.norvivia.spinner.free.models.RecipeList;
import com.norvivia.spinner.free.profile.ProfileOpener;
import com.norvivia.spinner.free.requests.AllrecipesSpiceRequest;
import com.norvivia.spinner.free.services.ExtractFavoritesService;
import com.norvivia.spinner.free.sorting.SortingBy;
import com.norvivia.spinner.free.sorting.SortingManager;
import com.norvivia.spinner.free.utils.StaggeredGridEndlessScrollListener;
import com.norvivia.spinner.free.settings.analytics.TrackingUtils;
import com.norvivia.spinner.free.views.EmptyRecyclerView;
import com.norvivia.spinner.free.views.SearchLayout;
import com.crashlytics.android.Crashlytics;
import com.devspark.robototextview.widget.RobotoTextView;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Hosts the favorites screen and is the grid's click target: the adapter receives this fragment
 * both as OpenProfile and as OpenRecipe, and the sign-in button reports through onClick.
 */
public class RecipeBoxFragment extends BaseGlobalSearchFragment implements View.OnClickListener, OpenProfile, OpenRecipe {

    public static final String TAG = RecipeBoxFragment.class.getSimpleName();
    /**
     * Bundle key set to true in openRecipe so the opened recipe screen can tell it was started
     * from the favorites list.
     */
    public static final String ARGS_IS_FAVORITE_RECIPE = "favRecipe";

    /**
     * Reports this screen to analytics screen tracking as the favorites screen.
     */
    @Override
    public com.norvivia.spinner.free.settings.analytics.ScreenTracking.Screen getScreen() {
        return com.norvivia.spinner.free.settings.analytics.ScreenTracking.Screen.FAVORITES;
    }

    /**
     * Maps a SortingBy to the query value used by searchFor; performRequest builds its sort value
     * from the enum name instead.
     */
    private final SortingManager mSortingManager = new SortingManager();

    @BindView(R.id.animation_imageView)
    ImageView mLoadingStirAnimationIV;

    @BindView(R.id.stir_layout)
    RelativeLayout mStirLayout;

    /**
     * Shared panel for the logged-out prompt, the empty-box message and the empty-search message;
     * showEmptyMessage and setEmptySearch choose which text shows, and a click on it goes to
     * openSignInActivity.
     */
    @BindView(R.id.recipe_box_loggedout_container)
    RelativeLayout mLoggedoutContainer;

    @BindView(R.id.recipe_box_orange_message)
    RobotoTextView mOrangeMessage;

    @BindView(R.id.recipe_box_grey_message)
    RobotoTextView mGreyMessage;

    @BindView(R.id.recipe_recycler_view)
    EmptyRecyclerView mRecyclerView;

    /**
     * Banner shown while old-database favorites are displayed or being migrated; during polling
     * its text is switched to the migration progress message.
     */
    @BindView(R.id.recipe_box_signin_layout)
    RelativeLayout mSigninLayout;

    @BindView(R.id.recipe_sign_in_button)
    Button mSigninButton;

    @BindView(R.id.recipe_sign_in_text)
    TextView mSigninText;

    @BindView(R.id.recipe_box_endless_scroll_progressbar)
    ProgressBar mProgressBar;

    @BindView(R.id.recipe_box_heart)
    ImageView mHeart;

    @BindView(R.id.recipe_box_search_results_layout)
    RelativeLayout mRecipeBoxSearchContainer;

    @BindView(R.id.recipe_box_search_results_sorting_spinner)
    Spinner mRecipeBoxSortingSpinner;

    @BindView(R.id.recipe_box_search_field)
    EditText mRecipeBoxSearchField;

    /**
     * Created only in the logged-in branch of loggedInBootstrap; onResume treats a null value here
     * as a sign that this setup still has to run.
     */
    private RecipeBoxApiManager mRecipeBoxApiManager;
    private Unbinder unbinder;
    private RecipeRecyclerViewAdapter mRecipeAdapter;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private StaggeredGridEndlessScrollListener endlessScrollListener;
    private AnimationDrawable stirAnimation;
    /**
     * Total number of favorites reported by the last response's metadata; it is null until a
     * response with metadata arrives, and the endless-scroll listener loads nothing while it is
     * null.
     */
    private Integer mSearchResultTotalCount;

    // Data to be stored on state changes.
    private SortingBy mCurrentSortingBy;
    private String mCurrentSearchTerm;
    private int mCurrentSpinnerPosition;
    private ArrayAdapter<CharSequence> mSearchSpinnerAdapter;
    /**
     * Whether the spinner currently holds the post-search entries, which start with relevance; it
     * is saved so a restored spinner gets the same entry list.
     */
    private boolean mShowRelevance;
    /**
     * Link to the next page of results, taken from the response links in gotRecipes; while it is
     * null no further page is requested.
     */
    private String mNextPage;
    /**
     * Set false when performRequest starts and set true only when recipeListObserver receives a
     * non-empty list, so the spinner position, relevance flag and search term are saved only after
     * a successful load.
     */
    private boolean mCanStoreSpinner;

    /**
     * Recipes currently shown by the adapter; gotRecipes and the migration runnable replace or
     * extend this list and then pass it to setData.
     */
    private List<Recipe> mRecipes = new ArrayList<>();
    /**
     * Raw response items collected across pages by convertRecipeBoxIntoRecipeList; this is the
     * object serialized in onSaveInstanceState.
     */
    private RecipeBoxRecipes mRecipesBoxRecipes = new RecipeBoxRecipes();
    /**
     * Set by performRequest and cleared by searchFor; the mapping function and gotRecipes read it
     * to decide whether a page extends or replaces the current list.
     */
    private boolean mAppendRecipes = false;
    /**
     * True from the start of performRequest until recipeListObserver completes or fails; the
     * endless-scroll listener ignores scroll events while it is set.
     */
    private boolean mIsLoadingData = false;

    /**
     * Holds the latest list request; onResume starts a refresh only when this is null or already
     * unsubscribed, and onDestroyView unsubscribes it.
     */
    private Subscription mRecipeBoxSubscription;
    private Subscription mUserStatusSubscription;

    private ProfileOpener mProfileOpener;
    private SharedPrefsManager mSharedPrefs;
    private ActionBar mActionBar;

    // Used to convert the RecipeBoxRecipes to RecipeList before the subscriber gets it.
    // Only subscribers see RecipeList.
    // This will keep us from rewriting the same logic over and over again.
    Func1<RecipeBoxRecipes, RecipeList> convertRecipeBoxIntoRecipeList = new Func1<RecipeBoxRecipes, RecipeList>() {
        @Override
        public RecipeList call(RecipeBoxRecipes recipeBoxRecipes) {
            // A first page or a fresh query first drops the pages kept so far, while an appended
            // page adds to them. Example: two pages of 20 with append true leave 40 items here,
            // but a new sort request leaves only its own 20.
            if (!mAppendRecipes) {
                mRecipesBoxRecipes.getItems().clear();
            }
            mRecipesBoxRecipes.getItems().addAll(recipeBoxRecipes.getItems());

            RecipeList recipeList = new RecipeList();
             // Only the recipe summary of each item reaches the list; metadata and links are
             // copied so gotRecipes can read the total count and the next page.
             for (Item item : recipeBoxRecipes.getItems()) {
                recipeList.getRecipes().add(item.getRecipeSummary());
            }
            recipeList.setMetaData(recipeBoxRecipes.getMetaData());
            recipeList.setLinks(recipeBoxRecipes.getLinks());

            return recipeList;
        }
    };

    /**
     * Set when a search returns nothing; it is restored from state so the empty-search panel,
     * rather than the empty-box panel, is shown again.
     */
    private boolean mIsSearchEmpty = false;
    private boolean mIsSignedIn = false;
    /**
     * Stays true until recipeListObserver has delivered a first result; on restore, an empty list
     * with this still true triggers a new first request.
     */
    private boolean mFirstSearch = true;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recipe_box, container, false);
        unbinder = ButterKnife.bind(this, v);

        // The column count comes from a resource, so it can differ by screen configuration; this
        // empty adapter is replaced again in loggedInBootstrap.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.column_count), StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mRecipeAdapter = new RecipeRecyclerViewAdapter(getActivity(), new ArrayList<Recipe>(), getFragmentManager(), this, this, "Favorites");
        mRecyclerView.setAdapter(mRecipeAdapter);
        mSharedPrefs = new SharedPrefsManager(getActivity());

        // The status is read on the io scheduler and delivered on the main thread because onNext
        // changes view visibility; each emitted status runs this decision again.
        mUserStatusSubscription = SharedPrefsManager.get(getActivity()).UserStatus
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SharedPrefsManager.UserStatuses>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(SharedPrefsManager.UserStatuses status) {

                        mIsSignedIn = status == SharedPrefsManager.UserStatuses.LOGGED_IN;
                        boolean hasMigratedData = SharedPrefsManager.get(getActivity()).getHasMigratedData();

                        // mIsSignedIn was just set from the same status, so this holds only when
                        // the user is not logged in and no old favorites are waiting to migrate; a
                        // logged-out user with migrated data still goes through loggedInBootstrap
                        // to see those favorites.
                        if (status != SharedPrefsManager.UserStatuses.LOGGED_IN && (mIsSignedIn || !hasMigratedData)) {
                            mRecyclerView.setVisibility(View.GONE);
                            mLoggedoutContainer.setVisibility(View.VISIBLE);
                        } else {
                            loggedInBootstrap(savedInstanceState, hasMigratedData);
                        }
                    }
                });

        // The search bar reports its clicks to this fragment's onClick, which acts only on the
        // sign-in button, so other clicks from the bar do nothing here.
        mSearchLayout = (SearchLayout) v.findViewById(R.id.recipe_search_layout);
        mSearchLayout.setOnSearchClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Expects the host to be an AppCompatActivity with a support action bar; the icon and the
        // favorites title are set once the activity exists.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setIcon(R.drawable.ar_icon);
        setActionBarTitle(actionBar, getString(R.string.navigation_recipe_box_text));
    }

    public void onClick(View v) {
        // Only the sign-in button is handled; its result comes back through onActivityResult,
        // which just passes it to the superclass.
        if (v.equals(mSigninButton)) {
            Intent signUp = new Intent(getActivity(), SignInActivity.class);

            startActivityForResult(signUp, SignInActivity.REQUEST_CODE_SIGNIN);
        }
    }

    /**
     * Sets up the visible list for one of two cases. A logged-out user with old favorites sees
     * them read from the local database, with a sign-in prompt. A signed-in user gets favorites
     * fetched from the server, paged by endless scrolling, or restored from savedInstanceState
     * when present. Called from the status stream and, with a null state, from onResume.
     */
    private void loggedInBootstrap(final Bundle savedInstanceState, boolean hasMigratedData) {
        setHasOptionsMenu(true);
        mRecyclerView.setVisibility(View.VISIBLE);
        mLoggedoutContainer.setVisibility(View.GONE);

        // A new adapter on each call drops any items left from an earlier setup, because the
        // status stream can call this method again.
        mRecipeAdapter = new RecipeRecyclerViewAdapter(getActivity(), new ArrayList<Recipe>(), getFragmentManager(), this, this, "Favorites");

        mRecyclerView.setAdapter(mRecipeAdapter);

        // Logged-out user with old favorites pending: the database read runs on a separate thread,
        // which posts its results back to the UI thread.
        if(hasMigratedData && !mIsSignedIn) {

            mRecipeAdapter.clearData();

            mSigninButton.setOnClickListener(this);

            //this is the point where we extract data.
            Thread thread = new Thread(new MigratedDataRunnable());

            thread.start();

        } else {

            // Signed in with old favorites still flagged: the flag is cleared and the old table is
            // polled on the HandlerThread, first after 1000 ms, until it is empty; at that point
            // the server list is requested.
            if (SharedPrefsManager.get(getActivity()).getHasMigratedData()) {
                mSigninLayout.setVisibility(View.VISIBLE);
                mSigninButton.setVisibility(View.GONE);
                mSigninText.setText(getString(R.string.migrate_progress));
                SharedPrefsManager.get(getActivity()).setHasMigratedData(false);

                mHandlerThread.start();
                Looper looper = mHandlerThread.getLooper();
                mFavoritesHandler = new Handler(looper);
                mFavoritesHandler.postDelayed(mFavoritesUpdateRunnable, 1000);

            } else {
                mSigninLayout.setVisibility(View.GONE);
            }

            mRecipeBoxApiManager = new RecipeBoxApiManager();

            // Example: with a total count of 45 and 20 items in the adapter, scrolling near the
            // end requests mNextPage with append true; once the adapter holds 45, or no next link
            // is known, scrolling loads nothing more.
            endlessScrollListener = new StaggeredGridEndlessScrollListener(mStaggeredGridLayoutManager) {
                @Override
                protected void onLoadAdditionalData() {
                    if (!mIsLoadingData) {
                        int totalItemsCount = mRecipeAdapter.getItemCount();
                        if (mSearchResultTotalCount != null && totalItemsCount < mSearchResultTotalCount && mNextPage != null) {
                            performRequest(mNextPage, SortingBy.NONE, mCurrentSearchTerm, true);
                        }
                    }
                }
            };
            // Existing listeners are removed first so a repeated setup does not stack several page
            // loaders on the same grid.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(endlessScrollListener);

            // Request data.
            mCurrentSearchTerm = null;
            // No saved state means a first visit: the list is sorted by date and the first page is
            // requested.
            if (savedInstanceState == null) {
                startAnimation();
                mCurrentSortingBy = SortingBy.DATE;
                performRequest(null, mCurrentSortingBy, mCurrentSearchTerm, false);
            } else {
                // Counts, spinner position and recipes are read back. The saved recipes go through
                // the same mapping and observer as a network response, and Observable.just emits
                // synchronously, so mRecipes is filled before the emptiness check below.
                // mFirstSearch is read from the bundle afterwards, so the saved value overrides
                // the one the observer sets.
                mAppendRecipes = false;
                mSearchResultTotalCount = savedInstanceState.getInt("resultCount", 0);
                mCurrentSpinnerPosition = savedInstanceState.getInt("SPINNER", 0);

                RecipeBoxRecipes recipes = (RecipeBoxRecipes) savedInstanceState.getSerializable("RECIPEBOXRECIPES");

                if (recipes != null) {
                    Observable.just(recipes)
                            .map(convertRecipeBoxIntoRecipeList)
                            .filter(new Func1<RecipeList, Boolean>() {
                                @Override
                                public Boolean call(RecipeList recipeList) {
                                    return mRecyclerView != null && mLoggedoutContainer != null;
                                }
                            })
                            .subscribe(recipeListObserver);
                }

                boolean showRelevance = savedInstanceState.getBoolean("SHOWRELEVANCE", false);
                setupSortSpinner(showRelevance);
                mCurrentSearchTerm = savedInstanceState.getString("CURRENTSEARCHTERM", "");
                mFirstSearch = savedInstanceState.getBoolean("FIRSTSEARCH");
                mIsSearchEmpty = savedInstanceState.getBoolean("IsSearchEmpty", false);
                // If nothing was restored after an earlier result, the matching empty panel is
                // shown again; if nothing was restored before any result, a new first request is
                // made with whatever mCurrentSortingBy holds.
                if (mRecipes.size() == 0 && !mFirstSearch) {
                    if (mIsSearchEmpty && mIsSignedIn) {
                        setEmptySearch();
                    } else {
                        showEmptyMessage();
                    }
                } else if (mRecipes.size() == 0 && mFirstSearch) {
                    startAnimation();
                    performRequest(null, mCurrentSortingBy, mCurrentSearchTerm, false);
                }
            }
        }
        // A saved non-zero scroll position is applied by posting to the grid, so the scroll runs
        // on a later pass of the main thread.
        if (savedInstanceState != null) {
            final int position = savedInstanceState.getInt("ARTICLE_SCROLL_POSITION");
            if (position != 0) {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(position);
                    }
                });
            }
        }
        // This runs after any request above has been started; with no saved state the next-page
        // link starts empty, so endless scrolling waits for a response to supply one.
        mNextPage = savedInstanceState != null ? savedInstanceState.getString("NEXTURL", null) : null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling the old database while paused; onResume posts it again while the
        // HandlerThread is still running.
        if(mFavoritesHandler!=null){
            mFavoritesHandler.removeCallbacks(mFavoritesUpdateRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling thread's looper if the fragment is destroyed before the old table has
        // emptied.
        if(mHandlerThread!=null&&mHandlerThread.isAlive()){
            mHandlerThread.quit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs a favorites tool event on every resume.
        TrackingUtils.get(getActivity()).addEvent("Tools", "Favorites".toLowerCase(), "Favorites", new HashMap<>());

        // Polling restarts only while the HandlerThread is running, which is from the migration
        // start in loggedInBootstrap until the old table is found empty; the callback is removed
        // first so only one poll is queued.
        if (mHandlerThread.isAlive()) {
            mFavoritesHandler.removeCallbacks(mFavoritesUpdateRunnable);
            mFavoritesHandler.postDelayed(mFavoritesUpdateRunnable, 1000);
        }

        // A refresh starts only for a signed-in user when the refresh flag is set and no list
        // request is still running; recipeListObserver clears the flag after a result.
        boolean shouldRefresh = mSharedPrefs.getShouldRefreshRecipeBox();
        mIsSignedIn = mSharedPrefs.isUserLoggedIn();
        if (mIsSignedIn && shouldRefresh && (mRecipeBoxSubscription == null || mRecipeBoxSubscription.isUnsubscribed())) {
            if (mRecipeBoxApiManager == null) {
                // The logged-in list has never been set up, so setup runs now with no saved state.
                loggedInBootstrap(null, false);
            } else {
                startAnimation();
                performRequest(null, mCurrentSortingBy, mCurrentSearchTerm, false);
            }
        } else if (!mIsSignedIn && !SharedPrefsManager.get(getActivity()).getHasMigratedData()) {
            // Logged out with no old favorites: only the sign-in panel is shown.
            mRecyclerView.setVisibility(View.GONE);
            mLoggedoutContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty-box state: the panel shows the orange message, hides the search and sort bar, and is
     * clickable so openSignInActivity can send a signed-in user to the first navigation item.
     */
    private void showEmptyMessage() {
        setHasOptionsMenu(true);
        mLoggedoutContainer.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mOrangeMessage.setVisibility(View.VISIBLE);
        mGreyMessage.setVisibility(View.GONE);
        mOrangeMessage.setText(getString(R.string.recipe_box_empty_orange_message));
        mLoggedoutContainer.setClickable(true);
        mRecipeBoxSearchContainer.setVisibility(View.GONE);
    }

    /**
     * Helper method to perform a request for a paged set of recipes
     * @param url   next page url (null for the first page)
     * @param sortingBy The value to sort by
     * @param searchTerm    The search term
     */
    private void performRequest(String url, SortingBy sortingBy, String searchTerm, boolean append) {

        // The flags are set before subscribing because the mapping function and the observer read
        // mAppendRecipes; mCanStoreSpinner stays false until this request delivers recipes.
        mIsLoadingData = true;
        mCanStoreSpinner = false;
        mAppendRecipes = append;

        // Example: SortingBy.RATING sends "RATING", while null or NONE sends an empty sort;
        // endless-scroll loads pass NONE together with the next page URL.
        String sort = (sortingBy != null && sortingBy != SortingBy.NONE) ? sortingBy.name() : "";
        mRecipeBoxSubscription = mRecipeBoxApiManager
                .get(getActivity(), url, sort, searchTerm)
                .map(convertRecipeBoxIntoRecipeList)
                .filter(new Func1<RecipeList, Boolean>() {
                    @Override
                    public Boolean call(RecipeList recipeList) {
                        // Drops results that arrive after onDestroyView has unbound the views, so
                        // the observer never touches cleared fields.
                        return mRecyclerView != null && mLoggedoutContainer != null;
                    }
                })
                .subscribe(recipeListObserver);
    }

    /**
     * Keeps the first recipe for each id and preserves order; for example, ids 5, 7, 5, 9 give 5,
     * 7, 9. Used after appending a page so that overlapping pages do not show a recipe twice.
     */
    public List<Recipe> removeDuplicates(List<Recipe> l) {
        // Set is an Interface that does not allow duplicates
        Set<Integer> recipeIds = new HashSet();
        List<Recipe> result = new ArrayList<>();
        for (Recipe item : l) {
            if (recipeIds.add(item.getRecipeId())) // Set.add() returns false if the item is already in the set
                result.add(item);
        }
        return result;
    }

    /**
     * Shows the grid and merges a response into mRecipes: the list is replaced for a first page or
     * a new search, or appended and de-duplicated for a further page, and then handed to the
     * adapter.
     */
    private void gotRecipes(RecipeList recipeList) {
        mRecyclerView.setVisibility(View.VISIBLE);
        mLoggedoutContainer.setVisibility(View.GONE);
        mIsSearchEmpty = false;
        List<Recipe> recipes = recipeList.getRecipes();

        if(!mAppendRecipes) {
            mRecipes.clear();
            mRecipes.addAll(recipes);

            mRecipeAdapter.setData(mRecipes);
        } else {
            mRecipes.addAll(recipes);
            List<Recipe> purged = removeDuplicates(mRecipes); // remove duplicates here
            mRecipes.clear();
            mRecipes.addAll(purged);

            mRecipeAdapter.setData(mRecipes);
        }

        // The total count is updated only when metadata is present, so a response without it keeps
        // the previous value for the endless-scroll check.
        MetaData metaData = recipeList.getMetaData();
        if (metaData != null) {
            mSearchResultTotalCount = metaData.getTotalCount();
        }
        Links links = recipeList.getLinks();
        // The next link is taken only when more than 19 favorites exist; with 12 in total,
        // mNextPage keeps its earlier value, and a response with no next link also leaves it
        // unchanged.
        if (mSearchResultTotalCount != null && mSearchResultTotalCount > 19 && links != null) {
            Link next = links.getNext();
            if (next != null) {
                mNextPage = next.getHref();
            }
        }
        stopAnimation();

        // The sort controls are built with the pre-search entries on the first result that finds
        // them hidden; later results leave an existing spinner as it is.
        if (mRecipeBoxSearchContainer.getVisibility() != View.VISIBLE) {
            setupSortSpinner(false);
        }
    }

    /**
     * Shows the search and sort bar and fills the spinner with the pre-search entries, or after a
     * search with entries that start with relevance; it also wires the search field's action and
     * typeface listeners.
     */
    private void setupSortSpinner(final boolean postSearch) {
        mRecipeBoxSearchContainer.setVisibility(View.VISIBLE);

        if (postSearch) {
          mSearchSpinnerAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.recipe_box_post_search_sorting_array, R.layout.recipe_box_spinner_item);
          mShowRelevance = true;
        } else {
            mSearchSpinnerAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.recipe_box_search_sorting_array, R.layout.recipe_box_spinner_item);
            mShowRelevance = false;
        }

        mSearchSpinnerAdapter.setDropDownViewResource(R.layout.recipe_box_spinner_drowpdown_item);
        mRecipeBoxSortingSpinner.setAdapter(mSearchSpinnerAdapter);
        // Restores the saved position; the placeholder listener installed below absorbs the
        // selection event this produces.
        mRecipeBoxSortingSpinner.setSelection(mCurrentSpinnerPosition);


        // In the pre-search list, positions 0, 1 and 2 map to date, rating and title; any other
        // position keeps the current sort but still runs the search again.
        final AdapterView.OnItemSelectedListener preSearchListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        mCurrentSortingBy = SortingBy.DATE;
                        startAnimation();
                        break;
                    case 1:
                        mCurrentSortingBy = SortingBy.RATING;
                        startAnimation();
                        break;
                    case 2:
                        mCurrentSortingBy = SortingBy.TITLE;
                        startAnimation();
                        break;
                }
                searchFor(mCurrentSortingBy, mCurrentSearchTerm);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        // After a search the list starts with relevance, so every other option sits one position
        // later than in the pre-search list.
        final AdapterView.OnItemSelectedListener postSearchListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        mCurrentSortingBy = SortingBy.RELEVANCE;
                        startAnimation();
                        break;
                    case 1:
                        mCurrentSortingBy = SortingBy.DATE;
                        startAnimation();
                        break;
                    case 2:
                        mCurrentSortingBy = SortingBy.RATING;
                        startAnimation();
                        break;
                    case 3:
                        mCurrentSortingBy = SortingBy.TITLE;
                        startAnimation();
                        break;
                }
                searchFor(mCurrentSortingBy, mCurrentSearchTerm);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        // Placeholder listener: the spinner delivers a selection event for its initial item, and
        // this listener answers that first event only by installing the real listener, so building
        // the spinner does not start a search by itself.
        mRecipeBoxSortingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mRecipeBoxSortingSpinner.setOnItemSelectedListener(postSearch ? postSearchListener : preSearchListener);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The IME action label uses KEYCODE_ENTER as its id, which is why the action check below
        // also accepts that code.
        mRecipeBoxSearchField.setImeActionLabel(getString(R.string.recipe_box_search_button), KeyEvent.KEYCODE_ENTER);
        mRecipeBoxSearchField.setTextColor(getResources().getColor(R.color.dark_text_color));
        mRecipeBoxSearchField.setHintTextColor(getResources().getColor(R.color.light_text_color));
        mRecipeBoxSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A non-empty query runs searchFor sorted by relevance; an empty query reloads the
                // whole box with the current sort and an empty term. In both cases the spinner is
                // rebuilt with the post-search entries.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_NULL) {
                    String query = v.getText().toString();
                    mCurrentSearchTerm = query;
                    startAnimation();
                    if (!"".equals(query)) {
                        searchFor(SortingBy.RELEVANCE, query);
                    } else {
                        performRequest(null, mCurrentSortingBy, mCurrentSearchTerm, false);
                    }
                    setupSortSpinner(true);
                }
                // false means the event triggers the listeners.
                // true will ignore them
                return false;
            }
        });
        mRecipeBoxSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, where the hint shows, is set in italics; typed text is set in the
                // normal face.
                mRecipeBoxSearchField.setTypeface(null, s.length() > 0 ? Typeface.NORMAL : Typeface.ITALIC);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding clears the bound fields, which the filter in each request relies on; both
        // subscriptions are then cancelled so no status change or response runs against the
        // destroyed view.
        unbinder.unbind();

        if (mUserStatusSubscription != null) {
            mUserStatusSubscription.unsubscribe();
        }

        if (mRecipeBoxSubscription != null) {
            mRecipeBoxSubscription.unsubscribe();
        }
    }

    /**
     * Hides the grid and starts the stirring animation; the null checks are there because callers
     * include runnables posted from background threads, which can run after the view is unbound.
     */
    private void startAnimation() {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }

        if (mStirLayout != null) {
            mStirLayout.setVisibility(View.VISIBLE);
            stirAnimation = (AnimationDrawable) mLoadingStirAnimationIV.getDrawable();
            stirAnimation.start();
        }
    }

    /**
     * Acts only after startAnimation has captured the drawable; it does not show the grid again,
     * which gotRecipes and the empty panels handle themselves.
     */
    private void stopAnimation() {
        if (stirAnimation != null && mStirLayout != null) {
            if (stirAnimation.isRunning()) {
                stirAnimation.stop();
            }
            mStirLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a click on the shared panel. A signed-in user seeing the empty-box message is sent
     * to the first drawer item of the host MainActivity. A logged-out user goes to sign-in with a
     * redirect extra. The empty-search panel is made non-clickable by setEmptySearch.
     */
    @OnClick(R.id.recipe_box_loggedout_container)
    void openSignInActivity()
    {
        // If the onNavigationItemSelected() overload is being called, this really should be in a
        // try catch block for a class cast exception. Navigation drawer may not be present?
        if (mIsSignedIn) {
            if ( mOrangeMessage.getVisibility() == View.VISIBLE ){
                MainActivity activity = ((MainActivity)getActivity());
                Crashlytics.log("onNavigationItemSelected(): call from RecipeBoxFragment");
                activity.onNavigationItemSelected(activity.navigationView.getMenu().getItem(0));
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("redirect", "RecipeBoxActivity");
            Intent intent = new Intent(getActivity(), SignInActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Recipes are saved only when some are shown, and the sort spinner state only after a
     * successful load; the keys match the ones loggedInBootstrap reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mRecipes != null && mRecipes.size() > 0) {
            outState.putSerializable("RECIPEBOXRECIPES", mRecipesBoxRecipes);
        }

        if (mSearchResultTotalCount != null) {
            outState.putInt("resultCount", mSearchResultTotalCount);
        }

        if (mRecipeBoxSortingSpinner != null && mCanStoreSpinner) {
            outState.putInt("SPINNER", mRecipeBoxSortingSpinner.getSelectedItemPosition());
            outState.putBoolean("SHOWRELEVANCE", mShowRelevance);
            outState.putString("CURRENTSEARCHTERM", mCurrentSearchTerm);
        }

        outState.putBoolean("IsSearchEmpty", mIsSearchEmpty);
        outState.putBoolean("FIRSTSEARCH", mFirstSearch);
        // Saved in every case; a null link is stored as null and read back as null.
        outState.putString("NEXTURL", mNextPage);
    }

    /**
     * Runs a new first-page query for a sort or a search term and replaces the list. Unlike
     * performRequest, it uses the SortingManager value and its own observer, which leaves
     * mIsLoadingData, mFirstSearch and mCanStoreSpinner unchanged.
     */
    void searchFor(SortingBy sortingBy, String searchTerm) {

        // Scrolls to the top first so the replacing results start at the first row.
        if (mRecipeAdapter.getItemCount() > 0) {
            mRecyclerView.scrollToPosition(0);
        }

        final String sort = getSortAsQueryParam(sortingBy);
        mAppendRecipes = false;

        mRecipeBoxSubscription = mRecipeBoxApiManager
                .get(getActivity(), null, sort, searchTerm)
                .map(convertRecipeBoxIntoRecipeList)
                .filter(new Func1<RecipeList, Boolean>() {
                    @Override
                    public Boolean call(RecipeList recipeList) {
                        return mRecyclerView != null && mLoggedoutContainer != null;
                    }
                })
                .subscribe(new Observer<RecipeList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        stopAnimation();
                        AllrecipesSpiceRequest.processErrorFromStatusCode(getActivity(), new SpiceException(e));
                    }

                    @Override
                    public void onNext(RecipeList recipeList) {
                        if (recipeList.getRecipes().size() > 0) {
                            mAppendRecipes = false;
                            // The next link is cleared before gotRecipes so a link left over from
                            // an earlier query is not reused; gotRecipes sets it again if this
                            // response carries one.
                            mNextPage = null;
                            gotRecipes(recipeList);
                        } else {
                            // A query with no matches shows the grey no-match panel and hides the
                            // search bar.
                            setHasOptionsMenu(true);
                            setEmptySearch();
                        }
                    }
                });
    }

    @NonNull
    private String getSortAsQueryParam(SortingBy sortingBy) {
        return mSortingManager.getSortAsQueryParam(sortingBy);
    }

    /**
     * Empty-search state: grey message shown, search bar hidden and panel not clickable; the flag
     * lets a restored instance show this panel again.
     */
    public void setEmptySearch() {
        mLoggedoutContainer.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mOrangeMessage.setVisibility(View.GONE);
        mGreyMessage.setVisibility(View.VISIBLE);
        mRecipeBoxSearchContainer.setVisibility(View.GONE);
        mLoggedoutContainer.setClickable(false);
        mIsSearchEmpty = true;
        stopAnimation();
    }

    /**
     * Fixes the requested orientation to the current one while still following the sensor within
     * it; a square or portrait display gets portrait.
     */
    void lockOrientation(){
        // TODO: Refactor this to a reusable utility method?
        if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Derives the orientation from the default display size: for example, 1080 by 1920 is
     * portrait, 1920 by 1080 is landscape, and equal sides count as square.
     */
    private int getScreenOrientation(){
        Display getOrient = getActivity().getWindowManager().getDefaultDisplay();
        int orientation;

        if(getOrient.getWidth()==getOrient.getHeight()){
            orientation = Configuration.ORIENTATION_SQUARE;
        } else{
            if(getOrient.getWidth() < getOrient.getHeight()){
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }

        return orientation;
    }

    @Override
    public void openProfile(IUserBase user) {
        mProfileOpener.openProfile(user);
    }

    /**
     * Opens the recipe screen for a grid item only if the item exists and has a non-empty title;
     * the id is stored as the current recipe before the screen starts.
     */
    @Override
    public void openRecipe(final int position, boolean autoPlay) {
        Recipe recipe = mRecipeAdapter.getItem(position);

        if(recipe != null && !"".equals(recipe.getTitle())){
            SharedPrefsManager.get(getActivity()).setCurrentRecipeId(recipe.getRecipeId());
            Intent intent = new Intent(getActivity(), RecipeActivity.class);
            Bundle args = new Bundle();
            args.putSerializable("recipe.Recipe", recipe);
            args.putBoolean(ARGS_IS_FAVORITE_RECIPE, true);
            intent.putExtras(args);
            startActivity(intent);
        }
    }

    /**
     * Reads every row of the old favorites table on a background thread, turns each row into a
     * Recipe and hands the list to the UI thread. The description column fills both the
     * description and the title, and the review count is set to -1.
     */
    public class MigratedDataRunnable implements Runnable {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            final String myPath = ExtractFavoritesService.DB_PATH_FREE + ExtractFavoritesService.DB_NAME;
            final SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("ds_favorite");

            String[] sqlSelect = {
                    "recipe_type_id", "recipe_specific_id",

            };

            final Cursor c = qb.query(db, null, null, null, null, null,  null);
            final List<Recipe> migrated = new ArrayList<>();

            try {
                // An empty table clears the migration flag and shows the logged-out panel in place
                // of the grid and the sign-in banner.
                if (c.getCount() == 0) {
                    SharedPrefsManager.get(getActivity()).setHasMigratedData(false);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.setVisibility(View.GONE);
                            mLoggedoutContainer.setVisibility(View.VISIBLE);
                            mSigninLayout.setVisibility(View.GONE);
                        }
                    });
                }

                if (c.moveToFirst()) {

                    do {
                        Recipe recipe = new Recipe();
                        Photo photo = new Photo();
                        photo.setUrlString(c.getString(c.getColumnIndex("image_url")));
                        recipe.setPhoto(photo);
                        recipe.setDescription(c.getString(c.getColumnIndex("description")));
                        recipe.setRecipeId(c.getInt(c.getColumnIndex("recipe_specific_id")));
                        recipe.setRecipeUrl(c.getString(c.getColumnIndex("url")));
                        recipe.setReviewCount(-1);
                        recipe.setTitle(c.getString(c.getColumnIndex("description")));
                        recipe.setRatingAverage(c.getDouble(c.getColumnIndex("rating")));

                        migrated.add(recipe);

                    } while (c.moveToNext());
                }
            } finally {

                // The cursor and the database are closed even if reading fails; the UI update then
                // replaces mRecipes with whatever rows were read, which may be none.
                c.close();
                db.close();

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRecipes.clear();
                        mRecipes.addAll(migrated);
                        mRecipeAdapter.setData(mRecipes);
                        if(mSigninLayout!=null){
                            mSigninLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Observer for performRequest and restored state. A non-empty list goes to gotRecipes and
     * allows the spinner state to be saved; an empty one shows the empty-box panel. Either way the
     * first search is over and the refresh flag is cleared. Completion and errors stop the
     * animation and clear mIsLoadingData so endless scrolling can request again.
     */
    Observer<RecipeList> recipeListObserver = new Observer<RecipeList>(){

        @Override
        public void onCompleted() {
            stopAnimation();
            mIsLoadingData = false;
        }

        @Override
        public void onError(Throwable e) {
            stopAnimation();
            // The error is wrapped and passed to the shared status-code error handler.
            AllrecipesSpiceRequest.processErrorFromStatusCode(getActivity(), new SpiceException(e));
            mIsLoadingData = false;
        }

        @Override
        public void onNext(RecipeList recipeList) {

            if (recipeList.getRecipes().size() > 0) {
                mCanStoreSpinner = true; // the spinner state is only saved once recipes have actually been loaded
                gotRecipes(recipeList);
            } else {
                setHasOptionsMenu(true);
                stopAnimation();
                showEmptyMessage();
            }
            mFirstSearch = false;
            mSharedPrefs.setShouldRefreshRecipeBox(false);
        }
    };


    /**
     * Thread for polling the old database: it is started in loggedInBootstrap and quit when the
     * table empties or in onDestroy, and onResume checks whether it is alive to decide whether to
     * poll.
     */
    private HandlerThread mHandlerThread = new HandlerThread(ExtractFavoritesService.TAG);
    /**
     * Replaced by a handler on mHandlerThread's looper when migration polling starts, so the
     * polling runnable runs off the main thread.
     */
    private Handler mFavoritesHandler = new Handler();

    /**
     * Runs on mHandlerThread and checks whether the old favorites table still has rows. If it is
     * empty, the UI thread hides the banner and loads the server list, and polling stops;
     * otherwise the check is queued again after 2000 ms.
     */
    final Runnable mFavoritesUpdateRunnable = new Runnable() {
        public void run() {
            //    querying the old sql to see if it is still alive
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            final String myPath = ExtractFavoritesService.DB_PATH_FREE + ExtractFavoritesService.DB_NAME;
            final SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("ds_favorite");
            String[] sqlSelect = {
                    "recipe_type_id", "recipe_specific_id",

            };
            final Cursor c = qb.query(db, null, null, null, null, null,  null);
            try {
                if (c.getCount() == 0) {
                    // no favorites left in the old database, stop polling.

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSigninLayout.setVisibility(View.GONE);
                            startAnimation(); //put the animation
                            performRequest(null, mCurrentSortingBy, mCurrentSearchTerm, false); //loads the data from BE
                        }
                    });

                    mFavoritesHandler.removeCallbacks(mFavoritesUpdateRunnable);
                    mHandlerThread.quit();

                } else {

                    mFavoritesHandler.postDelayed(mFavoritesUpdateRunnable, 2000);
                }
            } finally {
                c.close();
                db.close();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The profile opener is tied to the host activity and is what openProfile delegates to.
        mProfileOpener = new ProfileOpener(activity);
    }
}
