package com.norvivia.spinner.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norvivia.spinner.free.SpinnerFreeApplication;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.data.FeaturedDao;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** D7: featured recipes are downloaded (XML list, one XML per recipe) and stored; the next visit reads the stored ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SpinnerFreeApplication.class)
public class AdvertisingFeaturedActivityTest {

    @After
    public void reset() throws Exception {
        StandIn.reset();
    }

    @SuppressWarnings("unchecked")
    private List<RecipeItem> open() throws Exception {
        AdvertisingFeaturedActivity a = Robolectric.buildActivity(AdvertisingFeaturedActivity.class,
                new Intent("com.norvivia.spinner.SHOW_LOADING_FEATURED_ACTION")).setup().get();
        Intent next = OldAppTestData.next(a);
        assertEquals("com.norvivia.spinner.FEATURED_ACTIVITY", next.getAction());
        return (List<RecipeItem>) next.getSerializableExtra("featured");
    }

    @Test
    public void downloadsStoresAndReusesTheFeaturedRecipes() throws Exception {
        List<RecipeItem> first = open();
        assertTrue(first.size() > 0);
        assertEquals(first.size(), new FeaturedDao(androidx.test.core.app.ApplicationProvider.getApplicationContext()).getFeaturedRecipes().size());

        // the list is not fetched again while the featured version is unchanged
        StandIn.fail("/featured/list\\.xml", 500, 5);
        List<RecipeItem> second = open();
        assertEquals(first.get(0).getTitle(), second.get(0).getTitle());
    }
}
