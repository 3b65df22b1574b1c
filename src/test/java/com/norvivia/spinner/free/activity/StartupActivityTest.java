package com.norvivia.spinner.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvivia.spinner.free.SpinnerFreeApplication;
import com.norvivia.spinner.lib.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The startup screen fills the session and hands over to the splash screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SpinnerFreeApplication.class)
public class StartupActivityTest {

    @Test
    public void startupOpensSplashAndFinishes() {
        ActivityController<StartupActivity> c = Robolectric.buildActivity(StartupActivity.class).setup();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("com.norvivia.spinner.free.SPLASH", next.getAction());
        assertTrue(c.get().isFinishing());
        assertTrue(Session.getSession().getSystemInfo().getProducName().length() > 0);
    }
}
