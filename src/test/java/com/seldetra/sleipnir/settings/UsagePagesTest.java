/*
 * Opens the usage entry and the problem-report entry from settings, and checks that each one
 * finishes the settings activity and loads its page in the current tab. For the report page, the
 * test plays the WebView callbacks of a finished load. It then steps the main looper until a
 * script containing the device model has been evaluated on the page.
 */
package com.seldetra.sleipnir.settings;

import static com.seldetra.sleipnir.settings.SettingsScreens.click;
import static com.seldetra.sleipnir.settings.SettingsScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The usage page and the problem report open in the current tab and close the settings. */
@RunWith(RobolectricTestRunner.class)
public class UsagePagesTest {
    @Test
    public void usageAndReportPagesOpenInATab() throws Exception {
        SettingsActivity settings = SettingsScreens.open();
        // The click finishes the settings at once, with no Back needed.
        click(settings, "USAGE");
        assertTrue(settings.isFinishing());
        WebView page = TabManager.instance.getCurrentTab().controller.holder.webView;
        // The usage entry loads the URL held in the url_clear_data_and_exit_page string.
        assertEquals(settings.getString(R.string.url_clear_data_and_exit_page), shadowOf(page).getLastLoadedUrl());

        // Again from the menu: the report page, which gets the device details filled in once loaded.
        MainActivity main = AppStart.controller.get();
        // The first settings activity has finished, so a second one is built from a new menu
        // intent.
        main.onOptionsItemSelected(new RoboMenuItem(SettingsScreens.MENU_SETTINGS));
        Intent intent = shadowOf(main).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        click(settings, "REPORT_A_PROBLEM");
        assertTrue(settings.isFinishing());
        page = TabManager.instance.getCurrentTab().controller.holder.webView;
        String url = settings.getString(R.string.url_feedback_page);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Started, full progress and finished are called in the order a WebView reports a load, so
        // the report page's script runs as it would after a real load.
        client.onPageStarted(page, url, null);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        client.onPageFinished(page, url);
        // Up to 500 rounds: run one queued task, or sleep 20 ms when the looper is idle, and stop
        // once the last evaluated script contains Build.MODEL. At most about 10 seconds are spent
        // sleeping.
        for (int i = 0; i < 500 && !String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains(Build.MODEL); i++) {
            // One main-thread task at a time, since later page scripts replace the last one seen.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The failure message is the last script seen.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript(), String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains(Build.MODEL));
    }
}
