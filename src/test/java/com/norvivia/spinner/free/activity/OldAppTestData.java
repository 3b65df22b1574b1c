package com.norvivia.spinner.free.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvivia.spinner.lib.bean.Nutrient;
import com.norvivia.spinner.lib.bean.Recipe;
import com.norvivia.spinner.lib.bean.RecipeItem;

import java.util.concurrent.Callable;

/** Recipes as the server would send them, and a wait for the app's AsyncTasks. */
final class OldAppTestData {
    private OldAppTestData() {
    }

    static Recipe recipe(int specificId, String title, float rating, int ratings) {
        Recipe r = new Recipe();
        r.setRecipeTypeId(1);
        r.setRecipeTypeSpecificId(specificId);
        r.setTitle(title);
        r.setReadyInTime("30 min");
        r.setDetailUrl("http://www.spinner.cookbook.example/recipe/" + specificId + "/Detail.aspx");
        r.setImageUrl("");
        r.setServings(4);
        r.setDescription("A test recipe.");
        r.getIngredients().add("Sauce:");
        r.getIngredients().add("1 cup tomatoes");
        r.getDirections().add("Cook it.");
        r.getDirections().add("Serve it.");
        Nutrient cal = new Nutrient();
        cal.setName("Calories");
        cal.setAmount(250.4f);
        r.getNutrients().add(cal);
        r.getReview().setAverageRating(rating);
        r.getReview().setRatingCount(ratings);
        r.getReviewer().setName("Cook " + specificId);
        return r;
    }

    static RecipeItem item(int specificId, String title, float rating, int ratings) {
        return new RecipeItem(recipe(specificId, title, rating, ratings));
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
