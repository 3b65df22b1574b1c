package com.norvivia.spinner.free.adapters;

/**
 * interface for deleting a recipe from recipe box
 *
 */
public interface DeleteRecipe
{
    /**
     * Takes the list position of the recipe to delete, not a recipe identifier.
     */
    void deleteRecipe(int position);
}
