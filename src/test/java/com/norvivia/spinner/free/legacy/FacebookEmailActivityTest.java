package com.norvivia.spinner.free.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.norvivia.spinner.free.FacebookEmailActivity;
import com.norvivia.spinner.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** When Facebook gives no e-mail, the prompt returns a valid address and refuses an invalid one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FacebookEmailActivityTest {

    @Test
    public void validAddressIsReturnedInvalidOneIsRefused() {
        FacebookEmailActivity a = Robolectric.buildActivity(FacebookEmailActivity.class).setup().get();
        EditText email = a.findViewById(R.id.facebook_email_editText);

        email.setText("cook@");
        a.findViewById(R.id.facebook_email_finish_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("SingleDialog"));

        email.setText("  cook@example.com ");
        a.findViewById(R.id.facebook_email_finish_button).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(a).getResultCode());
        assertEquals("cook@example.com", org.robolectric.Shadows.shadowOf(a).getResultIntent().getStringExtra("emailAddress"));
    }
}
