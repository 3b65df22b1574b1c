package com.norvivia.spinner.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.SpinnerFreeApplication;
import com.norvivia.spinner.lib.bean.Dish;
import com.norvivia.spinner.lib.bean.Ingredient;
import com.norvivia.spinner.lib.bean.Preparation;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** The three wheels come from the SQLite lookup tables; spin, then "view matches" opens the loader with them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SpinnerFreeApplication.class)
public class SpinnerActivityTest {

    @Test
    public void spinThenViewMatchesSendsTheWheelChoices() throws Exception {
        SpinnerActivity a = Robolectric.buildActivity(SpinnerActivity.class, new Intent("com.norvivia.spinner.free.SPINNER")).setup().get();
        Gallery dishes = a.findViewById(R.id.dishgallery);
        assertNotNull(dishes.getAdapter());
        int before = dishes.getSelectedItemPosition();
        a.findViewById(R.id.btn_spin).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(before, dishes.getSelectedItemPosition());
        a.findViewById(R.id.btn_viewmatches).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.norvivia.spinner.free.LOADING_RESULTS_ACTIVITY", next.getAction());
        Dish dish = (Dish) next.getSerializableExtra("dishId");
        Ingredient ingredient = (Ingredient) next.getSerializableExtra("ingredientId");
        Preparation prep = (Preparation) next.getSerializableExtra("readyToId");
        System.out.println("wheels: " + dish.getDishType() + " / " + ingredient.getName() + " / " + prep.getDescription());
        assertNotNull(dish.getDishType());
        assertNotNull(ingredient.getName());
        assertNotNull(prep.getDescription());
    }

    private static RoboMenuItem item(SpinnerActivity a, int id, int title) {
        RoboMenuItem item = new RoboMenuItem(id);
        item.setTitle(a.getString(title));
        return item;
    }

    @Test
    public void optionsMenuIsTheWayToFavoritesAndSettings() {
        SpinnerActivity a = Robolectric.buildActivity(SpinnerActivity.class, new Intent("com.norvivia.spinner.free.SPINNER")).setup().get();
        // the window created the menu with the activity (onCreateOptionsMenu runs once)
        a.onOptionsItemSelected(item(a, R.id.OptionMenuFavorites, R.string.option_menu_favorites));
        assertEquals("com.norvivia.spinner.FAVORITES_ACTIVITY", shadowOf(a).getNextStartedActivity().getAction());
        a.onOptionsItemSelected(item(a, R.id.OptionMenuSettings, R.string.option_menu_settings));
        assertEquals("com.norvivia.spinner.free.SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
    }
}
