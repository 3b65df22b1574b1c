package com.norvivia.spinner.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.SpinnerFreeApplication;
import com.norvivia.spinner.lib.bean.Recipe;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.data.SpinnerDao;
import com.norvivia.spinner.lib.util.SpinnerDaoUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Wheel choices -> loading -> match results from the server -> details loader -> recipe details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SpinnerFreeApplication.class)
public class AdvertisingResultsActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void spinResultsThenRecipeDetails() throws Exception {
        SpinnerDao lookup = new SpinnerDao(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        Intent loading = new Intent("com.norvivia.spinner.free.LOADING_RESULTS_ACTIVITY");
        loading.putExtra("dishId", SpinnerDaoUtils.getDishFromId(lookup.getDishes(), 219)); // Main Dish
        loading.putExtra("ingredientId", SpinnerDaoUtils.getIngredientFromId(lookup.getIngredients(), 796)); // Chicken
        loading.putExtra("readyToId", SpinnerDaoUtils.getPreparationFromTime(lookup.getPreparationList(), 0)); // Any
        AdvertisingResultsActivity l = Robolectric.buildActivity(AdvertisingResultsActivity.class, loading).setup().get();

        Intent resultsIntent = OldAppTestData.next(l);
        assertEquals("com.norvivia.spinner.free.SPINNER_MATCH_RESULTS", resultsIntent.getAction());
        assertEquals(219, resultsIntent.getIntExtra("dishId", 0));
        List<RecipeItem> results = (List<RecipeItem>) resultsIntent.getSerializableExtra("results");
        assertTrue(results.size() > 0);
        RecipeItem first = results.get(0);
        int count = results.size();

        SpinnerMatchResultsActivity m = Robolectric.buildActivity(SpinnerMatchResultsActivity.class, resultsIntent).setup().get();
        assertEquals(String.valueOf(count), ((TextView) m.findViewById(R.id.MatchesNumber)).getText().toString());

        Intent loader = new Intent("com.norvivia.spinner.AD_RECIPE_DETAILS_ACTIVITY");
        loader.putExtra("typeId", first.getRecipeTypeId());
        loader.putExtra("specificId", first.getRecipeTypeSpecificId());
        AdvertisingDetailsActivity d = Robolectric.buildActivity(AdvertisingDetailsActivity.class, loader).setup().get();
        Intent detailsIntent = OldAppTestData.next(d);
        assertEquals("com.norvivia.spinner.free.SPINNER_RECIPE_DETAILS", detailsIntent.getAction());
        Recipe recipe = (Recipe) detailsIntent.getSerializableExtra("results");
        assertEquals(first.getTitle(), recipe.getTitle());
        assertTrue(recipe.getIngredients().size() > 0);
        assertTrue(recipe.getDirections().size() > 0);
    }
}
