package com.norvivia.spinner.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.norvivia.spinner.free.SpinnerFreeApplication;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.data.FeaturedDao;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/** Featured recipes are downloaded (XML list, one XML per recipe) and stored; the next visit reads the stored ones. */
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

    @Test
    public void aFailedFeaturedListKeepsTheStoredRecipes() throws Exception {
        int stored = open().size();
        // a new featured version whose list the server fails to send (a gateway error, past the retries)
        PreferenceManager.getDefaultSharedPreferences(androidx.test.core.app.ApplicationProvider.getApplicationContext())
                .edit().putString("featuredversion", "older").commit();
        StandIn.fail("/featured/list\\.xml", 502, 10);
        AdvertisingFeaturedActivity a = Robolectric.buildActivity(AdvertisingFeaturedActivity.class,
                new Intent("com.norvivia.spinner.SHOW_LOADING_FEATURED_ACTION")).setup().get();
        OldAppTestData.waitFor(() -> ShadowDialog.getLatestDialog() != null || shadowOf(a).peekNextStartedActivity() != null);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(stored, new FeaturedDao(a).getFeaturedRecipes().size());
    }

    @Test
    public void leavingDuringTheAdAndComingBackOpensTheFeaturedRecipes() throws Exception {
        ActivityController<AdvertisingFeaturedActivity> c = Robolectric.buildActivity(AdvertisingFeaturedActivity.class,
                new Intent("com.norvivia.spinner.SHOW_LOADING_FEATURED_ACTION")).setup();
        c.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        c.resume();
        assertEquals("com.norvivia.spinner.FEATURED_ACTIVITY", OldAppTestData.next(c.get()).getAction());
    }
}
