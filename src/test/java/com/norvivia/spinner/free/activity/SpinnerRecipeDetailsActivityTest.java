package com.norvivia.spinner.free.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.SpinnerFreeApplication;
import com.norvivia.spinner.lib.api.handler.RecipeDetailsHandler;
import com.norvivia.spinner.lib.bean.RateReview;
import com.norvivia.spinner.lib.bean.Recipe;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The details screen as the loader opens it: ingredients, directions, then nutrition. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SpinnerFreeApplication.class)
public class SpinnerRecipeDetailsActivityTest {

    @Test
    public void detailsShowIngredientsDirectionsAndOpenNutrition() {
        Intent intent = new Intent("com.norvivia.spinner.free.SPINNER_RECIPE_DETAILS");
        intent.putExtra("results", OldAppTestData.recipe(7, "Meat Loaf", 4.0f, 12));
        SpinnerRecipeDetailsActivity a = Robolectric.buildActivity(SpinnerRecipeDetailsActivity.class, intent).setup().get();

        assertEquals("Meat Loaf", ((TextView) a.findViewById(R.id.RecipeDetailTitle)).getText().toString());
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.RecipeDetailsIngredients)).getChildCount());
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.RecipeDetailDirectionContainer)).getChildCount());

        a.findViewById(R.id.RecipeDetailNutritionalInfoButton).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.norvivia.spinner.free.SPINNER_RECIPE_NUTRITIONAL", next.getAction());

        SpinnerRecipeNutritionalActivity n = Robolectric.buildActivity(SpinnerRecipeNutritionalActivity.class, next).setup().get();
        assertEquals("250", ((TextView) n.findViewById(R.id.NutritionalInfoCaloriesValue)).getText().toString());
    }

    @Test
    public void loaderLeftDuringItsWaitOpensTheRecipeOnReturn() throws Exception {
        Intent loader = new Intent("com.norvivia.spinner.AD_RECIPE_DETAILS_ACTIVITY");
        loader.putExtra("typeId", 1);
        loader.putExtra("specificId", 6600);
        ActivityController<AdvertisingDetailsActivity> c = Robolectric.buildActivity(AdvertisingDetailsActivity.class, loader).setup();
        c.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        c.resume();
        assertEquals("com.norvivia.spinner.free.SPINNER_RECIPE_DETAILS", OldAppTestData.next(c.get()).getAction());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reviewWithoutADateIsListed() {
        Recipe recipe = new RecipeDetailsHandler().unmarshall("{\"ResponseType\":1,\"Recipe\":{\"Title\":\"Meat Loaf\",\"TopRatingAndReviews\":"
                + "[{\"DateAdded\":null,\"Rating\":4,\"Review\":\"Good.\",\"Reviewer\":{\"DisplayName\":\"Dan\"}}]}}").getResponseObject();
        Intent intent = new Intent("com.norvivia.spinner.free.SPINNER_RECIPE_REVIEWS");
        intent.putExtra("reviews", (ArrayList<RateReview>) recipe.getTopReviews());
        SpinnerRecipeReviewsActivity r = Robolectric.buildActivity(SpinnerRecipeReviewsActivity.class, intent).setup().get();
        assertEquals(1, ((LinearLayout) r.findViewById(R.id.ReviewsContainer)).getChildCount());
    }
}
