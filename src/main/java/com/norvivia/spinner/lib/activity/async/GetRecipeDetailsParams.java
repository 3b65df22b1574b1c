/*
 * Holds the inputs for one recipe-details request, passed to AbstractGetRecipeDetailsAsyncTask.
 */
package com.norvivia.spinner.lib.activity.async;

public class GetRecipeDetailsParams
{
    public int userId = 0;
    public int recipeTypeId = 0;
    public int recipeTypeSpecificId = 0;
    public int servings = 0;
    public boolean isFree = true;
}
