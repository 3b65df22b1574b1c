/*
 * Callbacks the favorites presenter drives: it hands over the full accumulated recipe list or
 * reports a load failure.
 */
package com.norvivia.spinner.free.profile;

import com.norvivia.spinner.free.models.Recipe;

import java.util.List;

interface IFavoritesView {

    void setFavorites(List<Recipe> recipeList);

    void showFavoritesLoadingError();

    void hideSpoonAnimation();
}
