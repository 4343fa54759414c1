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
        WebView page = TabManager.instance.getCurrentTab().controller.holder.webView;

        // Privacy (the entry keyed BOOKMARK): cookies, then third-party cookies (the stand-in keeps no per-view state).
        click(settings, "BOOKMARK");
        click(settings, "PRIVACY_ACCEPT_COOKIES");
        assertFalse(prefs.privacyAcceptCookies.getValue());
        assertFalse(CookieManager.getInstance().acceptCookie());
        click(settings, "PRIVACY_ACCEPT_COOKIES");
        click(settings, "PRIVACY_BLOCK_THIRD_PARTY_COOKIES");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(prefs.privacyBlockThirdPartyCookies.getValue());
        settings.onBackPressed();
        idle();

        // Tabs: text reflow, and turning "same tab" off asks first; Cancel turns it back on.
        click(settings, "TAB");
        click(settings, "AUTO_FIT_PAGES");
        assertFalse(prefs.autoFitPages.getValue());
        assertEquals(WebSettings.LayoutAlgorithm.NORMAL, page.getSettings().getLayoutAlgorithm());
        click(settings, "ALWAYS_OPEN_IN_SAME_TAB");
        assertFalse(prefs.alwaysOpenInSameTab.getValue());
        assertTrue(page.getSettings().supportMultipleWindows());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(((SwitchPreferenceCompat) ((SettingsActivity.TabSettingsFragment) pane(settings)).findPreference("ALWAYS_OPEN_IN_SAME_TAB")).isChecked());
        assertTrue(prefs.alwaysOpenInSameTab.getValue());
        assertFalse(page.getSettings().supportMultipleWindows());
        settings.onBackPressed();
        idle();

        // Browser (PAGE_ZOOM): overview mode reaches every tab.
        click(settings, "PAGE_ZOOM");
        click(settings, "LOAD_WITH_OVERVIEW");
        assertFalse(prefs.loadWithOverview.getValue());
        assertFalse(page.getSettings().getLoadWithOverviewMode());
        settings.onBackPressed();
        idle();

        // Search engine (OTHERS): the list dialog picks Bing.
        click(settings, "OTHERS");
        click(settings, "DETAILS_SEARCH_ENGINE_SETTING");
        ListPreferenceDialogFragmentCompat dialog = (ListPreferenceDialogFragmentCompat) pane(settings).getParentFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ListPreferenceDialogFragmentCompat).findFirst().get();
        AlertDialog list = (AlertDialog) dialog.getDialog();
        shadowOf(list.getListView()).performItemClick(1);
        idle();
        ListPreference engine = ((SettingsActivity.SearchEngineSettingsFragment) pane(settings)).findPreference("DETAILS_SEARCH_ENGINE_SETTING");
        assertEquals("https://www.bing.com/search?q=%1$s", engine.getValue());
        assertEquals(engine.getValue(), prefs.detailsSearchEngineSetting.getValue());
    }
}
