package com.norvivia.spinner.free.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norvivia.spinner.free.RecipeActivity;
import com.norvivia.spinner.free.models.Recipe;

public class RecipeOpener {

    private Context context;

    public RecipeOpener(Context context) {
        this.context = context;
    }

    /**
     * The whole Recipe travels serialized in the extras, so the recipe screen gets it without
     * loading it again.
     */
    public void goToRecipe(Recipe recipe, boolean autoplayVideo) {
        Intent intent = new Intent(context, RecipeActivity.class);

        Bundle params = new Bundle();
        params.putSerializable("recipe.Recipe", recipe);
        params.putBoolean("recipe.autoplayVideo", autoplayVideo);
        intent.putExtras(params);

        context.startActivity(intent);
    }

    /**
     * Only the id is sent, as a view URI in the intent data, so the recipe screen must load the
     * recipe itself. The autoplay flag still goes as an extra.
     */
    public void goToRecipe(int recipeId, boolean autoplayVideo) {
        Intent intent = new Intent(context, RecipeActivity.class);

        Bundle params = new Bundle();
        params.putBoolean("recipe.autoplayVideo", autoplayVideo);
        intent.putExtras(params);

        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("com.norvivia.dinnerspinner://recipe/" + recipeId));

        context.startActivity(intent);
    }
}
