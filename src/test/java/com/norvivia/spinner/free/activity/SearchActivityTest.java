package com.norvivia.spinner.free.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.SpinnerFreeApplication;
import com.norvivia.spinner.lib.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** D3: keyword and dietary toggles make the search request; an empty keyword sends nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SpinnerFreeApplication.class)
public class SearchActivityTest {

    @Test
    public void keywordWithVegetarianToggleIsSearched() throws Exception {
        final SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent("com.norvivia.spinner.SEARCH")).setup().get();
        ((ToggleButton) a.findViewById(R.id.SearchVegetarianButton)).performClick();
        ((EditText) a.findViewById(R.id.SearchInputTextField)).setText("  chicken ");
        a.findViewById(R.id.SearchButton).performClick();
        assertEquals("chicken", Session.getSession().getLastKeyword());
        assertArrayEquals(new int[] {1347}, Session.getSession().getSearchAttributes());
        // the request ends in the results screen (server up) or the code's error dialog (server down)
        OldAppTestData.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)));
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
