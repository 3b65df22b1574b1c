/*
 * Contract for a collection screen's view: it receives recipe lists together with the user's
 * favourites and fresh ids, adds or removes single recipes, sets the title, and toggles loading
 * and error states.
 */
package com.norvivia.spinner.free.collection;

import com.norvivia.spinner.free.models.Item;
import com.norvivia.spinner.free.models.Recipe;

import java.util.List;

interface ICollectionView {

    void setCollection(List<Recipe> recipes, List<Item> userFavorites,
                       List<Integer> freshRecipeIds);

    void addRecipeToCollection(final BottomSheetFavoritesViewModel recipeToAdd);

    void deleteRecipeFromCollection(int recipeId);

    void setCollectionName(String collectionName);

    void showSpoonAnimation();

    void hideSpoonAnimation();

    void showLoadingError();
}
