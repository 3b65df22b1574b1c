/*
 * Fills a profile header. loadProfileData first shows the name, photo and three counters from the
 * cached IUserBase, then requests fresh user data and updates the view with it. The counters are
 * kept in fields and, when the profile belongs to the signed-in user, also written to
 * SharedPrefsManager. The request stays in one CompositeSubscription until dispose clears it.
 */
package com.norvivia.spinner.free.profile;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.norvivia.spinner.free.IDisposable;
import com.norvivia.spinner.free.api.ProfileApiManager;
import com.norvivia.spinner.free.helpers.SharedClient;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.IUserBase;
import com.norvivia.spinner.free.models.User;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

public class ProfilePresenter implements IDisposable {

    CompositeSubscription subscriptions = new CompositeSubscription();
    private final IProfileView view;
    private final SharedPrefsManager mSharedPrefsManager;
    private final IUserBase user;
    private ProfileApiManager mARApiManager;

    /**
     * The -1 defaults are replaced in the constructor by the cached user's counts.
     */
    private int favoritesCount = -1;
    private int followersCount = -1;
    private int madeRecipesCount = -1;
    /**
     * True when the shown profile's id equals the stored signed-in user id; it decides whether
     * counts are written to preferences.
     */
    private boolean isMe = false;

    public ProfilePresenter(IUserBase user,
                            @NonNull IProfileView view,
                            @NonNull SharedPrefsManager sharedPrefs,
                            @NonNull ProfileApiManager mARApiManager) {
        this.user = user;

        //Getting values from the cached user info
        favoritesCount = user.getFavoritesCount();
        followersCount = user.getFollowersCount();
        madeRecipesCount = user.getMadeRecipesCount();

        this.view = view;
        this.mARApiManager = mARApiManager;
        this.mSharedPrefsManager = sharedPrefs;

        isMe = (user.getUserId() == mSharedPrefsManager.getUserId());
    }

    void loadProfileData() {

        //Setting stored data
        view.setDisplayName(user.getName());

        // The photo is set only for a non-empty cached url, leaving the view's default otherwise.
        if (!TextUtils.isEmpty(user.getPhotoUrl()))
            view.setPhoto(user.getPhotoUrl());

        view.setFavorites(this.favoritesCount);
        view.setFollowers(this.followersCount);
        view.setImadeIt(this.madeRecipesCount);

        // Errors are ignored, so on failure the view keeps the cached values shown above.
        subscriptions.add(mARApiManager.getUser(user.getUserId())
                .subscribe(new Observer<User>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(User freshUserInfo) {

                        String newName = freshUserInfo.getName();

                        //Setting user name if its value has change
                        if (newName != null &&
                                !newName.equalsIgnoreCase(user.getName())) {
                            view.setDisplayName(freshUserInfo.getName());
                        }

                        String newPhoto = null;

                        //Getting profile pic url if exists
                        if (freshUserInfo.getPhoto() != null && freshUserInfo.getPhoto().getUrls() != null) {
                            newPhoto = SharedClient.getHighestResolutionUrl(freshUserInfo.getPhoto().getUrls()).getUrl();
                        }

                        //Setting user photo url the new value if its different form the cached one
                        if (newPhoto != null && !newPhoto.equalsIgnoreCase(user.getPhotoUrl())) {
                            view.setPhoto(SharedClient.getHighestResolutionUrl(freshUserInfo.getPhoto().getUrls()).getUrl());
                        }

                        // Unlike the name and photo, each counter is stored and sent to the view
                        // even when unchanged.
                        setFavoritesCount(freshUserInfo.getFavoritesCount());
                        view.setFavorites(favoritesCount);

                        setFollowersCount(freshUserInfo.getFollowersCount());
                        view.setFollowers(followersCount);

                        setMadeRecipesCount(freshUserInfo.getMadeRecipesCount());
                        view.setImadeIt(madeRecipesCount);

                    }
                })
        );

    }

    /**
     * The count is always kept in the field, but it is written to preferences only for the
     * signed-in user's own profile.
     */
    private void setFavoritesCount(int count) {
        //Caching user favorites count
        this.favoritesCount = count;
        if (isMe)
            mSharedPrefsManager.setUserFavorite(count);
    }

    private void setFollowersCount(int followersCount) {
        //Caching user followers count
        this.followersCount = followersCount;
        if (isMe)
            mSharedPrefsManager.setUserFollowers(followersCount);

    }

    private void setMadeRecipesCount(int madeRecipesCount) {
        //Caching user made recipes count
        this.madeRecipesCount = madeRecipesCount;
        if (isMe)
            mSharedPrefsManager.setUserImadeIt(madeRecipesCount);
    }

    @Override
    public void dispose() {
        // Unsubscribes the pending user request so no callback reaches the view after disposal.
        subscriptions.clear();
    }
}
