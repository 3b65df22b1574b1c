package com.norvivia.spinner.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.SpinnerFreeApplication;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.data.FavoritesDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Add a favourite from the context menu; the favourites screen lists it; edit and delete it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SpinnerFreeApplication.class)
public class FavoritesActivityTest {

    @Test
    public void addFromContextMenuThenDeleteInFavorites() throws Exception {
        final RecipeItem item = OldAppTestData.item(42, "Apple Pie", 4.5f, 3);
        Intent menu = new Intent("com.norvivia.spinner.RECIPE_CONTEXT_MENU");
        menu.putExtra("recipe", item);
        menu.putExtra("callbackUrl", "Results://twitt");
        final RecipeContextMenuActivity m = Robolectric.buildActivity(RecipeContextMenuActivity.class, menu).setup().get();
        ListView options = m.getListView();
        // view recipe, add to favourites, email, Facebook, Twitter
        assertEquals(5, options.getAdapter().getCount());
        options.getChildAt(1).performClick();
        OldAppTestData.waitFor(() -> m.isFinishing());
        final FavoritesDao dao = new FavoritesDao(m);
        assertNotNull(dao.getFavorite(1, 42));

        FavoritesActivity f = Robolectric.buildActivity(FavoritesActivity.class, new Intent("com.norvivia.spinner.FAVORITES_ACTIVITY")).setup().get();
        ListView list = f.getListView();
        // header "A" + the recipe
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        f.findViewById(R.id.FavoritesEdit).performClick();
        assertEquals(View.VISIBLE, f.findViewById(R.id.FavoriteDeleteButtonContainer).getVisibility());
        View row = list.getChildAt(1);
        ((CheckBox) row.findViewById(R.id.FavoriteDelete)).setChecked(true);
        f.findViewById(R.id.FavoritesDelete).performClick();
        OldAppTestData.waitFor(() -> dao.getFavorites().isEmpty());
    }

    @Test
    public void aCheckedFavouriteStaysMarkedWhenTheListReusesItsRow() throws Exception {
        final FavoritesDao dao = new FavoritesDao(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        dao.save(OldAppTestData.item(42, "Apple Pie", 4.5f, 3));
        dao.save(OldAppTestData.item(43, "Banana Bread", 4.0f, 2));
        try {
            FavoritesActivity f = Robolectric.buildActivity(FavoritesActivity.class, new Intent("com.norvivia.spinner.FAVORITES_ACTIVITY")).setup().get();
            ListView list = f.getListView();
            f.findViewById(R.id.FavoritesEdit).performClick();
            View row = list.getChildAt(1);
            ((CheckBox) row.findViewById(R.id.FavoriteDelete)).setChecked(true);
            // scrolling: the row shows "Banana Bread" (header "B" + 1), then "Apple Pie" again
            list.getAdapter().getView(3, row, list);
            list.getAdapter().getView(1, row, list);
            f.findViewById(R.id.FavoritesDelete).performClick();
            OldAppTestData.waitFor(() -> dao.getFavorites().size() == 1);
            assertEquals("Banana Bread", dao.getFavorites().get(0).getTitle());
        } finally {
            for (RecipeItem r : dao.getFavorites()) {
                dao.deleteFavorite(r.getId());
            }
        }
    }
}
