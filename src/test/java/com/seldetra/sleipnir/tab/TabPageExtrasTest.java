package com.seldetra.sleipnir.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.settings.PreferenceHolder;
import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.main.MainActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tab bar, offline copies, background/foreground, selection, double-tap, open elsewhere, clear data. */
@RunWith(RobolectricTestRunner.class)
public class TabPageExtrasTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Named as the WebView's text-selection callback is. */
    static final class SelectActionModeCallback implements android.view.ActionMode.Callback {
        @Override public boolean onCreateActionMode(android.view.ActionMode m, android.view.Menu menu) { return true; }
        @Override public boolean onPrepareActionMode(android.view.ActionMode m, android.view.Menu menu) { return false; }
        @Override public boolean onActionItemClicked(android.view.ActionMode m, android.view.MenuItem item) { return false; }
        @Override public void onDestroyActionMode(android.view.ActionMode m) { }
    }

    @Test
    public void tabBarOfflineAndPageExtras() throws Exception {
        MainActivity a = AppStart.startBrowser();
        TabManager m = TabManager.instance;
        TabGroup g = m.currentGroup;

        // The tab bar's "+" appends a tab and selects it; the bar shows one item per tab.
        int count = g.tabs.size();
        g.tabContainer.findViewById(2131296708).performClick();
        idle();
        assertEquals(count + 1, g.tabs.size());
        assertSame(g.tabs.getLast(), m.getCurrentTab());

        // The app going to the background pauses the current page, coming back resumes it.
        Tab tab = m.openUrlInNewTab("https://example.com/");
        tab.activate();
        idle();
        AppStart.controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(tab.controller.holder.webView).wasOnPauseCalled());
        AppStart.controller.start().resume();
        idle();
        assertTrue(shadowOf(tab.controller.holder.webView).wasOnResumeCalled());

        // A double tap sends its position to video_ff.js.
        long now = SystemClock.uptimeMillis();
        TabWebView view = tab.controller.holder.webView;
        for (int i = 0; i < 2; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100, MotionEvent.ACTION_DOWN, 30, 40, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100 + 10, MotionEvent.ACTION_UP, 30, 40, 0));
        }
        idle();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().endsWith("(30,40)"));

        // Text selection switches the browser chrome to selection mode, and back when it ends.
        int modeBefore = a.browserLayout.currentMode;
        android.view.ActionMode selection = view.startActionMode(new SelectActionModeCallback());
        idle();
        assertEquals(3, a.browserLayout.currentMode);
        selection.finish();
        idle();
        assertEquals(modeBefore, a.browserLayout.currentMode);

        // "open in another app" shows a chooser for the URL.
        Tab.openExternally("https://example.com/x");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.parse("https://example.com/x"),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        // A tab without a live page shows its offline copy when selected.
        PreferenceHolder.preferences.offlineTab.setValue(true);
        m.pendingIndex = 1;
        Tab other = m.openUrlInNewTab("https://example.com/other");
        other.activate();
        idle();
        assertNull(tab.controller.holder);
        File archive = tab.controller.getArchiveFile();
        archive.getParentFile().mkdirs();
        assertTrue(archive.createNewFile());
        tab.activate();
        idle();
        assertTrue(tab.controller.archived);
        assertEquals(Uri.fromFile(archive).toString(), shadowOf(tab.controller.holder.webView).getLastLoadedUrl());

        // Clearing browsing data deletes the tabs' offline copies; a changed page setting
        // reaches every live page.
        TabManager.clearBrowsingData();
        idle();
        assertFalse(archive.exists());
        m.applySettingsToTabs(new app.ui.compat.ActivityRegistry(Boolean.FALSE));
        assertFalse(tab.controller.holder.webView.getSettings().getLoadWithOverviewMode());

        // On an offline copy: a link brings back the live page and loads the link there.
        TabWebViewClient client = (TabWebViewClient) shadowOf(tab.controller.holder.webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(tab.controller.holder.webView, "https://example.com/next"));
        idle();
        assertFalse(tab.controller.archived);
        assertEquals("https://example.com/next", shadowOf(tab.controller.holder.webView).getLastLoadedUrl());
    }
}
