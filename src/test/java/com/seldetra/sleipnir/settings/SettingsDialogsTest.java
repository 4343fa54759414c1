/*
 * Drives one settings activity, opened from the browser's menu, through the text-size pane, the
 * tab home-page and tab-width dialogs, the clear-data dialog, the licence list and the EULA
 * screen. Each step checks the stored preference value and what reached the current tab's WebView
 * or the cookie manager. Every click goes through SettingsScreens, which clicks a preference in
 * the pane under the shared fragment tag and then drains the main looper, so each assertion sees a
 * settled fragment stack. The sections run in order, and most of them go back to the main list
 * with Back before the next top-level key is clicked.
 */
package com.seldetra.sleipnir.settings;

import static com.seldetra.sleipnir.settings.SettingsScreens.click;
import static com.seldetra.sleipnir.settings.SettingsScreens.idle;
import static com.seldetra.sleipnir.settings.SettingsScreens.pane;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import actionable.ActionPanelTest;

import app.settings.AppPreferences;
import app.settings.PreferenceDialogFragment;
import app.settings.PreferenceHolder;

import com.google.android.material.slider.Slider;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.EulaActivity;
import com.seldetra.sleipnir.tab.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Text size, custom dialog preferences (slider, clear data), licences and the read-only EULA. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {
    /**
     * Returns the dialog of the first PreferenceDialogFragment added to the pane's parent fragment
     * manager. If no such fragment has been added, for example because a click opened nothing, it
     * fails the test with an AssertionError.
     */
    private static Dialog preferenceDialog(SettingsActivity settings) {
        for (Fragment f : pane(settings).getParentFragmentManager().getFragments()) {
            if (f instanceof PreferenceDialogFragment) return ((DialogFragment) f).getDialog();
        }
        throw new AssertionError("no preference dialog");
    }

    @Test
    public void textSizeDialogsLicencesAndEula() {
        // The activity is started from a running browser, so a current tab and its WebView already
        // exist for the checks below.
        SettingsActivity settings = SettingsScreens.open();
        AppPreferences prefs = PreferenceHolder.preferences;
        // The current tab's WebView is read once and reused, and the text-size section checks that
        // leaving the pane applies zoom and minimum font size to it.
        WebView page = TabManager.instance.getCurrentTab().controller.holder.webView;

        // Text size: the sliders drive the preview; leaving the pane stores them and applies them to the tabs.
        click(settings, "TEXT_SIZE");
        // After the click the tagged pane must be the text-size fragment, and the cast fails the
        // test if the click opened something else.
        FontSizeFragment font = (FontSizeFragment) pane(settings);
        ((Slider) font.getView().findViewById(R.id.fontSizeSlider)).setValue(150);
        ((Slider) font.getView().findViewById(R.id.minFontSizeSlider)).setValue(8);
        // Moving the minimum-size slider to 8 updates its label at once as a point value, before
        // anything is stored.
        assertEquals("8pt", String.valueOf(((android.widget.TextView) font.getView().findViewById(R.id.minFontSizeText)).getText()));
        // The preview uses the slider value scaled by FontSizeFragment.fontScale and truncated to
        // an int, so a scale of 1.0 would give 150.
        assertEquals((int) (150 * FontSizeFragment.fontScale), font.previewWebView.getSettings().getTextZoom());
        // The values are stored only when the pane is left, so Back and a looper drain have to
        // come before the preference checks.
        settings.onBackPressed();
        idle();
        assertEquals(150, (int) prefs.textZoomValue.getValue());
        assertEquals(8, (int) prefs.minFontSizeValue.getValue());
        // The tab gets the same scaled zoom as the preview, which shows that the stored values are
        // applied to open tabs.
        assertEquals((int) (150 * FontSizeFragment.fontScale), page.getSettings().getTextZoom());
        assertEquals(8, page.getSettings().getMinimumFontSize());

        // Tabs: the home page dialog fills in the current page or the blank page.
        TabManager.instance.getCurrentTab().loadUrl("https://example.com/a.html", null);
        click(settings, "TAB");
        click(settings, "TAB_HOME_URL");
        // The home-page preference opens a custom AlertDialog held by a PreferenceDialogFragment,
        // found through the fragment manager.
        AlertDialog home = (AlertDialog) preferenceDialog(settings);
        android.widget.EditText homeUrl = home.findViewById(R.id.tab_home_welcome_message_edittext);
        // The buttons are found by their visible labels in the dialog's decor view, so this step
        // depends on those exact strings.
        ActionPanelTest.labelled(home.getWindow().getDecorView(), "Use current page").performClick();
        // The URL loaded in the current tab just before opening the pane is copied into the field.
        assertEquals("https://example.com/a.html", homeUrl.getText().toString());
        ActionPanelTest.labelled(home.getWindow().getDecorView(), "Use blank page").performClick();
        assertEquals("about:blank", homeUrl.getText().toString());
        // Cancel closes the dialog without going through OK, so only the field contents are
        // checked here.
        home.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The tab-width slider dialog stores its value on OK.
        click(settings, "TAB_WIDTH_PERCENT");
        AlertDialog slider = (AlertDialog) preferenceDialog(settings);
        ((Slider) slider.findViewById(R.id.component_menu_button_t)).setValue(60);
        slider.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The value 60 reaches tabWidthPercent only after OK and the looper drain.
        assertEquals(60, (int) prefs.tabWidthPercent.getValue());
        settings.onBackPressed();
        idle();

        // Security: clear data removes the cookies ticked for it.
        CookieManager.getInstance().setCookie("https://example.com/", "a=1");
        click(settings, "SECURITY");
        click(settings, "CLEAR_DATA");
        // Clear data uses the same dialog-fragment lookup as the other custom dialog preferences.
        AlertDialog clear = (AlertDialog) preferenceDialog(settings);
        ((CheckBox) clear.findViewById(R.id.cookieAllCheckBox)).setChecked(true);
        clear.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The ticked cookie box is remembered in clearCookiesCheckedOnSettings, and the cookie set
        // before the pane was opened is gone for that URL.
        assertTrue(prefs.clearCookiesCheckedOnSettings.getValue());
        assertNull(CookieManager.getInstance().getCookie("https://example.com/"));
        settings.onBackPressed();
        idle();

        // About: the licence list.
        click(settings, "ABOUT_SLEIPNIR");
        // The licence button is part of the pane's own view, and the dialog its click shows is
        // picked up as Robolectric's latest dialog.
        pane(settings).getView().findViewById(R.id.license_view_licenses_button).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        settings.onBackPressed();
        idle();

        // EULA: the read-only terms screen on its second page, with no accept button.
        click(settings, "PRIVACY_POLICY");
        // The privacy-policy entry starts EulaActivity instead of a pane, and Robolectric records
        // that intent rather than launching it, so the activity is built from the recorded intent.
        Intent eula = shadowOf(settings).getNextStartedActivity();
        assertEquals(EulaActivity.class.getName(), eula.getComponent().getClassName());
        EulaActivity terms = Robolectric.buildActivity(EulaActivity.class, eula).setup().get();
        // The read-only screen opens on page index 1, which is the second page.
        assertEquals(1, terms.viewPager.getCurrentItem());
        // The test checks that no accept button sits beside the pager by requiring that the
        // pager's parent is not a LinearLayout with more than one child.
        assertFalse(terms.viewPager.getParent() instanceof android.widget.LinearLayout
                && ((android.widget.LinearLayout) terms.viewPager.getParent()).getChildCount() > 1);
    }
}
