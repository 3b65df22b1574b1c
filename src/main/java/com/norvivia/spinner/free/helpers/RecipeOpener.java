package com.norvivia.spinner.free.helpers;

import android.content.Context;

import com.norvivia.spinner.free.RecipeActivity;
import com.norvivia.spinner.free.models.Recipe;

public class RecipeOpener {

    private Context context;

    public RecipeOpener(Context context) {
        this.context = context;
    }

    /**
     * Opens the recipe by its id on MainActivity's route (RecipeActivity.goToRecipe): the recipe
     * screen needs MainActivity's nav graph.
     */
    public void goToRecipe(Recipe recipe, boolean autoplayVideo) {
        goToRecipe(recipe.getRecipeId(), autoplayVideo);
    }

    public void goToRecipe(int recipeId, boolean autoplayVideo) {
        RecipeActivity.Companion.goToRecipe(context, recipeId, autoplayVideo);
    }
}
