package com.norvivia.spinner.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.norvivia.spinner.R;
import com.norvivia.spinner.free.SpinnerFreeApplication;
import com.norvivia.spinner.lib.data.WidgetDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The widget downloads the five feeds and shows a recipe; next/previous and the category choice move through them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SpinnerFreeApplication.class, shadows = RecipeWidgetTest.ShadowWidgets.class)
public class RecipeWidgetTest {

    /** The home screen: an update for the provider goes to each of its widgets; a partial one is applied over their views. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            updateAppWidget(appWidgetIds, views);
        }
    }

    private static RssRecipe rss(int category, int id, String title) {
        RssRecipe r = new RssRecipe();
        r.setRecipeCategory(category);
        r.setRecipeSourceId(id);
        r.setTitle(title);
        r.setDescription("about " + title);
        return r;
    }

    @Test
    public void nextPreviousAndCategoryChangeTheRecipe() {
        Context context = ApplicationProvider.getApplicationContext();
        WidgetDao dao = new WidgetDao(context);
        dao.save(rss(0, 11, "Pot Roast"));
        dao.save(rss(0, 12, "Lasagna"));
        dao.save(rss(4, 41, "Brownies"));

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(RecipeWidget.class, R.layout.widget);

        context.sendBroadcast(new Intent(context, RecipeWidget.class).setAction(RecipeWidget.ACTION_WIDGET_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lasagna", title(widgets, id));

        context.sendBroadcast(new Intent(context, RecipeWidget.class).setAction(RecipeWidget.ACTION_WIDGET_LEFT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pot Roast", title(widgets, id));

        context.sendBroadcast(new Intent(context, RecipeWidget.class).setAction(RecipeWidget.ACTION_WIDGET_SETTINGS).putExtra("category_selected", 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Brownies", title(widgets, id));
    }

    @Test
    public void updateServiceDownloadsTheFeedsAndShowsARecipe() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(RecipeWidget.class, R.layout.widget);
        // the system's APPWIDGET_UPDATE made onUpdate start the update service
        Intent service = shadowOf((android.app.Application) context).getNextStartedService();
        assertEquals(RecipeWidget.UpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(RecipeWidget.UpdateService.class, service).create().startCommand(0, 1);
        WidgetDao dao = new WidgetDao(context);
        for (int i = 0; i < 200 && title(widgets, id).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(dao.getWidgetRecipesForCategory(0).size() > 0);
        assertTrue(dao.getWidgetRecipesForCategory(4).size() > 0);
        assertEquals(dao.getWidgetRecipesForCategory(0).get(0).getTitle(), title(widgets, id));
    }

    @Test
    public void updateKeepsTheChosenCategory() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_widget_current_category", 4).commit();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(RecipeWidget.class, R.layout.widget);
        Robolectric.buildService(RecipeWidget.UpdateService.class).create().startCommand(0, 1);
        for (int i = 0; i < 200 && title(widgets, id).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(new WidgetDao(context).getWidgetRecipesForCategory(4).get(0).getTitle(), title(widgets, id));
        // the widget's recipes and category outlive the test: leave none, in the first category
        new WidgetDao(context).deleteRecipes();
        context.sendBroadcast(new Intent(context, RecipeWidget.class).setAction(RecipeWidget.ACTION_WIDGET_SETTINGS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(ShadowAppWidgetManager widgets, int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.recipe_title)).getText().toString();
    }
}
