/*
 * Shows a paged, staggered grid of the recipes a given user has made, driven by
 * ProfileIMadeItPresenter, which fetches pages and calls back setIMadeIt or
 * showImadeItLoadingError. onCreate builds the presenter from the user id argument and the stored
 * user id. onCreateView wires the adapter, layout manager and endless-scroll listener, then either
 * shows the list already held or starts the first load with the stir animation. The accumulated
 * list in madeRecipes is handed to the host IAppbarView on save and merged back into the saved
 * bundle in the next onCreateView. The presenter's subscriptions are cleared on every pause.
 */
package com.norvivia.spinner.free.profile;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.norvivia.spinner.free.IAppbarView;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.adapters.OpenProfile;
import com.norvivia.spinner.free.adapters.OpenRecipe;
import com.norvivia.spinner.free.adapters.RecipeRecyclerViewAdapter;
import com.norvivia.spinner.free.api.ProfileApiManager;
import com.norvivia.spinner.free.fragments.BaseFragment;
import com.norvivia.spinner.free.helpers.RecipeOpener;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.EventTracking;
import com.norvivia.spinner.free.models.IUserBase;
import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.models.ScreenTracking;
import com.norvivia.spinner.free.utils.StaggeredGridEndlessScrollListener;
import com.norvivia.spinner.free.settings.analytics.TrackingUtils;
import com.norvivia.spinner.free.views.EmptyRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class ProfileIMadeItFragment extends BaseFragment implements IMadeItView,
        IStirAnimation, OpenProfile, OpenRecipe {

    /**
     * Reports this page to screen tracking under the TOOLS screen.
     */
    @Override
    public com.norvivia.spinner.free.settings.analytics.ScreenTracking.Screen getScreen() {
        return com.norvivia.spinner.free.settings.analytics.ScreenTracking.Screen.TOOLS;
    }

    public static final String TAG = ProfileIMadeItFragment.class.getSimpleName();

    public static final String ARG_USER_ID = "arg.user.id";

    /**
     * Recipes from every page received so far, with duplicates removed in setIMadeIt; used to
     * refill the grid in onResume and after recreation.
     */
    private List<Recipe> madeRecipes = new ArrayList<>();
    private int userId;
    ImageView mLoadingStirAnimationIV;
    EmptyRecyclerView mRecyclerView;
    RelativeLayout mStirLayout;
    private ProfileOpener mProfileOpener;
    /**
     * Keeps the endless-scroll listener to one page request at a time; it is set before each
     * scroll-triggered request and cleared when either a result or an error comes back.
     */
    private boolean mIsLoadingData = false;
    private RecipeOpener mRecipeOpener;
    private ProfileIMadeItPresenter presenter;

    /**
     * Mirrors the host app bar state; toggleAnimationLayout uses it to pick the stir layout's top
     * margin.
     */
    private boolean toolbarExpanded = true;
    private AnimationDrawable stirAnimation;

    private RecipeRecyclerViewAdapter mRecipeAdapter;
    IAppbarView mCallback;

    /**
     * The user id goes into the arguments so onCreate can read it back after the system recreates
     * the fragment.
     */
    public static ProfileIMadeItFragment newInstance(int userId) {
        ProfileIMadeItFragment fragment = new ProfileIMadeItFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_USER_ID, userId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing argument falls back to 0, which the presenter then compares against the stored
        // user id.
        userId = getArguments().getInt(ARG_USER_ID, 0);

        mRecipeOpener = new RecipeOpener(getActivity());
        mProfileOpener = new ProfileOpener(getActivity());
        // The presenter compares the viewed user id with the signed-in user's stored id to choose
        // the endpoint, and reports back to this fragment as IMadeItView.
        presenter = new ProfileIMadeItPresenter(
                userId,
                SharedPrefsManager.get(getActivity()).getUserId(),
                ProfileApiManager.getInstance(getActivity()),
                this
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The host keeps the list saved by onSaveInstanceState. It is copied into
        // savedInstanceState only when the system also supplied one, so the restore below runs
        // only on recreation with a saved state.
        if (mCallback != null) {
            Bundle bundle = mCallback.getDataState(TAG);
            if (bundle != null && savedInstanceState != null)
                savedInstanceState.putAll(bundle);
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile_imadeit, container, false);

        ButterKnife.bind(this, view);
        mRecyclerView = view.findViewById(R.id.recipe_recycler_view);
        mStirLayout = view.findViewById(R.id.stir_relativeLayout);
        mLoadingStirAnimationIV = view.findViewById(R.id.animation_imageView);
        String contentType = EventTracking.profileContentType(getActivity(), false, userId);
        // The adapter starts empty; this fragment serves as both the OpenProfile and the
        // OpenRecipe handler.
        mRecipeAdapter = new RecipeRecyclerViewAdapter(getActivity(), new ArrayList<Recipe>(),
                getActivity().getSupportFragmentManager(), this, this, contentType);
        mRecyclerView.setAdapter(mRecipeAdapter);

        if (savedInstanceState != null) {
            // The key matches the one written in onSaveInstanceState. An absent entry becomes an
            // empty list, so loadImadeIt fetches from the server.
            madeRecipes = (List<Recipe>) savedInstanceState.getSerializable("IMADEITS");

            if (madeRecipes == null) madeRecipes = new ArrayList<>();
        }

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                getResources().getInteger(R.integer.column_count),
                StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.clearOnScrollListeners();

        mRecyclerView.addOnScrollListener(new StaggeredGridEndlessScrollListener(layoutManager) {
            @Override
            protected void onLoadAdditionalData() {
                // Drops scroll-end events while a page is still loading, so the same next link is
                // not requested twice.
                if (!mIsLoadingData) {
                    mIsLoadingData = true;
                    presenter.loadMoreImadeIt();
                }

            }
        });

        // Must run after the adapter and the stir views are bound above, since both branches use
        // them.
        loadImadeIt();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement IAppbarView; otherwise this fails at attach with a
        // readable ClassCastException.
        try {
            mCallback = (IAppbarView) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IAppbarView");
        }
    }

    /**
     * A non-empty list is shown directly. Otherwise the grid is emptied, the first page is
     * requested with a null url (the presenter's default endpoint), and the stir animation stays
     * on until setIMadeIt hides it.
     */
    private void loadImadeIt() {
        if (madeRecipes != null && madeRecipes.size() != 0) {
            hideSpoonAnimation();
            mRecipeAdapter.setData(madeRecipes);
        } else {
            hideGridView();
            presenter.loadImadeIt(null);
            showSpoonAnimation();
        }
    }

    private void hideGridView() {
        mRecipeAdapter.clearData();
        mRecipeAdapter.notifyDataSetChanged();
    }

    private void showSpoonAnimation() {
        // The margin is applied before showing, so the spinner is placed for the current app bar
        // state.
        toggleAnimationLayout();
        mStirLayout.setVisibility(View.VISIBLE);
        // The image's drawable must be an AnimationDrawable; the cast throws otherwise.
        stirAnimation = (AnimationDrawable) mLoadingStirAnimationIV.getDrawable();
        stirAnimation.start();
    }

    @Override
    public void hideSpoonAnimation() {
        // The null checks let the presenter call this before the views have been bound.
        if (mStirLayout != null)
            mStirLayout.setVisibility(View.GONE);
        if (mLoadingStirAnimationIV != null) {
            stirAnimation = (AnimationDrawable) mLoadingStirAnimationIV.getDrawable();
            stirAnimation.stop();
        }
    }

    @Override
    public void setIMadeIt(List<Recipe> imadeItRecipes) {
        // Cleared first so the scroll listener can request the next page.
        mIsLoadingData = false;

        hideSpoonAnimation();

        if (imadeItRecipes.size() == 0) {
            showEmptyListMessage(R.string.empty_recipes_made_list);
        } else {
            if (madeRecipes != null && !madeRecipes.contains(imadeItRecipes.get(0))) {
                madeRecipes.addAll(imadeItRecipes);
                //Making sure we have no duplicates
                madeRecipes = new ArrayList<>(new LinkedHashSet<>(madeRecipes));

                updateGridView(imadeItRecipes);
            }
        }
    }

    private void showEmptyListMessage(int messageId) {
    }

    private void updateGridView(List<Recipe> recipes) {
        mRecipeAdapter.addData(recipes);
    }

    @Override
    public void showImadeItLoadingError() {
        // Only re-enables paging, so a later onLoadAdditionalData can request again.
        mIsLoadingData = false;
    }

    @Override
    public void openProfile(IUserBase user) {
        mProfileOpener.openProfile(user);
    }

    @Override
    public void openRecipe(int recipeIndex, boolean isImadeIt) {
        Recipe selectedRecipe = this.mRecipeAdapter.getItem(recipeIndex);
        if (selectedRecipe != null) mRecipeOpener.goToRecipe(selectedRecipe, isImadeIt);
    }

    private void restoreList(List<Recipe> imadeit) {
        hideSpoonAnimation();
        mRecipeAdapter.setData(imadeit);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the presenter's subscriptions so no page result reaches this fragment while it is
        // paused. onResume does not restart these loads; it only redisplays madeRecipes.
        presenter.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refills the adapter from the accumulated list when returning to the fragment.
        if (madeRecipes != null && madeRecipes.size() > 0)
            restoreList(madeRecipes);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCallback != null && madeRecipes != null && madeRecipes.size() > 0) {
            Bundle dataState = new Bundle();
            dataState.putSerializable("IMADEITS", (Serializable) madeRecipes);
            mCallback.saveDataState(TAG, dataState);
        }
    }

    @Override
    public void toggleLayoutOffset(boolean isOffset) {
        toolbarExpanded = isOffset;
        toggleAnimationLayout();
    }

    private void toggleAnimationLayout() {
        if (mStirLayout != null) {
            int headerHeight = (int) getResources().getDimension(R.dimen.collapsing_header_max);
            int toolbarHeight = (int) getResources().getDimension(R.dimen.custom_tab_height);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mStirLayout.getLayoutParams();
            // When expanded, the layout is pulled up by the header height minus the toolbar
            // height. For example, 200 and 56 give a top margin of -144; when collapsed the margin
            // is 0.
            int animationTopMargin = toolbarExpanded ? -(headerHeight - toolbarHeight) : 0;
            rlp.setMargins(0, animationTopMargin, 0, 0);
            mStirLayout.setLayoutParams(rlp);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed())
            updateTracking();
    }

    private void updateTracking() {
        // Checked again because updateTracking reads the current hint rather than the argument.
        if (getUserVisibleHint()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {

                ScreenTracking tracking = new ScreenTracking();
                String pageName = tracking.profilePageName(activity, "imadeit", userId);
                TrackingUtils.get(activity).addEvent("Tools", pageName, TrackingUtils.profileContentType(activity, false, this.userId), new HashMap<String, Object>());
                tracking.setContentType("Tools");
                tracking.track(activity, pageName);
            }
        }
    }
}
