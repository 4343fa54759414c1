package com.seldetra.sleipnir.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.settings.PreferenceHolder;
import app.util2.StringPref;
import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tabs from the app's start: open, create, select, close, lock. */
@RunWith(RobolectricTestRunner.class)
public class TabLifecycleTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static StringPref target(String value) {
        PreferenceHolder.preferences.bookmarkOpenedInTab.setValue(value);
        return PreferenceHolder.preferences.bookmarkOpenedInTab;
    }

    @Test
    public void openCreateSelectLockClose() {
        MainActivity a = AppStart.startBrowser();
        TabManager m = TabManager.instance;
        TabGroup g = m.currentGroup;
        int before = g.tabs.size();

        // In a new tab: the page loads the URL.
        Tab t1 = m.openUrlInTarget("https://example.com/a", target("IN_NEW_TAB"));
        idle();
        assertEquals(before + 1, g.tabs.size());
        assertEquals("https://example.com/a", shadowOf(t1.controller.holder.webView).getLastLoadedUrl());

        // In the current tab with a Referer (Tab.loadUrl).
        t1.activate();
        idle();
        assertSame(t1, m.getCurrentTab());
        Tab same = m.openUrlInTarget("https://example.com/b", target("IN_CURRENT_TAB"));
        assertSame(t1, same);
        t1.loadUrl("https://example.com/c", "https://example.com/b");
        idle();
        assertEquals("https://example.com/c", shadowOf(t1.controller.holder.webView).getLastLoadedUrl());
        assertEquals("https://example.com/b",
                shadowOf(t1.controller.holder.webView).getLastAdditionalHttpHeaders().get("Referer"));

        // Create a blank tab after the active one; blank-or-new reuses it.
        Tab blank = g.createTab(g.activeIndex + 1);
        assertEquals(g.tabs.indexOf(t1) + 1, g.tabs.indexOf(blank));
        blank.activate();
        idle();
        assertSame(blank, m.openUrlInTarget("https://example.com/d", target("IN_BLANK_OR_NEW_TAB")));
        idle();
        // ... a non-blank current tab gets a new tab instead.
        Tab other = m.openUrlInCurrentOrNew("https://example.com/e");
        assertTrue(other != blank);

        // Select: the activated tab becomes current and its WebView is shown.
        t1.activate();
        idle();
        assertSame(t1, m.getCurrentTab());
        assertSame(t1, g.activeTab);

        // Lock; closing a locked tab asks first, "no" keeps it, "yes" closes it.
        t1.setLocked(true);
        assertTrue(t1.locked);
        t1.requestClose();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(g.tabs.contains(t1));
        t1.requestClose();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(g.tabs.contains(t1));
        assertNull(t1.controller.holder);
        // Unlock: an unlocked tab closes without asking.
        other.setLocked(true);
        other.setLocked(false);
        other.requestClose();
        idle();
        assertFalse(g.tabs.contains(other));
        assertNotNull(m.getCurrentTab());

        // Close many: closeTabs leaves the locked tab only.
        Tab keep = m.openUrlInNewTab("https://example.com/keep");
        m.openUrlInNewTab("https://example.com/x");
        idle();
        keep.setLocked(true);
        g.closeTabs(false, false, true);
        idle();
        assertTrue(g.tabs.contains(keep));

        // Rule: closing the current tab selects the right neighbour, or with FOCUS_PREVIOUS_TAB
        // the tab selected before it.
        Tab left = m.openUrlInNewTab("https://example.com/left");
        left.activate();
        Tab mid = m.openUrlInNewTab("https://example.com/mid");
        mid.activate();
        Tab right = m.openUrlInNewTab("https://example.com/right");
        idle();
        mid.requestClose();
        idle();
        assertSame(right, m.getCurrentTab());
        PreferenceHolder.preferences.whenClosingCurrentTab.setValue("FOCUS_PREVIOUS_TAB");
        left.activate();
        right.activate();
        idle();
        right.requestClose();
        idle();
        assertSame(left, m.getCurrentTab());
    }
}
