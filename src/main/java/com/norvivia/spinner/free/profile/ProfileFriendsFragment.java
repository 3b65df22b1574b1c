/*
 * Shows a user's "following" and "followers" lists in two recycler views, only one visible at a
 * time, switched through the tab view's listener callbacks. Both lists page through network
 * requests run by one SpiceManager, which is started in onStart and told to stop in onStop. The
 * metadata of the last page received for a list sets the next page number and decides whether
 * scrolling loads more. Responses land in whichever list is selected when they arrive. The
 * selected tab, the metadata and the loaded items are kept through the host activity and merged
 * back when the view is recreated, and a request still pending for the shown list is reattached.
 */
package com.norvivia.spinner.free.profile;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivia.spinner.free.IAppbarView;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.adapters.OpenProfile;
import com.norvivia.spinner.free.adapters.UserRecyclerViewAdapter;
import com.norvivia.spinner.free.api.ProfileApiManager;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.FollowList;
import com.norvivia.spinner.free.models.IUserBase;
import com.norvivia.spinner.free.models.MetaData;
import com.norvivia.spinner.free.models.ScreenTracking;
import com.norvivia.spinner.free.models.User;
import com.norvivia.spinner.free.requests.AllrecipesSpiceRequest;
import com.norvivia.spinner.free.requests.FollowersRequest;
import com.norvivia.spinner.free.requests.FollowingRequest;
import com.norvivia.spinner.free.services.ARSpiceService;
import com.norvivia.spinner.free.utils.FollowingManager;
import com.norvivia.spinner.free.utils.StaggeredGridEndlessScrollListener;
import com.norvivia.spinner.free.settings.analytics.TrackingUtils;
import com.norvivia.spinner.free.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observer;

