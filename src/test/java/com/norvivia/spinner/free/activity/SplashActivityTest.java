package com.norvivia.spinner.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.norvivia.spinner.R;
import com.norvivia.spinner.free.SpinnerFreeApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/** The splash screen checks the version with the server: current -> spinner; out of date -> upgrade dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SpinnerFreeApplication.class)
public class SplashActivityTest {

    @After
    public void reset() throws Exception {
        StandIn.reset();
    }

    @Test
    public void currentVersionGoesToTheSpinner() throws Exception {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class, new Intent("com.norvivia.spinner.free.SPLASH")).setup().get();
        assertEquals("com.norvivia.spinner.free.SPINNER", OldAppTestData.next(a).getAction());
    }

    @Test
    public void outOfDateVersionShowsTheUpgradeDialog() throws Exception {
        StandIn.currentAppVersion("99.0");
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class, new Intent("com.norvivia.spinner.free.SPLASH")).setup().get();
        OldAppTestData.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        TextView text = d.findViewById(R.id.checkVersionText);
        assertNotNull(text);
        assertTrue(text.getText().toString().contains("99.0"));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
