package com.norvivia.spinner.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.SpinnerFreeApplication;
import com.norvivia.spinner.lib.bean.RecipeItem;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The flipper shows the featured recipes it is opened with, one card each; the arrow moves on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SpinnerFreeApplication.class)
public class FeaturedRecipesActivityTest {

    @Test
    public void arrowsPageThroughTheFeaturedRecipes() {
        ArrayList<RecipeItem> featured = new ArrayList<RecipeItem>();
        featured.add(OldAppTestData.item(1, "Apple Pie", 4.5f, 3));
        featured.add(OldAppTestData.item(2, "Meat Loaf", 4.0f, 8));
        featured.add(OldAppTestData.item(3, "Zucchini Bake", 3.0f, 2));
        Intent intent = new Intent("com.norvivia.spinner.FEATURED_ACTIVITY");
        intent.putExtra("featured", featured);
        FeaturedRecipesActivity a = Robolectric.buildActivity(FeaturedRecipesActivity.class, intent).setup().get();
        TextView pagination = a.findViewById(R.id.FeaturedPagination);
        assertEquals("1 of 3", pagination.getText().toString());
        ViewFlipper flipper = a.findViewById(R.id.FeaturedFlipper);
        assertEquals(3, flipper.getChildCount());
        TextView title = flipper.getCurrentView().findViewById(R.id.FeaturedTitle);
        assertEquals("Apple Pie", title.getText().toString());

        a.findViewById(R.id.RightArrow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2 of 3", pagination.getText().toString());
    }
}
