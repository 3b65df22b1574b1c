/*
 * Shows the recipes of one collection in a staggered grid and loads further pages as the user
 * scrolls. The collection comes from the fragment arguments, and onCreate builds a
 * CollectionPresenter that fetches pages and reports back through the ICollectionView methods,
 * such as setCollection and the spoon animation pair. The host activity must implement
 * IBottomSheetFavoritesView, because loading, adding and deleting all report to it. Delete
 * controls appear only when the signed-in user id equals the creator's id, and a delete request
 * goes to the activity rather than straight to the presenter.
 */
package com.norvivia.spinner.free.collection;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.adapters.DeleteRecipe;
import com.norvivia.spinner.free.adapters.OpenProfile;
import com.norvivia.spinner.free.adapters.OpenRecipe;
import com.norvivia.spinner.free.adapters.RecipeRecyclerViewAdapter;
import com.norvivia.spinner.free.api.ProfileApiManager;
import com.norvivia.spinner.free.fragments.BaseFragment;
import com.norvivia.spinner.free.fragments.ProcessingDialog;
import com.norvivia.spinner.free.helpers.RecipeOpener;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.Collection;
import com.norvivia.spinner.free.models.IUserBase;
import com.norvivia.spinner.free.models.Item;
import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.models.ScreenTracking;
import com.norvivia.spinner.free.profile.ProfileOpener;
import com.norvivia.spinner.free.utils.StaggeredGridEndlessScrollListener;
import com.norvivia.spinner.free.settings.analytics.TrackingUtils;
import com.norvivia.spinner.free.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionFragment extends BaseFragment implements
        ICollectionView,
        OpenProfile,
        OpenRecipe,
        DeleteRecipe {

    @Override
    public com.norvivia.spinner.free.settings.analytics.ScreenTracking.Screen getScreen() {
        return com.norvivia.spinner.free.settings.analytics.ScreenTracking.Screen.TOOLS;
    }

    public static final String TAG = "CollectionFragment";

    /**
     * Bundle key under which newInstance stores the Serializable collection that onCreate reads
     * back.
     */
    public static final String ARG_COLLECTION = "arg.collection";

    private Collection collection;

    CollectionPresenter collectionPresenter;

    RecipeOpener recipeOpener;
    ProfileOpener profileOpener;

    RecipeRecyclerViewAdapter recipesRecyclerViewAdapter;

    @Nullable
    @BindView(R.id.stir_layout)
    RelativeLayout mStirLayout;
    @Nullable
    @BindView(R.id.animation_imageView)
    ImageView mLoadingStirAnimationIV;
    AnimationDrawable stirAnimation;

    @Nullable
    @BindView(R.id.collection_recipes_recycler_view)
    EmptyRecyclerView collectionRecipesRecyclerView;

    @Nullable
    @BindView(R.id.collection_empty_view)
    LinearLayout mEmptyView;

    /**
     * Host activity, cast in onAttach; the view callbacks use it to show or hide the bottom sheet,
     * to report loaded ids and to start deletions.
     */
    IBottomSheetFavoritesView mCallback;

    /**
     * Required public empty constructor
     */
    public CollectionFragment() {}

    /**
     * onCreate reads the collection from ARG_COLLECTION, so the fragment needs arguments built
     * this way before it is created.
     */
    public static CollectionFragment newInstance(Collection collection) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COLLECTION, collection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        collection = (Collection) getArguments().getSerializable(ARG_COLLECTION);

        // Passing savedInstanceState lets the presenter restore the pages it had already fetched
        // when the fragment is recreated.
        collectionPresenter = new CollectionPresenter(
                collection.getCollectionId(),
                ProfileApiManager.getInstance(getActivity()),
                this,
                savedInstanceState);

        recipeOpener = new RecipeOpener(getActivity());
        profileOpener = new ProfileOpener(getActivity());

        updateTracking();
    }

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_collection, container, false);
        ButterKnife.bind(this, rootView);

        // A collection without a creator counts as public; otherwise the creator id is compared
        // with the stored user id, and the adapter receives the resulting label.
        String collectionType = collection.getCreator() != null &&  collection.getCreator().getUserId() == SharedPrefsManager.get(getContext()).getUserId() ?
                "Private Profile" : "Public Profile";

        recipesRecyclerViewAdapter = new RecipeRecyclerViewAdapter(
                getActivity(),
                new ArrayList<>(),
                getActivity().getSupportFragmentManager(),
                this,
                this,
                collectionType);

        boolean userOwnsCollection = collection.getCreator() != null &&
                (SharedPrefsManager.get(getActivity()).getUserId() == collection.getCreator().getUserId());

        recipesRecyclerViewAdapter.setShouldShowDelete(userOwnsCollection);

        // Only owners get a deleter; for others the adapter has delete hidden and no deleter set.
        if (userOwnsCollection) {
            recipesRecyclerViewAdapter.setRecipeDeleter(this);
        }

        collectionRecipesRecyclerView.setAdapter(recipesRecyclerViewAdapter);

        // The column count comes from a resource, so it can differ per device configuration.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                getResources().getInteger(R.integer.column_count), OrientationHelper.VERTICAL);
        collectionRecipesRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        // Restored data is shown without a network call; otherwise page 1 is requested. This runs
        // after setAdapter because setCollection writes into the adapter.
        if (collectionPresenter.hasSavedData()) {
            collectionPresenter.loadSavedData();
        } else {
            collectionPresenter.loadCollectionRecipes(collection.getCollectionId(), 1);
        }

        prepareViewForCollection();

        // Clearing first keeps a recreated view from stacking several endless-scroll listeners,
        // each of which would ask for more pages.
        collectionRecipesRecyclerView.clearOnScrollListeners();
        collectionRecipesRecyclerView.addOnScrollListener(new StaggeredGridEndlessScrollListener(staggeredGridLayoutManager) {
            @Override
            protected void onLoadAdditionalData() {
                // The presenter ignores this while a request is still running, so fast scrolling
                // does not start overlapping loads.
                collectionPresenter.loadMoreCollectionRecipes();
            }
        });

        return rootView;
    }

    // Callback Activity has to implement this interface
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails at attach time with a readable message instead of at the first callback.
        try {
            mCallback = (IBottomSheetFavoritesView) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IBottomSheetFavoritesView");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes its page, flag and lists into the same bundle that onCreate later
        // hands back to it.
        collectionPresenter.onSaveInstanceState(outState);

        super.onSaveInstanceState(outState);
    }

    private void prepareViewForCollection() {
        collectionRecipesRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCollectionName(final String name) {
        // For a nested collection the action bar keeps its current title.
        if (TextUtils.isEmpty(collection.getNestedName())) {
            // This is a parent collection, update the title
            setActionBarTitle(((AppCompatActivity) getActivity()).getSupportActionBar(), name);
        }
    }

    @Override
    public void setCollection(final List<Recipe> recipes, final List<Item> items, final List<Integer> totalAllrecipeIdsInCollection) {
        // The adapter is empty only on the first delivery, from page 1 or restored data, so the
        // activity gets the full id list then; later pages only replace the adapter data with the
        // presenter's accumulated list.
        if (recipesRecyclerViewAdapter.getItemCount() == 0) {
            mCallback.onCollectionLoaded(totalAllrecipeIdsInCollection);
        }

        recipesRecyclerViewAdapter.setData(recipes);
    }

    @Override
    public void showSpoonAnimation() {
        // The empty view is detached while loading so its message does not show under the
        // animation.
        mCallback.hideBottomSheet();
        collectionRecipesRecyclerView.setEmptyView(null);
        mStirLayout.setVisibility(View.VISIBLE);
        // The image view's drawable must be an AnimationDrawable for this cast.
        stirAnimation = (AnimationDrawable) mLoadingStirAnimationIV.getDrawable();
        stirAnimation.start();
    }

    @Override
    public void hideSpoonAnimation() {
        // The empty view is attached again so an empty result shows its message.
        mCallback.showBottomSheet();
        collectionRecipesRecyclerView.setEmptyView(mEmptyView);
        if (mStirLayout != null) {
            mStirLayout.setVisibility(View.GONE);
        }
        if (mLoadingStirAnimationIV != null) {
            stirAnimation = (AnimationDrawable) mLoadingStirAnimationIV.getDrawable();
            stirAnimation.stop();
        }
    }

    @Override
    public void showLoadingError() {
    }

    @Override
    public void addRecipeToCollection(BottomSheetFavoritesViewModel recipeToAdd) {
        // The adapter is updated at once, and the presenter also inserts at index 0, so its item
        // list keeps the same order as the adapter.
        recipesRecyclerViewAdapter.addRecipeToTop(recipeToAdd.getItem().getRecipeSummary());
        collectionRecipesRecyclerView.smoothScrollToPosition(0);
        collectionPresenter.addRecipe(recipeToAdd.getItem());
        final ProcessingDialog dialog = ProcessingDialog.newInstance(ProcessingDialog.State.SUCCESS, "Recipe added to Collection");
        dialog.show(getActivity().getSupportFragmentManager(), "processing");
        // The confirmation closes itself after 1000 ms; dismissAllowingStateLoss still closes it
        // if the activity has already saved its state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismissAllowingStateLoss();
            }
        }, 1000);
    }

    @Override
    public void deleteRecipeFromCollection(int recipeId) {
        // The recipe leaves the adapter at once, and the presenter's item list is updated to
        // match.
        recipesRecyclerViewAdapter.removeRecipeWithId(recipeId);
        collectionPresenter.deleteRecipe(recipeId);
        final ProcessingDialog dialog = ProcessingDialog.newInstance(ProcessingDialog.State.SUCCESS_REMOVED, "Recipe removed from Collection");
        dialog.show(getActivity().getSupportFragmentManager(), "processing");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismissAllowingStateLoss();
            }
        }, 1000);
    }

    @Override
    public void openProfile(IUserBase user) {
        profileOpener.openProfile(user);
    }

    @Override
    public void openRecipe(int recipeIndex, boolean autoPlay) {
        // The index is a position in the adapter; a null result is skipped without opening
        // anything.
        Recipe recipe = recipesRecyclerViewAdapter.getItem(recipeIndex);

        if (recipe != null) {
            recipeOpener.goToRecipe(recipe, autoPlay);
        }
    }

    @Override
    public void deleteRecipe(int recipeId) {
        // A result of -1 means no loaded item holds this recipe, and nothing happens. Otherwise
        // the activity receives the recipe id, the saved item id and the photo URL.
        int savedItemId = collectionPresenter.getSavedItemIdForRecipeId(recipeId);
        String photoUrl = collectionPresenter.getPhotoUrlForRecipeId(recipeId);
        if (savedItemId != -1) {
            mCallback.deleteRecipeFromCollectionWithSavedItemId(recipeId, savedItemId, photoUrl);
        }
    }

    private void updateTracking() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            int collectionId = collection.getCollectionId();
            // A missing creator gives account id 0, which also goes into the path and the content
            // type.
            int accountId = collection.getCreator() != null ? collection.getCreator().getUserId() : 0;

            String trackingPath;
            // For collection 7, a signed-in user 42 viewing their own collection gives
            // "collections/7", and viewing user 15's collection gives "15/collections/7".
            if (accountId == SharedPrefsManager.get(activity).getUserId()) {
                // My profile
                trackingPath = "collections/" + collectionId;
            } else {
                // Public profile
                trackingPath = accountId + "/collections/" + collectionId;
            }

            // The event carries an empty map of extra content values.
            HashMap<String, Object> contentStrings = new HashMap<>();
            TrackingUtils.get(activity).addEvent("Tools",
                    trackingPath,
                    TrackingUtils.profileContentType(activity, false, accountId),
                    contentStrings);

            ScreenTracking tracking = new ScreenTracking();
            tracking.setContentType("Tools");
            tracking.track(activity, trackingPath);
        }
    }
}
