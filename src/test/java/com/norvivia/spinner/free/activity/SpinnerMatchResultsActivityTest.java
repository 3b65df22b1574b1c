package com.norvivia.spinner.free.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.SpinnerFreeApplication;
import com.norvivia.spinner.lib.activity.RecipeListAdapter;
import com.norvivia.spinner.lib.bean.RecipeItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The match results list as the loader opens it, re-sorted by the sort toggles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SpinnerFreeApplication.class)
public class SpinnerMatchResultsActivityTest {

    private static String title(SpinnerMatchResultsActivity a, int position) {
        View row = a.getListAdapter().getView(position, null, a.getListView());
        return ((TextView) row.findViewById(R.id.RecipeTitle)).getText().toString();
    }

    @Test
    public void resultsSortByTitleAndRating() {
        ArrayList<RecipeItem> results = new ArrayList<RecipeItem>();
        results.add(OldAppTestData.item(1, "Zucchini Bake", 3.0f, 10));
        results.add(OldAppTestData.item(2, "Apple Pie", 4.5f, 3));
        results.add(OldAppTestData.item(3, "Meat Loaf", 5.0f, 50));
        Intent intent = new Intent("com.norvivia.spinner.free.SPINNER_MATCH_RESULTS");
        intent.putExtra("dishId", 219);
        intent.putExtra("ingredientId", 435);
        intent.putExtra("readyToId", 20);
        intent.putExtra("results", results);
        SpinnerMatchResultsActivity a = Robolectric.buildActivity(SpinnerMatchResultsActivity.class, intent).setup().get();

        RecipeListAdapter list = (RecipeListAdapter) a.getListAdapter();
        assertEquals(3, list.getCount());
        assertEquals("Zucchini Bake", title(a, 0));

        a.findViewById(R.id.RecipeResultTitleButton).performClick();
        assertEquals("Apple Pie", title(a, 0));

        a.findViewById(R.id.RecipeResultRatingButton).performClick();
        assertEquals("Meat Loaf", title(a, 0));
    }
}
