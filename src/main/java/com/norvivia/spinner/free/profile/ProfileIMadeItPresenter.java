/*
 * Loads pages of a user's made recipes for an IMadeItView through ProfileApiManager. For each
 * response, the next-page link is stored in mImadeItNextUrl first, and then the recipe list goes
 * to view.setIMadeIt; errors go to showImadeItLoadingError. loadMoreImadeIt follows the stored
 * link until a response without one sets the "nomore" marker. All requests sit in one
 * CompositeSubscription, which dispose clears.
 */
package com.norvivia.spinner.free.profile;

import com.norvivia.spinner.free.IDisposable;
import com.norvivia.spinner.free.api.ProfileApiManager;
import com.norvivia.spinner.free.models.Link;
import com.norvivia.spinner.free.models.Links;
import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.models.RecipeList;

import java.util.List;

import rx.Observer;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ProfileIMadeItPresenter implements IDisposable {

    /**
     * Holds every request so that dispose can unsubscribe them together.
     */
    CompositeSubscription compositeSubscription = new CompositeSubscription();
    /**
     * Null before the first response, a next-page href afterwards, or "nomore" once a page arrives
     * without a next link.
     */
    private String mImadeItNextUrl;
    private final int selectedUserId;
    private final int storedUserId;
    private final ProfileApiManager profileApiManager;
    private final IMadeItView view;

    public ProfileIMadeItPresenter(int selectedUserId, int storedUserId, ProfileApiManager profileApiManager, IMadeItView view) {
        this.selectedUserId = selectedUserId;
        this.storedUserId = storedUserId;
        this.profileApiManager = profileApiManager;
        this.view = view;
    }

    public void loadImadeIt(String iMadeItUrl) {
        // A null url selects the first-page endpoint for the selected user.
        iMadeItUrl = iMadeItUrl == null ? getIMadeItUrl() : iMadeItUrl;

        compositeSubscription.add(profileApiManager.getImadeIt(iMadeItUrl)
                .doOnNext(mImadeItLoaded)
                .map(new Func1<RecipeList, List<Recipe>>() {
                    @Override
                    public List<Recipe> call(RecipeList recipeList) {
                        return recipeList.getRecipes();
                    }
                })
                .subscribe(new Observer<List<Recipe>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showImadeItLoadingError();
                    }

                    @Override
                    public void onNext(List<Recipe> recipes) {

                        view.setIMadeIt(recipes);
                    }
                }));
    }

    private Action1<RecipeList> mImadeItLoaded = new Action1<RecipeList>() {
        @Override
        public void call(RecipeList recipeList) {

            mImadeItNextUrl = getNext(recipeList);
        }
    };

    /**
     * Returns the href of links.next, or "nomore" when either the links or the next entry is
     * missing.
     */
    private String getNext(RecipeList recipeList) {

        Links links = recipeList.getLinks();

        if (links != null) {
            Link nextUrlObject = links.getNext();
            if (nextUrlObject != null) {
                return nextUrlObject.getHref();
            }
        }

        return "nomore";
    }

    /**
     * Load additional made recipes when the end of the grid is reached.
     */
    void loadMoreImadeIt() {
        // Before any response the field is null, so the first page is fetched; once it reads
        // "nomore", no request is made.
        String iMadeItUrl = mImadeItNextUrl == null ? getIMadeItUrl() : mImadeItNextUrl;

        if (!"nomore".equals(mImadeItNextUrl)) {
            loadImadeIt(iMadeItUrl);
        }
    }

    private String getIMadeItUrl() {
        // The signed-in user's own profile uses the "me" path; any other profile has the selected
        // user id formatted into the path.
        if (this.isMe())
            return "https://apps.norvivia.com/v1/users/me/made";
        else
            return "https://apps.norvivia.com" + String.format("/v1/users/%d/made", this.selectedUserId);
    }

    public boolean isMe() {
        return selectedUserId == storedUserId;
    }

    @Override
    public void dispose() {
        // clear unsubscribes the pending requests but keeps the composite usable, so later loads
        // still work.
        compositeSubscription.clear();
    }
}
