/*
 * Hands two intents to the running MainActivity through the controller, each followed by a pause
 * and resume, and checks where each one ends up.
 */
package com.seldetra.sleipnir.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.websearch.WebSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A link handed to the app opens in a tab, a text in the search screen. */
@RunWith(RobolectricTestRunner.class)
public class IntentHandoffTest {
    @Test
    public void viewOpensTabAndSendOpensSearch() {
        MainActivity a = AppStart.startBrowser();
        AppStart.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/shared")));
        AppStart.controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The VIEW link becomes the current tab's URL and also the activity's currentTab.
        assertEquals("https://example.org/shared", TabManager.instance.getCurrentTab().getUrl());
        assertEquals(TabManager.instance.getCurrentTab(), a.currentTab);   // handed over: back minimizes

        // Clearing the started intents makes the next read return the one caused by the SEND
        // intent.
        shadowOf(a).clearNextStartedActivities();
        AppStart.controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "picked words"));
        AppStart.controller.pause().resume();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(WebSearchActivity.class.getName(), search.getComponent().getClassName());
        // The text travels in the pickup_text extra and minimize_when_back must be true; the
        // default here is false, so a missing extra fails.
        assertEquals("picked words", search.getStringExtra("pickup_text"));
        assertTrue(search.getBooleanExtra("minimize_when_back", false));
    }
}
