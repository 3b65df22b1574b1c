package com.norvivia.spinner.free.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norvivia.spinner.lib.bean.Nutrient;
import com.norvivia.spinner.lib.bean.Recipe;
import com.norvivia.spinner.lib.bean.RecipeItem;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Recipes as the server would send them, and waits for the app's delays and AsyncTasks. */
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

    /** Lets the screen's delays pass and its server calls finish; returns the next screen it starts. */
    static Intent next(Activity a) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no next screen; dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
