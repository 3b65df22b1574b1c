package com.norvivia.spinner.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.norvivia.spinner.R;
import com.norvivia.spinner.free.SpinnerFreeApplication;
import com.norvivia.spinner.lib.data.WidgetDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** D9: the widget's next/previous buttons and category choice move through the stored feed recipes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SpinnerFreeApplication.class, shadows = RecipeWidgetTest.ShadowWidgets.class)
public class RecipeWidgetTest {

    /** The home screen: an update for the provider goes to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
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

    private static String title(ShadowAppWidgetManager widgets, int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.recipe_title)).getText().toString();
    }
}
