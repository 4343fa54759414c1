/*
 * Toggles and picks preferences in the privacy, tab, browser and search-engine panes. After each
 * change it checks that the AppPreferences value changed and, where the setting reaches pages,
 * that the current tab's WebView settings or the cookie manager followed. Switches are clicked
 * through SettingsScreens, and list preferences through pick, which selects a row in their list
 * dialog. Each pane is left with Back and a looper drain before the next one opens, and the last
 * section switches to the browser activity to check the chosen back-key behaviour.
 */
package com.seldetra.sleipnir.settings;

import static com.seldetra.sleipnir.settings.SettingsScreens.click;
import static com.seldetra.sleipnir.settings.SettingsScreens.idle;
import static com.seldetra.sleipnir.settings.SettingsScreens.pane;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.ListPreferenceDialogFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import app.settings.AppPreferences;
import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.main.ExitActivity;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.TabManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each settings pane's preferences: the stored value and what it drives in the open tabs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPanesTest {
    @Test
    public void panePreferencesChangeTheStoreAndTheTabs() {
        SettingsActivity settings = SettingsScreens.open();
        AppPreferences prefs = PreferenceHolder.preferences;
        // The current tab's WebView is read once, and the tab and browser sections check its
        // settings.
        WebView page = TabManager.instance.getCurrentTab().controller.holder.webView;

        // Privacy (the entry keyed BOOKMARK): cookies, then third-party cookies (the stand-in keeps no per-view state).
        click(settings, "BOOKMARK");
        // The switch starts on, so one click turns cookies off in both the store and the cookie
        // manager.
        click(settings, "PRIVACY_ACCEPT_COOKIES");
        assertFalse(prefs.privacyAcceptCookies.getValue());
        assertFalse(CookieManager.getInstance().acceptCookie());
        // Cookies are switched back on before the third-party switch is tried.
        click(settings, "PRIVACY_ACCEPT_COOKIES");
        click(settings, "PRIVACY_BLOCK_THIRD_PARTY_COOKIES");
        // Main-looper time is moved forward 300 ms before the check, so work posted with a delay
        // of up to that long has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(prefs.privacyBlockThirdPartyCookies.getValue());
        settings.onBackPressed();
        idle();

        // Tabs: text reflow, and turning "same tab" off asks first; Cancel turns it back on.
        click(settings, "TAB");
        // Turning reflow off sets the page's layout algorithm back to NORMAL.
        click(settings, "AUTO_FIT_PAGES");
        assertFalse(prefs.autoFitPages.getValue());
        assertEquals(WebSettings.LayoutAlgorithm.NORMAL, page.getSettings().getLayoutAlgorithm());
        // Switching same-tab off stores false and lets the page open multiple windows at once,
        // before the confirmation is answered.
        click(settings, "ALWAYS_OPEN_IN_SAME_TAB");
        assertFalse(prefs.alwaysOpenInSameTab.getValue());
        assertTrue(page.getSettings().supportMultipleWindows());
        // The confirmation is the latest dialog Robolectric has seen.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel reverts the change: the switch is ticked again, the store holds true and multiple
        // windows are turned off.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(((SwitchPreferenceCompat) ((SettingsActivity.TabSettingsFragment) pane(settings)).findPreference("ALWAYS_OPEN_IN_SAME_TAB")).isChecked());
        assertTrue(prefs.alwaysOpenInSameTab.getValue());
        assertFalse(page.getSettings().supportMultipleWindows());
        settings.onBackPressed();
        idle();

        // Browser (PAGE_ZOOM): overview mode reaches every tab.
        click(settings, "PAGE_ZOOM");
        // Overview mode starts on, and one click turns it off in both the store and the page.
        click(settings, "LOAD_WITH_OVERVIEW");
        assertFalse(prefs.loadWithOverview.getValue());
        assertFalse(page.getSettings().getLoadWithOverviewMode());
        settings.onBackPressed();
        idle();

        // Search engine (OTHERS): the list dialog picks Bing.
        click(settings, "OTHERS");
        // Row 1 of the search-engine list stores a search URL with a %1$s slot for the query.
        pick(settings, "DETAILS_SEARCH_ENGINE_SETTING", 1);
        ListPreference engine = ((SettingsActivity.SearchEngineSettingsFragment) pane(settings)).findPreference("DETAILS_SEARCH_ENGINE_SETTING");
        assertEquals("https://www.bing.com/search?q=%1$s", engine.getValue());
        // The preference and AppPreferences hold the same string.
        assertEquals(engine.getValue(), prefs.detailsSearchEngineSetting.getValue());
        settings.onBackPressed();
        idle();

        // Tabs: the back key set to Exit keeps the tabs and leaves on its second press.
        click(settings, "TAB");
        // Row 0 of the back-key list stores EXIT_APP.
        pick(settings, "BACK_KEY_BEHAVIOR", 0);
        assertEquals("EXIT_APP", prefs.backKeyBehavior.getValue());
        // The browser activity from AppStart is still alive under the settings, so its back
        // handling reads the new value.
        MainActivity main = AppStart.controller.get();
        // The tabs are counted first to show that two presses of Back close none of them.
        int tabs = TabManager.instance.currentGroup.tabs.size();
        main.onBackPressed();
        main.onBackPressed();
        assertEquals(tabs, TabManager.instance.currentGroup.tabs.size());
        // The second press starts ExitActivity, which Robolectric records rather than launches.
        assertEquals(ExitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks the row at index in the list dialog of the list preference with this key. */
    private static void pick(SettingsActivity settings, String key, int index) {
        // Clicking a list preference adds a ListPreferenceDialogFragmentCompat beside the pane,
        // and the first one found in the pane's parent manager is used.
        click(settings, key);
        ListPreferenceDialogFragmentCompat dialog = (ListPreferenceDialogFragmentCompat) pane(settings).getParentFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ListPreferenceDialogFragmentCompat).findFirst().get();
        // The row is clicked by index on the dialog's list view, and the following looper drain
        // lets the choice be stored before the caller checks it.
        shadowOf(((AlertDialog) dialog.getDialog()).getListView()).performItemClick(index);
        idle();
    }
}
