package com.norvivia.spinner.free.repositories;

import com.norvivia.spinner.free.models.Recipe;

import java.sql.SQLException;

/**
 * Where a screen gets a recipe by id (RecipeRepository: the local store, else the server).
 */
public interface RecipeData {
    Recipe getRecipeById(int recipeId) throws SQLException;
}
