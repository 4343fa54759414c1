/*
 * Starts the browser, checks the main views and six groups, and records the current group's three
 * tab URLs, each matching what its WebView last loaded. It then pauses, which must write
 * tabmanager.json, destroys the activity, drops the TabManager singleton and starts again,
 * expecting the same URLs.
 */
package com.seldetra.sleipnir.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** setupMainUi builds the chrome and the tab manager; the first-run tabs load; saved tabs come back. */
@RunWith(RobolectricTestRunner.class)
public class SetupMainUiTest {
    @Test
    public void setupMainUiOpensFirstRunTabsAndRestoresThemLater() {
        MainActivity a = AppStart.startBrowser();
        assertTrue(a.ready);
        assertNotNull(a.browserLayout);
        assertNotNull(a.findViewById(R.id.toolbar_view));
        assertNotNull(a.findViewById(R.id.contents_frame));
        TabManager manager = TabManager.instance;
        assertEquals(6, manager.groups.size());
        List<String> urls = new ArrayList<>();
        for (Tab tab : (Iterable<Tab>) manager.currentGroup.tabs) {
            urls.add(tab.getUrl());
            // The shadow WebView's last loaded URL shows each tab began loading its own address.
            assertEquals(tab.getUrl(), shadowOf(tab.controller.holder.webView).getLastLoadedUrl());
        }
        assertEquals(3, urls.size());

        // Leaving the app saves the session; a later start brings the same tabs back.
        AppStart.controller.pause();
        assertTrue(new File(a.getFilesDir(), "tabmanager.json").exists());
        AppStart.controller.stop().destroy();
        // Nulling the singleton makes the restored list come from a manager created by the second
        // start.
        TabManager.instance = null;
        AppStart.startBrowser();
        List<String> restored = new ArrayList<>();
        for (Tab tab : (Iterable<Tab>) TabManager.instance.currentGroup.tabs) restored.add(tab.getUrl());
        // List equality also compares order, so the tabs must come back in the same sequence.
        assertEquals(urls, restored);
    }
}
