package com.norvivia.spinner.free.collection;

import java.util.List;

interface IBottomSheetFavoritesView {

    /**
     * The flag is true when the list replaces what is shown (first page or restored state) and
     * false when it is a further page to append.
     */
    void addRecipeInFavorites(List<BottomSheetFavoritesViewModel> list, boolean replace);
    void onCollectionLoaded(List<Integer> itemIDs);
    void addRecipeToCollection(BottomSheetFavoritesViewModel bottomSheetFavoritesViewModel);
    void deleteRecipeFromCollection(int savedItemId, int collectionId, String recipeId, BottomSheetFavoritesViewModel bottomSheetFavoritesViewModel);

    void showLoadingError(String localizedMessage);
    void deleteRecipeFromCollectionWithSavedItemId(int collectionId, int savedItemId, String recipeId);

    // Strange to have an interface method with purpose of hiding the view. Must be rethought.
    void hideBottomSheet();
    void showBottomSheet();
}
