/*
 * Loads the user's favorite recipes page by page from the profile API and wraps each one as a view
 * model. A view model is marked selected when its item already belongs to collectionId, and the
 * lists go to the view. favoritesNextUrl carries paging state between loadFavorites and
 * loadMoreFavorites, where the string "nomore" means no further page, and isLoadingData blocks
 * overlapping loads. onSaveInstanceState and the constructor's bundle keep the list and next URL
 * across recreation, and loadSavedData replays them without a request.
 */
package com.norvivia.spinner.free.collection;

import android.os.Bundle;
import android.text.TextUtils;

import com.norvivia.spinner.free.api.ProfileApiManager;
import com.norvivia.spinner.free.models.Item;
import com.norvivia.spinner.free.models.Link;
import com.norvivia.spinner.free.models.Links;
import com.norvivia.spinner.free.models.RecipeList;
import com.norvivia.spinner.free.utils.Converters;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class BottomSheetFavoritesPresenter {
    private static final String NEXT_URL_KEY = "next.url";
    private static final String FAVORITES_KEY = "favorites";

    private final ProfileApiManager profileApiManager;
    private final IBottomSheetFavoritesView view;
    public final int collectionId;
    /**
     * Null before any page has loaded, then the next page's href, or "nomore" once a response
     * carries no next link.
     */
    private String favoritesNextUrl;
    public boolean isLoadingData = false;
    public List<BottomSheetFavoritesViewModel> favorites = new ArrayList<>();
    /**
     * True only when the bundle held a non-empty list, so a caller can use loadSavedData instead
     * of a fresh request.
     */
    private boolean hasSavedData = false;

    public BottomSheetFavoritesPresenter(int collectionId, ProfileApiManager profileApiManager, IBottomSheetFavoritesView view, Bundle savedInstanceState) {
        this.collectionId = collectionId;
        this.profileApiManager = profileApiManager;
        this.view = view;
        // a bundle with no saved list (the intent's extras) keeps the empty list
        if(savedInstanceState != null && savedInstanceState.containsKey(FAVORITES_KEY)) {
            // The stored value is the ArrayList written by onSaveInstanceState; if the key maps to
            // null, hasSavedData stays false.
            this.favorites = (List<BottomSheetFavoritesViewModel>) savedInstanceState.getSerializable(FAVORITES_KEY);
            this.favoritesNextUrl = savedInstanceState.getString(NEXT_URL_KEY, null);
            hasSavedData = favorites != null && favorites.size() > 0;
        }
    }

    /**
     * A null url means a refresh: the base URL is used and the result replaces the list.
     * sortbyOrder and direction go straight to the API, and loadMoreFavorites passes null for
     * both.
     */
    public void loadFavorites(String url, String sortbyOrder, String direction) {
        isLoadingData = true;

        final boolean isRefresh = url == null;
        if(url == null) {
            url = getFavoritesUrl();
        }

        profileApiManager
                .getFavorites(url, sortbyOrder, direction)
                .map(Converters.ConvertRecipeBoxIntoRecipeList)
                .subscribe(
                        new Observer<RecipeList>() {
                            @Override
                            public void onCompleted() {
                                isLoadingData = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                isLoadingData = false;
                                view.showLoadingError(e.getLocalizedMessage());
                            }

                            @Override
                            public void onNext(RecipeList recipeList) {

                                // Read before favoritesNextUrl is overwritten. A load made with a
                                // null url, or while no next URL is held yet (null on the first
                                // call), counts as the first page and replaces the list.
                                boolean isFirstPage = isRefresh || TextUtils.isEmpty(favoritesNextUrl);

                                // Example: a page whose links hold a next href stores that href,
                                // while the last page has none and stores "nomore", after which
                                // loadMoreFavorites does nothing.
                                favoritesNextUrl = getNextFavorites(recipeList);
                                isLoadingData = false;

                                List<BottomSheetFavoritesViewModel> list = new ArrayList<>();
                                for (Item it : recipeList.getItems()) {
                                    // An item counts as already in this collection when its folder
                                    // IDs include collectionId, which sets its initial selected
                                    // state.
                                    boolean isCollected = it.getFolderIDs().contains(collectionId);
                                    list.add(new BottomSheetFavoritesViewModel(it, isCollected));
                                }
                                // if first page, clear collection
                                if (isFirstPage) {
                                    favorites.clear();
                                }
                                favorites.addAll(list);
                                // Only the new page goes to the view, and replace tells it whether
                                // to drop its old rows, matching the clear above.
                                view.addRecipeInFavorites(list, isFirstPage);
                            }
                        }
                );
    }

    private String getNextFavorites(RecipeList recipeList) {

        String url = "nomore";
        Links links = recipeList.getLinks();
        if (links != null) {
            Link next = links.getNext();
            if (next != null) {
                url = next.getHref();
            }
        }

        return url;
    }

    public void loadMoreFavorites() {
        if(isLoadingData) {
            // No double call to load more
            return;
        }

        String url = favoritesNextUrl;

        // No page has loaded yet, so start from the base URL; the null next URL then makes onNext
        // treat the result as the first page.
        if (favoritesNextUrl == null) {
            url = getFavoritesUrl();
        }

        // Check if all recipes already loaded...
        if(!"nomore".equals(favoritesNextUrl)) {
            loadFavorites(url, null, null);
        }
    }

    private String getFavoritesUrl() {
        return "https://apps.norvivia.com/v1/users/me/recipe-box/recipes";
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(NEXT_URL_KEY, favoritesNextUrl);
        // The cast needs favorites to be an ArrayList, which holds for the initial list and for
        // one restored from this same call.
        outState.putSerializable(FAVORITES_KEY, (ArrayList<BottomSheetFavoritesViewModel>) favorites);
    }

    public boolean hasSavedData() {
        return this.hasSavedData;
    }

    public void loadSavedData() {
        // no need to call the API again
        view.addRecipeInFavorites(favorites, true);
    }
}
