package com.norvivia.spinner.free.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ToggleButton;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.SpinnerFreeApplication;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.bean.RecipeItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Keyword and dietary toggles -> results from the server, next page at the end of the list; a blank keyword sends nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SpinnerFreeApplication.class)
public class SearchActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void keywordWithLowCarbToggleGivesResults() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent("com.norvivia.spinner.SEARCH")).setup().get();
        ((ToggleButton) a.findViewById(R.id.SearchLowCarbsButton)).performClick();
        ((EditText) a.findViewById(R.id.SearchInputTextField)).setText("  chicken ");
        a.findViewById(R.id.SearchButton).performClick();
        assertEquals("chicken", Session.getSession().getLastKeyword());
        assertArrayEquals(new int[] {268}, Session.getSession().getSearchAttributes());

        Intent results = OldAppTestData.next(a);
        assertEquals("com.norvivia.spinner.SEARCH_RESULT", results.getAction());
        List<RecipeItem> found = (List<RecipeItem>) results.getSerializableExtra("results");
        assertTrue(found.size() > 0);
        for (RecipeItem r : found) {
            assertTrue(r.getTitle(), r.getTitle().toLowerCase().contains("chicken") || r.getDescription() != null);
        }
        // the results header shows the picked filter only
        SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
        assertEquals(View.VISIBLE, r.findViewById(R.id.IconSearchLowCarbs).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.IconSearchVegan).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.IconSearchLowFat).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void resultsLoadTheNextPageAtTheEnd() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent("com.norvivia.spinner.SEARCH")).setup().get();
        ((EditText) a.findViewById(R.id.SearchInputTextField)).setText("e");
        a.findViewById(R.id.SearchButton).performClick();
        Intent results = OldAppTestData.next(a);
        assertEquals(25, ((List<RecipeItem>) results.getSerializableExtra("results")).size());

        final SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
        final ListAdapter list = r.getListAdapter();
        list.getView(24, null, r.getListView());
        OldAppTestData.waitFor(() -> list.getCount() > 25);
    }

    @Test
    public void blankKeywordSendsNoRequest() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent("com.norvivia.spinner.SEARCH")).setup().get();
        ((EditText) a.findViewById(R.id.SearchInputTextField)).setText("   ");
        a.findViewById(R.id.SearchButton).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
