package com.norvivia.spinner.free.adapters;

/**
 * interface for deleting a recipe from recipe box
 *
 */
public interface DeleteRecipe
{
    /**
     * Takes the identifier of the recipe to delete.
     */
    void deleteRecipe(int recipeId);
}