public class ProfileFriendsFragment extends Fragment implements
        IStirAnimation, FriendsTabView.FriendsTabViewListener, OpenProfile {

    /**
     * Read in onCreate; when it is missing the user id falls back to 0.
     */
    public static final String ARG_USER_ID = "arg.user.id";
    /**
     * On a fresh view, any stored value other than -1 opens the followers tab, so both 0 and 1
     * select followers.
     */
    private static final String ARG_DEFAULT_SUB_TAB = "arg.default.sub.tab";

    /**
     * Also the key under which the host activity keeps this fragment's state bundle.
     */
    private static final String TAG = "ProfileFriendsFragment";

    /**
     * Keys inside the bundle handed to the host in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String IS_SHOWING_FOLLOWING_KEY = "is_showing_following";
    private static final String FOLLOWING_RESULTS_KEY = "following_results";
    private static final String FOLLOWERS_RESULTS_KEY = "followers_results";
    private static final String FOLLOWING_METADATA_KEY = "following_metadata";
    private static final String FOLLOWERS_METADATA_KEY = "followers_metadata";

    /**
     * Request cache keys, one per list; wireUpPendingRequests uses them to find a request that is
     * still running after the view is recreated.
     */
    private static final String FOLLOWING_REQUEST_CACHE_KEY = "following_request";
    private static final String FOLLOWERS_REQUEST_CACHE_KEY = "followers_request";

    @BindView(R.id.following_recycler_view)
    RecyclerView followingRecyclerView;
    @BindView(R.id.followers_recycler_view)
    RecyclerView followersRecyclerView;

    @Nullable
    @BindView(R.id.profile_friends_tab_view)
    FriendsTabView friendsTabView;

    @Nullable
    @BindView(R.id.stir_relativeLayout)
    RelativeLayout stirLayout;
    @Nullable
    @BindView(R.id.animation_imageView)
    ImageView loadingStirAnimationIV;
    @Nullable
    @BindView(R.id.animation_text)
    TextView loadingStirAnimationText;

    /**
     * Host activity, set in onAttach; it stores and returns the saved list state under TAG.
     */
    IAppbarView mCallback;

    private AnimationDrawable stirAnimation;

    /**
     * Shared by both lists' requests and by pending-request reattachment.
     */
    protected SpiceManager spiceManager = new SpiceManager(ARSpiceService.class);
    /**
     * Latest request issued for either list; switching tabs cancels it.
     */
    private AllrecipesSpiceRequest currentRequest;

    /**
     * Besides visibility, this decides which adapter and which metadata field a response updates,
     * and which cache key is reattached.
     */
    private boolean isShowingFollowing = true;
    /**
     * Null means this list has no page yet, so selecting its tab loads page 1; otherwise its page
     * number is the base for the next request.
     */
    private MetaData followingMetadata;
    private UserRecyclerViewAdapter followingAdapter;

    private MetaData followersMetadata;
    private UserRecyclerViewAdapter followersAdapter;

    /**
     * Keeps the endless scroller from issuing another page request while one is running; set in
     * performRequest and cleared on success or failure.
     */
    private boolean isLoadingData = false;
    private int userId;

    /**
     * Starts true; toggleAnimationLayout reads it to choose the loading overlay's top margin.
     */
    private boolean toolbarExpanded = true;

    /**
     * Both values go into the arguments bundle, so they survive re-creation of the fragment.
     */
    public static ProfileFriendsFragment newInstance(int userId, int subTab) {
        ProfileFriendsFragment fragment = new ProfileFriendsFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_USER_ID, userId);
        args.putInt(ARG_DEFAULT_SUB_TAB, subTab);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getInt(ARG_USER_ID, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Merge the state kept by the host activity into the restored state, if there is one
        if (null != mCallback) {
            // The host bundle is merged only when the system also passed a restored state; on a
            // fresh creation it is ignored.
            Bundle savedData = mCallback.getDataState(TAG);

            if (null != savedData && savedInstanceState != null) {
                savedInstanceState.putAll(savedData);
            }
        }

        View v = inflater.inflate(R.layout.fragment_profile_friends, container, false);
        ButterKnife.bind(this, v);

        // The fragment instance can outlive its view, so metadata is cleared on a fresh creation
        // to make the next tab selection load page 1 again.
        if (savedInstanceState == null) {
            followingMetadata = null;
            followersMetadata = null;
        }

        // The second argument is true only when there is no restored state.
        friendsTabView.setEventListener(this, savedInstanceState == null);

        // Loads the user only to label the two tab buttons with counts; errors are ignored and the
        // labels stay as they were.
        ProfileApiManager.getInstance(getActivity())
                .getUser(userId)
                .subscribe(new Observer<User>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                               }

                               @Override
                               public void onNext(User user) {
                                   // The user may arrive after the fragment has been detached,
                                   // when getActivity and getString are no longer usable.
                                   if (!isAdded() || getActivity() == null) {
                                       return;
                                   }
                                   friendsTabView.followersButton.setText(
                                           getActivity().getString(R.string.friends_followers)
                                                   + " " + Utils.truncateNumber(user.getFollowersCount()));
                                   friendsTabView.followingButton.setText(
                                           getActivity().getString(R.string.friends_following)
                                                   + " " + Utils.truncateNumber(user.getFollowingCount()));
                               }
                           }
                );

        loadingStirAnimationText.setText(getString(R.string.loading_friends));

        // Computed once and shared by both adapters.
        String contentType = TrackingUtils.profileContentType(getActivity(), false, userId);

        prepareRecyclerView(followingRecyclerView);
        followingAdapter = new UserRecyclerViewAdapter(getActivity(), new ArrayList<>(), this, contentType);
        followingRecyclerView.setAdapter(followingAdapter);

        prepareRecyclerView(followersRecyclerView);
        followersAdapter = new UserRecyclerViewAdapter(getActivity(), new ArrayList<>(), this, contentType);
        followersRecyclerView.setAdapter(followersAdapter);

        // Both adapters were just created empty; here they are refilled from the bundle, and the
        // tab and visibility are restored without issuing a new request.
        if (savedInstanceState != null) {
            isShowingFollowing = savedInstanceState.getBoolean(IS_SHOWING_FOLLOWING_KEY);
            followingMetadata = (MetaData) savedInstanceState.getSerializable(FOLLOWING_METADATA_KEY);
            followersMetadata = (MetaData) savedInstanceState.getSerializable(FOLLOWERS_METADATA_KEY);
            followingAdapter.setItems((ArrayList) savedInstanceState.getSerializable(FOLLOWING_RESULTS_KEY));
            followersAdapter.setItems((ArrayList) savedInstanceState.getSerializable(FOLLOWERS_RESULTS_KEY));

            if (isShowingFollowing) {
                friendsTabView.setFollowingSelected();
                prepareViewForFollowing();
            } else {
                friendsTabView.setFollowersSelected();
                prepareViewForFollowers();
            }

            // Checks only the shown list's cache key, so a request still running for the other
            // list is not reattached.
            wireUpPendingRequests();
        } else if (getArguments().getInt(ARG_DEFAULT_SUB_TAB, -1) != -1) {
            friendsTabView.setFollowersSelected();
            onShowFollowers();
        }

        return v;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // A host that is not an IAppbarView fails right away with a message naming the
            // activity.
            mCallback = (IAppbarView) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IAppbarView");
        }
    }

    /**
     * Null views are skipped; the column count comes from resources.
     */
    private void prepareRecyclerView(RecyclerView recyclerView) {
        if (null != recyclerView) {
            // LayoutManager
            final StaggeredGridLayoutManager layoutManager =
                    new StaggeredGridLayoutManager(
                            getResources().getInteger(R.integer.column_count),
                            StaggeredGridLayoutManager.VERTICAL);

            // Old scroll listeners are cleared before the new one is added, so repeated calls
            // leave exactly one endless scroller.
            recyclerView.setLayoutManager(layoutManager);

            // Listeners
            recyclerView.clearOnScrollListeners();

            // Attach endless scroller to load more data on scroll
            recyclerView.addOnScrollListener(new StaggeredGridEndlessScrollListener(layoutManager) {
                @Override
                protected void onLoadAdditionalData() {
                    // Read when the scroll happens, so it always follows the list that is
                    // currently shown.
                    MetaData metaData = isShowingFollowing ? followingMetadata : followersMetadata;

                    // Load additional data when we reach the end of the list AND metadata
                    // confirms additional data is available AND we're not already loading data
                    boolean shouldLoadAdditionalData = !isLoadingData
                            && (null != metaData && metaData.getPagesize() > 0);

                    if (shouldLoadAdditionalData) {
                        performRequest();
                    }

                }
            });
        }
    }

    private void prepareViewForFollowing() {
        followingRecyclerView.setVisibility(View.VISIBLE);
        followersRecyclerView.setVisibility(View.GONE);
    }

    private void prepareViewForFollowers() {
        followingRecyclerView.setVisibility(View.GONE);
        followersRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts only once, even if onStart runs again before the manager has stopped.
        if (!spiceManager.isStarted()) {
            Crashlytics.log("Starting SpiceManager for " + getClass().getSimpleName());
            spiceManager.start(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        spiceManager.shouldStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only for a logged-in user: each emission of the following set redraws every row of both
        // lists.
        if (SharedPrefsManager.get(getActivity()).isUserLoggedIn()) {
            FollowingManager.getInstance(getActivity())
                    .get()
                    .subscribe(new Observer<SparseIntArray>() {
                        @Override
                        public void onCompleted() {
                            // No-op
                        }

                        @Override
                        public void onError(Throwable e) {
                            // No-op
                        }

                        @Override
                        public void onNext(SparseIntArray userIds) {
                            followersRecyclerView.getAdapter().notifyDataSetChanged();
                            followingRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                    });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // State goes to the host, not to outState, so it comes back only through the merge in
        // onCreateView, and only when a restored state is also passed.
        if (null != mCallback) {
            Bundle persistedData = new Bundle();
            persistedData.putBoolean(IS_SHOWING_FOLLOWING_KEY, isShowingFollowing);
            persistedData.putSerializable(FOLLOWING_METADATA_KEY, followingMetadata);
            persistedData.putSerializable(FOLLOWERS_METADATA_KEY, followersMetadata);
            persistedData.putSerializable(FOLLOWING_RESULTS_KEY, followingAdapter.getItems());
            persistedData.putSerializable(FOLLOWERS_RESULTS_KEY, followersAdapter.getItems());
            mCallback.saveDataState(TAG, persistedData);
        }
    }

    /**
     * Cancels whichever request is in flight, even one for the other list, and fetches page 1 only
     * if this list has never loaded.
     */
    @Override
    public void onShowFollowing() {
        prepareViewForFollowing();
        isShowingFollowing = true;

        cancelCurrentRequest();

        // If the following list hasn't been loaded yet, load it
        if (null == followingMetadata) {
            performFollowingRequest();
        }

        updateTracking();
    }

    @Override
    public void onShowFollowers() {
        prepareViewForFollowers();
        isShowingFollowing = false;

        cancelCurrentRequest();

        // If the followers list hasn't been loaded yet, load it
        if (null == followersMetadata) {
            performFollowersRequest();
        }

        updateTracking();
    }

    private void cancelCurrentRequest() {
        if (null != currentRequest) {
            currentRequest.cancel();
        }
    }

    private void wireUpPendingRequests() {
        String cacheKey = isShowingFollowing
                ? FOLLOWING_REQUEST_CACHE_KEY
                : FOLLOWERS_REQUEST_CACHE_KEY;

        // If a request with this cache key is still running, its result goes through the same
        // success and failure handlers as a new request.
        spiceManager.addListenerIfPending(FollowList.class, cacheKey, new PendingRequestListener<FollowList>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                requestFailure(e);
            }

            @Override
            public void onRequestSuccess(FollowList followList) {
                requestSuccess(followList);
            }

            @Override
            public void onRequestNotFound() {
                // Nothing to do when no request is pending
            }
        });
    }

    /**
     * Only the endless scroller comes here; first loads after a tab switch call the list-specific
     * methods directly and leave isLoadingData false.
     */
    private void performRequest() {
        isLoadingData = true;

        if (isShowingFollowing) {
            performFollowingRequest();
        } else {
            performFollowersRequest();
        }
    }

    private void performFollowingRequest() {
        // Next page is last page plus one: metadata at page 3 requests page 4, and null metadata
        // requests page 1 and shows the loading animation.
        int pageNum = 1;
        if (followingMetadata != null) {
            pageNum = followingMetadata.getPage() + 1;
        } else {
            showSpoonAnimation();
        }

        FollowingRequest request = new FollowingRequest(getActivity(), userId, pageNum);
        // Kept so the request can be cancelled when the user switches tabs.
        currentRequest = request;

        request.checkTokenAndExecute(spiceManager,
                request,
                FOLLOWING_REQUEST_CACHE_KEY,
                -1L,
                new RequestListener<FollowList>() {
                    @Override
                    public void onRequestFailure(SpiceException e) {
                        requestFailure(e);
                    }

                    @Override
                    public void onRequestSuccess(FollowList followList) {
                        requestSuccess(followList);
                    }
                }
        );
    }

    /**
     * Same paging rule as performFollowingRequest, using the followers metadata, cache key and
     * request type.
     */
    private void performFollowersRequest() {
        int pageNum = 1;
        if (followersMetadata != null) {
            pageNum = followersMetadata.getPage() + 1;
        } else {
            showSpoonAnimation();
        }

        FollowersRequest request = new FollowersRequest(getActivity(), userId, pageNum);
        currentRequest = request;

        request.checkTokenAndExecute(spiceManager,
                request,
                FOLLOWERS_REQUEST_CACHE_KEY,
                -1L,
                new RequestListener<FollowList>() {
                    @Override
                    public void onRequestFailure(SpiceException e) {
                        requestFailure(e);
                    }

                    @Override
                    public void onRequestSuccess(FollowList followList) {
                        requestSuccess(followList);
                    }
                }
        );
    }

    /**
     * Ignored after detach; otherwise clears the loading flag and overlay, then passes the error
     * to the shared handler.
     */
    private void requestFailure(SpiceException spiceException) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        isLoadingData = false;
        hideSpoonAnimation();
        AllrecipesSpiceRequest.processErrorFromStatusCode(getActivity(), spiceException);
    }

    private void requestSuccess(FollowList followList) {
        // The target is picked from the tab selected when the response arrives, not the one that
        // sent the request.
        UserRecyclerViewAdapter adapter = followingAdapter;

        if (!isShowingFollowing) {
            adapter = followersAdapter;
        }

        isLoadingData = false;
        hideSpoonAnimation();

        MetaData metaData = followList.getMetaData();

        if (isShowingFollowing) {
            followingMetadata = metaData;
        } else {
            followersMetadata = metaData;
        }

        // Page 1 replaces the list, including items restored from a saved state; later pages
        // append.
        if (metaData.getPage() == 1) {
            adapter.setItems((ArrayList) followList.getUsers());
        } else {
            adapter.addItems((ArrayList) followList.getUsers());
        }
    }

    @Override
    public void openProfile(IUserBase item) {
        // Opening a tapped user's profile is handed to ProfileOpener.
        ProfileOpener opener = new ProfileOpener(getActivity());
        opener.openProfile(item);
    }

    /**
     * Positions the overlay for the toolbar state before showing it.
     */
    private void showSpoonAnimation() {
        toggleAnimationLayout();
        stirLayout.setVisibility(View.VISIBLE);
        stirAnimation = (AnimationDrawable) loadingStirAnimationIV.getDrawable();
        stirAnimation.start();
    }

    /**
     * The views are optional bindings, so each step checks for null.
     */
    public void hideSpoonAnimation() {
        if (stirLayout != null) {
            stirLayout.setVisibility(View.GONE);
        }

        if (loadingStirAnimationIV != null) {
            stirAnimation = (AnimationDrawable) loadingStirAnimationIV.getDrawable();
            stirAnimation.stop();
        }
    }

    @Override
    public void toggleLayoutOffset(boolean toolbarExpanded) {
        this.toolbarExpanded = toolbarExpanded;
        toggleAnimationLayout();
    }

    private void toggleAnimationLayout() {
        if (stirLayout != null) {
            float tabViewHeight = getResources().getDimension(R.dimen.custom_tab_height);
            float maxHeightCollapsingView = getResources().getDimension(R.dimen.collapsing_header_max);
            // Offset is the collapsing header's maximum minus two tab heights in pixels; for 300
            // and 48 it is 204, giving a top margin of -204 when expanded and 0 when collapsed.
            int offSet = (int) (maxHeightCollapsingView - 2.0f * tabViewHeight);
            RelativeLayout.LayoutParams relp = (RelativeLayout.LayoutParams) stirLayout.getLayoutParams();

            if (this.toolbarExpanded) {
                relp.setMargins(0, -offSet, 0, 0);
            } else {
                relp.setMargins(0, 0, 0, 0);
            }

            stirLayout.setLayoutParams(relp);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Tracking fires here only once the fragment is resumed and also visible to the user.
        if (isVisibleToUser && isResumed()) {
            updateTracking();
        }
    }

    private void updateTracking() {
        // Skipped while the fragment is not user-visible, for example on a tab switch while
        // hidden.
        if (!getUserVisibleHint()) {
            return;
        }

        FragmentActivity activity = getActivity();

        if (null != activity) {
            // The screen name depends on the selected list and the user id, and is both logged as
            // an event and tracked as a screen view.
            String pageType = isShowingFollowing ? "following" : "followers";

            ScreenTracking screenTracking = new ScreenTracking();
            String screenName = screenTracking.profilePageName(activity, pageType, userId);

            TrackingUtils.get(activity).addEvent("Tools", screenName,
                    TrackingUtils.profileContentType(activity, false, userId),
                    new HashMap<>());

            screenTracking.setContentType("Tools");
            screenTracking.track(activity, screenName);
        }
    }
}
