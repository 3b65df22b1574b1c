/*
 * Fetches a collection's recipes page by page from ProfileApiManager and keeps every fetched page
 * in three lists: items, their recipe summaries and saved item ids. Each successful page is
 * appended, and the full accumulated lists go to the ICollectionView, which also gets the loading
 * animation and error callbacks. The lists, current page and load-more flag survive recreation
 * through onSaveInstanceState and the constructor's Bundle. Local adds and deletes edit the item
 * and id lists, so the id and photo lookups stay current without refetching.
 */
package com.norvivia.spinner.free.collection;

import android.os.Bundle;

import com.norvivia.spinner.free.api.ProfileApiManager;
import com.norvivia.spinner.free.helpers.SharedClient;
import com.norvivia.spinner.free.models.CollectionRecipeList;
import com.norvivia.spinner.free.models.Item;
import com.norvivia.spinner.free.models.Recipe;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.functions.Action1;

public class CollectionPresenter {
    private static final String CURRENT_PAGE_KEY = "current.page";
    private static final String CAN_LOAD_MORE_KEY = "can.load.more";
    private static final String COLLECTION_ITEMS_KEY = "collection.items";
    private static final String COLLECTION_RECIPES_KEY = "collection.recipes";
    private static final String RECIPE_IDS_KEY = "recipe.ids";

    private final int collectionId;
    private final ProfileApiManager profileApiManager;
    private final ICollectionView view;

    /**
     * Next page to request; it starts at 1 and grows after each successful response whose page
     * size is above 1.
     */
    private int currentPage = 1;
    /**
     * Cleared when a response reports a page size of 1 or less; loadCollectionRecipes then returns
     * at once.
     */
    private boolean canLoadMore = true;

    public List<Item> collectionItemList = new ArrayList<>();
    public List<Recipe> collectionRecipeList = new ArrayList<>();
    public List<Integer> allRecipeIds = new ArrayList<>();

    /**
     * Set for the length of a request so loadMoreCollectionRecipes does not start a second one.
     */
    public boolean isLoadingData = false;
    private boolean hasSavedData = false;

    public CollectionPresenter(int collectionId, ProfileApiManager profileApiManager, ICollectionView view, Bundle savedInstanceState) {
        this.collectionId = collectionId;
        this.profileApiManager = profileApiManager;
        this.view = view;

        if (savedInstanceState != null) {
            // Restore the previous saved fields
            collectionItemList = (List) savedInstanceState.getSerializable(COLLECTION_ITEMS_KEY);
            collectionRecipeList = (List) savedInstanceState.getSerializable(COLLECTION_RECIPES_KEY);
            allRecipeIds = (List) savedInstanceState.getSerializable(RECIPE_IDS_KEY);

            // The page and flag are restored only when recipes came back; otherwise they keep page
            // 1 and canLoadMore true, and hasSavedData stays false so the fragment fetches from
            // the start.
            if (collectionRecipeList != null && collectionRecipeList.size() > 0) {
                currentPage = savedInstanceState.getInt(CURRENT_PAGE_KEY, 1);
                canLoadMore = savedInstanceState.getBoolean(CAN_LOAD_MORE_KEY, true);

                hasSavedData = true;
            }
        }
    }

