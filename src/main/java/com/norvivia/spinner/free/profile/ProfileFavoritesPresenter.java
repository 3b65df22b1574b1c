/*
 * Loads a user's favorite recipes page by page through ProfileApiManager, merges each page into
 * lists held across calls and pushes the whole recipe list to an IFavoritesView. The first call
 * uses a default endpoint; each response's next link is stored so loadMoreFavorites can continue,
 * until the sentinel "nomore" stops paging. The lists and the next URL are written to and read
 * back from a Bundle, so a recreated screen can show earlier results. dispose cancels pending
 * requests, which are all held in one CompositeSubscription.
 */
package com.norvivia.spinner.free.profile;

import android.os.Bundle;

import com.norvivia.spinner.free.IDisposable;
import com.norvivia.spinner.free.api.ProfileApiManager;
import com.norvivia.spinner.free.models.Item;
import com.norvivia.spinner.free.models.Link;
import com.norvivia.spinner.free.models.Links;
import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.models.RecipeList;
import com.norvivia.spinner.free.utils.Converters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class ProfileFavoritesPresenter implements IDisposable {

    private static final String TAG = "ProfileFavoritesPresenter";

    private final ProfileApiManager profileApiManager;
    private final IFavoritesView view;

    private final int selectedUserId;
    private final int storedUserId;
    private String favoritesNextUrl;

    /**
     * Items and recipes grow side by side; favoriteRecipeIds tracks the recipe ids already merged
     * so that later pages skip repeats.
     */
    private List<Item> favoritesItems = new ArrayList<>();
    private List<Recipe> favoritesRecipes = new ArrayList<>();
    private List<Integer> favoriteRecipeIds = new ArrayList<>();

    /**
     * True from the start of a request until its page, completion or error arrives, or until
     * dispose runs.
     */
    public boolean isLoadingData = false;
    private boolean hasSavedData = false;
    CompositeSubscription compositeSubscription = new CompositeSubscription();

    private static String FAVORITES_NEXT_URL_KEY = "favorites.next.url";
    private static String FAVORITES_ITEMS_KEY = "favorites.items";
    private static String FAVORITES_RECIPES_KEY = "favorites.recipes";


    public ProfileFavoritesPresenter(int selectedUserId,
                                     int storedUserId,
                                     ProfileApiManager profileApiManager,
                                     IFavoritesView view,
                                     Bundle savedInstanceState,
                                     boolean hasTabSession) {

        this.selectedUserId = selectedUserId;
        this.storedUserId = storedUserId;
        this.profileApiManager = profileApiManager;
        this.view = view;

        // With no Bundle the presenter starts empty and hasSavedData stays false.
        if (savedInstanceState != null) {
            //recreate presenter state with saved bundle
            favoritesNextUrl = savedInstanceState.getString(FAVORITES_NEXT_URL_KEY);

            //load data saved items from bundle if exists
            List<Item> savedFavoriteItems = (List<Item>) savedInstanceState.getSerializable(FAVORITES_ITEMS_KEY);
            if (savedFavoriteItems != null && savedFavoriteItems.size() > 0) {
                this.favoritesItems = savedFavoriteItems;

                // Saved data counts as reusable only when the caller reports a tab session and
                // items were restored; an empty saved list leaves the fresh empty list in place.
                if (hasTabSession && this.favoritesItems.size() > 0) {
                    hasSavedData = true;
                }
            }

            //load data saved recipes from bundle if exists
            List<Recipe> savedFavoriteRecipes = (List<Recipe>) savedInstanceState.getSerializable(FAVORITES_RECIPES_KEY);
            if (savedFavoriteRecipes != null) {
                this.favoritesRecipes = savedFavoriteRecipes;
            }
        }
    }

    public void loadFavorites(String nextUrl, String sort, String q) {
        isLoadingData = true;

        // A null URL means the first page for the selected user.
        if (nextUrl == null) nextUrl = getFavoritesUrl();

        compositeSubscription.add(
                profileApiManager.getFavorites(nextUrl, sort, q)
                        .map(Converters.ConvertRecipeBoxIntoRecipeList)
                        .doOnNext(new Action1<RecipeList>() {
                            @Override
                            public void call(RecipeList recipeList) {
                                favoritesNextUrl = getNextFavorites(recipeList);
                            }
                        })
                        .subscribe(new Observer<RecipeList>() {
                            @Override
                            public void onCompleted() {
                                isLoadingData = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                isLoadingData = false;
                                view.showFavoritesLoadingError();
                            }

                            @Override
                            public void onNext(RecipeList recipeList) {
                                isLoadingData = false;

                                // An empty recipe list marks the first page, so everything is
                                // taken without a duplicate check.
                                if (favoritesRecipes.isEmpty()) {
                                    //append all items to container and add recipe ids to arraylist
                                    favoritesItems.addAll(recipeList.getItems());

                                    List<Recipe> recipes = recipeList.getRecipes();
                                    favoritesRecipes.addAll(recipes);
                                    if (recipes != null && recipes.size() > 0) {
                                        for (Recipe r : recipes) {
                                            favoriteRecipeIds.add(r.getRecipeId());
                                        }
                                    }
                                } else {
                                    //this handles where later calls are made after the initial load has been made
                                    List<Item> itemList = recipeList.getItems();
                                    if (itemList != null && itemList.size() > 0) {
                                        for (Item i : itemList) {
                                            if (!favoriteRecipeIds.contains(i.getRecipeSummary().getRecipeId())) {
                                                favoritesItems.add(i);
                                            }
                                        }
                                    }

                                    List<Recipe> recipeList1 = recipeList.getRecipes();
                                    if (recipeList1 != null && recipeList1.size() > 0) {
                                        for (Recipe r : recipeList1) {
                                            if (!favoriteRecipeIds.contains(r.getRecipeId())) {
                                                favoritesRecipes.add(r);
                                                favoriteRecipeIds.add(r.getRecipeId());
                                            }
                                        }
                                    }
                                }

                                //set favorites on the view
                                view.setFavorites(favoritesRecipes);
                            }
                        }));
    }

    /**
     * Returns the href of the response's next link, or "nomore" when the links or the next link
     * are absent, which marks the last page.
     */
    private String getNextFavorites(RecipeList recipeList) {
        Links links = recipeList.getLinks();
        if (links != null) {
            Link link = links.getNext();
            if (link != null) return link.getHref();
        }

        //there is no next link to use on any request
        return "nomore";
    }

    /**
     * Continues from the stored next URL, or from the first page when none is stored yet; nothing
     * is requested once paging has reached "nomore". Sort and query are passed as null.
     */
    void loadMoreFavorites() {
        String url = (favoritesNextUrl == null) ? getFavoritesUrl() : favoritesNextUrl;
        if (!"nomore".equals(this.favoritesNextUrl)) loadFavorites(url, null, null);
    }

    /**
     * The signed-in user reads their own recipe box; for anyone else the selected user id is
     * formatted into the shared-recipes path.
     */
    private String getFavoritesUrl() {
        return isMe()
                ? "https://api.cookbook.example/v1/users/me/recipe-box/recipes"
                : "https://api.cookbook.example" + String.format("/v1/users/%d/recipe-box/shared-recipes", selectedUserId);
    }

    public boolean isMe() {
        return selectedUserId == storedUserId;
    }

    /**
     * Stores the lists under the same keys the constructor reads, so a presenter built from this
     * Bundle resumes at the same page.
     */
    public void onSaveInstanceState(Bundle bundle) {
        //save recipe item instances
        bundle.putSerializable(FAVORITES_ITEMS_KEY, (Serializable) favoritesItems);
        bundle.putSerializable(FAVORITES_RECIPES_KEY, (Serializable) favoritesRecipes);

        //save paging url
        bundle.putString(FAVORITES_NEXT_URL_KEY, favoritesNextUrl);
    }

    public boolean hasSavedData() {
        return hasSavedData;
    }

    /**
     * Pushes the restored recipes to the view only when hasLoadingAnimation is true.
     */
    public void loadSavedData(boolean hasLoadingAnimation) {

        if (hasLoadingAnimation) {
            view.setFavorites(favoritesRecipes);
        }
    }

    /**
     * clear unsubscribes pending requests but leaves the CompositeSubscription usable, so
     * loadFavorites can run again after dispose.
     */
    @Override
    public void dispose() {
        isLoadingData = false;
        compositeSubscription.clear();
    }

    /**
     * The getters return the live lists, so changes made by a caller change the presenter's state.
     */
    public List<Recipe> getFavoritesRecipes() {
        return favoritesRecipes;
    }

    public String getFavoritesNextUrl() {
        return favoritesNextUrl;
    }

    public List<Item> getFavoritesItems() {
        return favoritesItems;
    }
}
