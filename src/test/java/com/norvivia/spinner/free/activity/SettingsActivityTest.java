package com.norvivia.spinner.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.SpinnerFreeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The settings check boxes write the preferences the spinner reads, and show them again; help opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SpinnerFreeApplication.class)
public class SettingsActivityTest {

    @Test
    public void soundAndHelpBubblesPersist() {
        Intent intent = new Intent("com.norvivia.spinner.free.SETTINGS");
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        CheckBox sound = a.findViewById(R.id.SettingsSoundCheckBox);
        CheckBox help = a.findViewById(R.id.SettingsHelpBubblesCheckBox);
        assertTrue(sound.isChecked());
        sound.performClick();
        help.setChecked(true);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("pref_sound", true));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("pref_show_help_bubbles", false));

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.SettingsSoundCheckBox)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.SettingsHelpBubblesCheckBox)).isChecked());

        again.findViewById(R.id.SettingsDinnerSpinnerHelpButton).performClick();
        assertEquals("com.norvivia.spinner.HELP_ACTIVITY", shadowOf(again).getNextStartedActivity().getAction());
    }
}