    public void loadCollectionRecipes(int collectionId, int page) {
        if (!canLoadMore) {
            return;
        }

        isLoadingData = true;

        if (collectionRecipeList.isEmpty()) {
            // Only show loading animation when we haven't loaded anything yet
            view.showSpoonAnimation();
        }

        // doOnNext runs before onNext for each response, so the page counter moves before the view
        // gets the data. Example: page 1 with page size 20 sets currentPage 2 and canLoadMore
        // true; a page size of 1 sets canLoadMore false, and later scroll calls do nothing.
        profileApiManager.getCollection(collectionId, page)
                .doOnNext(new Action1<CollectionRecipeList>() {
                    @Override
                    public void call(CollectionRecipeList collectionRecipeList) {
                        if (collectionRecipeList.getMetaData().getPagesize() > 1) {
                            // Increase the number of pages to load
                            currentPage++;

                            canLoadMore = true;
                        } else {
                            canLoadMore = false;
                        }
                    }
                })
                .subscribe(new Observer<CollectionRecipeList>() {
                    @Override
                    public void onCompleted() {
                        isLoadingData = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // doOnNext has not run on an error, so currentPage is unchanged and the
                        // next scroll asks for the same page again.
                        isLoadingData = false;
                        view.hideSpoonAnimation();
                        view.showLoadingError();
                    }

                    @Override
                    public void onNext(CollectionRecipeList collectionRecipeList) {
                        isLoadingData = false;

                        view.setCollectionName(collectionRecipeList.getNestedName());

                        List<Recipe> recipesFromApi = new ArrayList<>();
                        for (Item item : collectionRecipeList.getRecipes().getRecipes()) {
                            recipesFromApi.add(item.getRecipeSummary());
                        }

                        // The callback parameter shadows the field, so the field is reached
                        // through CollectionPresenter.this.
                        CollectionPresenter.this.collectionRecipeList.addAll(recipesFromApi);
                        collectionItemList.addAll(collectionRecipeList.getRecipes().getRecipes());

                        allRecipeIds.addAll(collectionRecipeList.getAllSavedItemIds());

                        view.hideSpoonAnimation();

                        // The live lists are passed, so the view sees every page fetched so far.
                        view.setCollection(CollectionPresenter.this.collectionRecipeList, collectionItemList, allRecipeIds);
                    }
                });
    }

    void loadMoreCollectionRecipes() {
        // Drops scroll-triggered calls while a request is running.
        if (isLoadingData) return;

        loadCollectionRecipes(collectionId, currentPage);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_PAGE_KEY, currentPage);
        outState.putBoolean(CAN_LOAD_MORE_KEY, canLoadMore);
        // The casts assume the lists are ArrayList instances, as this class creates them.
        outState.putSerializable(COLLECTION_ITEMS_KEY, (ArrayList) collectionItemList);
        outState.putSerializable(COLLECTION_RECIPES_KEY, (ArrayList) collectionRecipeList);
        outState.putSerializable(RECIPE_IDS_KEY, (ArrayList) allRecipeIds);
    }

    public boolean hasSavedData() {
        return hasSavedData;
    }

    public void loadSavedData() {
        view.setCollection(collectionRecipeList, collectionItemList, allRecipeIds);
    }

    /**
     * Linear search that returns the first matching item's id, or -1 when no loaded item holds the
     * recipe.
     */
    public int getSavedItemIdForRecipeId(int recipeId) {
        int itemId = -1;
        for (Item item : collectionItemList) {
            if (item.getRecipeSummary().getRecipeId().equals(recipeId)) {
                itemId = item.getItemId();
                break;
            }
        }
        return itemId;
    }

    /**
     * Returns the highest-resolution URL of the first matching recipe, or null when none matches
     * or its photo has no URLs.
     */
    public String getPhotoUrlForRecipeId(int recipeId) {
        String photoUrl = null;
        for (Item item : collectionItemList) {
            if (item.getRecipeSummary().getRecipeId().equals(recipeId)
                    && item.getRecipeSummary().getPhoto().getUrls() != null) {
                photoUrl = SharedClient.getHighestResolutionUrl(item.getRecipeSummary().getPhoto().getUrls()).getUrl();
                break;
            }
        }
        return photoUrl;

    }

    /**
     * Inserting at index 0 mirrors the adapter's addRecipeToTop, so positions line up.
     */
    public void addRecipe(Item itemToAdd) {
        collectionItemList.add(0, itemToAdd);
        allRecipeIds.add(0, itemToAdd.getItemId());
    }

    public void deleteRecipe(int recipeId) {
        for (Item item : collectionItemList) {
            // Only the first match is removed, and the break is needed: removing inside a for-each
            // loop and then moving on would throw ConcurrentModificationException.
            if (item.getRecipeSummary().getRecipeId().equals(recipeId)) {
                collectionItemList.remove(item);
                allRecipeIds.remove(item.getItemId());
                break;
            }
        }
    }
}
