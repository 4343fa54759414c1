/*
 * Walks every top-level entry of the settings main list and checks that each key opens the pane
 * whose class name ends with the paired name. It also checks that leaving the pane brings back the
 * main list and the settings title. The exits alternate between the action bar's Home item and
 * Back, so both routes are used across the list. A final pass opens the extensions list nested in
 * the page-content pane and checks that Back unwinds one level at a time until the activity
 * finishes.
 */
package com.seldetra.sleipnir.settings;

import static com.seldetra.sleipnir.settings.SettingsScreens.click;
import static com.seldetra.sleipnir.settings.SettingsScreens.idle;
import static com.seldetra.sleipnir.settings.SettingsScreens.pane;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceFragmentCompat;

import app.elements.ElementSettingsFragment;

import com.seldetra.sleipnir.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Settings main list: each entry opens its pane, and Back or Home returns to the list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListTest {
    /**
     * Each pair is a preference key and the expected pane's simple class name, matched against the
     * end of the fully qualified name, so nested classes appear with a dollar sign. Keys need not
     * match their pane's name: BOOKMARK opens the privacy pane, for instance.
     */
    private static final String[][] PANES = {
            {"UI", "SettingsActivity$FullscreenSettingsFragment"},
            {"TAB", "SettingsActivity$TabSettingsFragment"},
            {"GESTURE", "GestureSettingsFragment"},
            {"CUSTOM_BUTTONS", "ToolbarSettingsFragment"},
            {"PAGE_CONTENT", "SettingsActivity$ExtensionsSettingsFragment"},
            {"TEXT_SIZE", "FontSizeFragment"},
            {"PAGE_ZOOM", "BrowserSettingsFragment"},
            {"AD_BLOCK", "MiscSettingsFragment"},
            {"MANAGE_PAGE_VIEW_MODE", "UrlRuleListFragment"},
            {"DOWNLOAD", "SettingsActivity$DownloadSettingsFragment"},
            {"SECURITY", "SettingsActivity$SecuritySettingsFragment"},
            {"AUTOFILL", "AutofillListFragment"},
            {"BOOKMARK", "SettingsActivity$PrivacySettingsFragment"},
            {"PASS_ACCOUNT", "PassLoginFragment"},
            {"MANAGE_EXTENSIONS", "ElementSettingsFragment"},
            {"OTHERS", "SettingsActivity$SearchEngineSettingsFragment"},
            {"BACKUP", "BackupSettingsFragment"},
            {"ABOUT_SLEIPNIR", "LicenseFragment"},
    };

    @Test
    public void mainListEntriesOpenTheirPanesAndBackOrHomeReturns() {
        SettingsActivity settings = SettingsScreens.open();
        // The activity starts on the main list, found under the shared pane tag.
        assertTrue(pane(settings) instanceof SettingsActivity.MainSettingsFragment);
        // Sync needs a signed-in account.
        assertFalse(((PreferenceFragmentCompat) pane(settings)).findPreference("PASS_SYNC").isEnabled());
        // The flag is flipped and tested in one step at the if below, so the first entry leaves
        // with Home, the second with Back, the third with Home and so on.
        boolean home = false;
        for (String[] entry : PANES) {
            click(settings, entry[0]);
            String name = pane(settings).getClass().getName();
            // The failure message names the key and the class that actually opened, so a failure
            // shows which entry went wrong.
            assertTrue(entry[0] + " opened " + name, name.endsWith("." + entry[1]));
            if (home = !home) {
                settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            } else {
                settings.onBackPressed();
            }
            // Draining the looper lets the fragment pop finish before the pane is read again.
            idle();
            assertTrue(entry[0], pane(settings) instanceof SettingsActivity.MainSettingsFragment);
            // The action bar title must return to the settings title whichever exit was used.
            assertEquals(entry[0], settings.getString(R.string.settings_title), String.valueOf(settings.getSupportActionBar().getTitle()));
        }
        // BOOKMARK is titled by the pane it opens.
        assertEquals(settings.getString(R.string.tor_privacy_settings_title), String.valueOf(((PreferenceFragmentCompat) pane(settings)).findPreference("BOOKMARK").getTitle()));
        // Page content's Extensions row opens the extensions list; Back returns.
        click(settings, "PAGE_CONTENT");
        // MANAGE_EXTENSIONS is clicked inside the page-content pane, and the list it opens is
        // looked up among all fragments by type and visibility.
        click(settings, "MANAGE_EXTENSIONS");
        assertTrue(settings.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ElementSettingsFragment && f.isVisible()));
        settings.onBackPressed();
        idle();
        // One Back returns to the page-content pane, which must be visible again, and a second
        // Back returns to the main list.
        assertTrue(pane(settings) instanceof SettingsActivity.ExtensionsSettingsFragment && pane(settings).isVisible());
        settings.onBackPressed();
        idle();
        // Back on the main list finishes the activity, and isFinishing is read without a looper
        // drain.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }
}
