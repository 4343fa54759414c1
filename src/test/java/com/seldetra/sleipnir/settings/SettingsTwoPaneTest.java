/*
 * Opens the settings under a wide-screen configuration. There the main list sits in its own
 * container, and the tagged pane starts as the fullscreen settings fragment. Clicking the security
 * entry in the list replaces only the detail pane, the list stays visible, and the title view
 * shows the security title.
 */
package com.seldetra.sleipnir.settings;

import static com.seldetra.sleipnir.settings.SettingsScreens.idle;
import static com.seldetra.sleipnir.settings.SettingsScreens.pane;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.seldetra.sleipnir.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a large screen the main list stays beside the pane that its entries open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTwoPaneTest {
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void largeScreenShowsTheListBesideThePane() {
        SettingsActivity settings = SettingsScreens.open();
        // The list is found by its container id, because on this layout the shared tag belongs to
        // the detail fragment.
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.main_pane);
        assertTrue(list instanceof SettingsActivity.MainSettingsFragment);
        assertTrue(pane(settings) instanceof SettingsActivity.FullscreenSettingsFragment);
        list.findPreference("SECURITY").performClick();
        idle();
        assertTrue(pane(settings) instanceof SettingsActivity.SecuritySettingsFragment);
        // The new pane sits in the detail container.
        assertEquals(R.id.detail_pane, pane(settings).getId());
        assertTrue(list.isVisible());
        assertEquals(settings.getString(R.string.settings_security), ((TextView) settings.findViewById(R.id.s_app_title)).getText().toString());
    }
}
