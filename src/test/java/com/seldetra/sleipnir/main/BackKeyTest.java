/*
 * Presses back twice on a started browser, toggling the shadow WebView's history flag. With
 * history, back must call goBack once and keep the tab count; without it, back must remove one tab
 * from the current group.
 */
package com.seldetra.sleipnir.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back goes back in the page first, then (default setting) closes the tab. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
    @Test
    public void backGoesBackInPageThenClosesTab() {
        MainActivity a = AppStart.startBrowser();
        Tab tab = TabManager.instance.getCurrentTab();
        WebView webView = tab.controller.holder.webView;
        // The count is taken up front so the checks are relative: with 3 tabs the second press
        // must leave 2.
        int tabs = TabManager.instance.currentGroup.tabs.size();
        shadowOf(webView).setCanGoBack(true);
        // Advances the main looper 300 ms before each press so posted work runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        a.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(tabs, TabManager.instance.currentGroup.tabs.size());

        shadowOf(webView).setCanGoBack(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tabs - 1, TabManager.instance.currentGroup.tabs.size());
    }
}
