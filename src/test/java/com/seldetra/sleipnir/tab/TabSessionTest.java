package com.seldetra.sleipnir.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.main.MainActivity;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Session save and restore, lazy WebViews and their limit, closed-tab history. */
@RunWith(RobolectricTestRunner.class)
public class TabSessionTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the closed-tab history queue, then runs what it posted. */
    private static void drain(TabManager m) {
        m.tabStore.thumbnailCache.submit(() -> null).get();
        idle();
    }

    @Test
    public void sessionLimitAndReopen() throws Exception {
        MainActivity a = AppStart.startBrowser();
        TabManager m = TabManager.instance;
        TabGroup g = m.currentGroup;
        Tab locked = m.openUrlInNewTab("https://example.com/saved");
        idle();
        locked.setLocked(true);
        locked.activate();
        idle();

        // Save: pausing the app writes tabmanager.json with the tab's URL and lock.
        AppStart.controller.pause();
        idle();
        String json = new String(Files.readAllBytes(TabManager.getTabsFile().toPath()), "UTF-8");
        assertTrue(json, json.contains("https://example.com/saved"));
        assertTrue(json, json.contains("\"LOCKED\":true"));
        AppStart.controller.resume();
        idle();

        // Restore (lazily): the tabs come back from the file; only the selected one gets a WebView.
        int count = g.tabs.size();
        new SessionRestoreTask(m, 0).run();
        idle();
        assertEquals(count, m.currentGroup.tabs.size());
        Tab restored = m.getCurrentTab();
        assertEquals("https://example.com/saved", restored.controller.url);
        assertTrue(restored.locked);
        assertNotNull(restored.controller.holder);
        for (Object o : m.currentGroup.tabs) {
            if (o != restored) assertNull(((Tab) o).controller.holder);
        }

        // Limit: with at most 2 live WebViews, selecting a third tab frees the oldest one.
        m.pendingIndex = 2;
        Tab t1 = m.openUrlInNewTab("https://example.com/1");
        t1.activate();
        idle();
        Tab t2 = m.openUrlInNewTab("https://example.com/2");
        t2.activate();
        idle();
        Tab t3 = m.openUrlInNewTab("https://example.com/3");
        t3.activate();
        idle();
        assertTrue(m.closedTabs.size() <= 2);
        assertNotNull(t3.controller.holder);
        assertNull(restored.controller.holder);
        assertEquals("https://example.com/saved", restored.controller.url);

        // A closed tab is recorded and the reopen gesture's task brings it back, selected.
        t2.requestClose();
        idle();
        drain(m);
        assertFalse(m.currentGroup.tabs.contains(t2));
        m.tabStore.thumbnailCache.post(new TabTask(m.tabStore, 4, m.currentGroup));
        drain(m);
        Tab back = m.getCurrentTab();
        assertTrue(back != t2);
        assertEquals("https://example.com/2", back.controller.url);
    }
}
