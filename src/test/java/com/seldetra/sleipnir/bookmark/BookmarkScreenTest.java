/*
 * Opens the bookmark and history screen in two ways and counts its pager pages: three from the
 * browser's bookmarks menu, and two when it is used as a picker from the link button of an
 * open-URL action's row. In picker mode, entering the folder and tapping its first row must finish
 * the screen, write the bookmark's URL into the row's holder, and set the row's extra.
 */
package com.seldetra.sleipnir.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import actionable.MainActivity2;
import actionable.PrefRow;
import app.bookmark.BookmarkDatabaseHolder;
import app.bookmark.BookmarkFragment2;
import app.bookmark.BookmarkNode;
import app.settings.PreferenceHolder;
import com.google.gson.JsonObject;
import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The bookmark and history screen: from the browser's menu, and as a picker for an action's link. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkScreenTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike the shared helper in BookmarkQueues, each try also waits for an empty task on the
     * bookmark queue, so starts made from queued work are seen; after 100 tries it returns null.
     */
    private static Intent started(Activity from) throws Exception {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            BookmarkDatabaseHolder.database.taskQueue.submit(() -> null).get();
            Thread.sleep(20);
            idle();
        }
        return null;
    }

    @Test
    public void menuOpensThreePages_pickerOpensTwo() throws Exception {
        MainActivity a = AppStart.startBrowser();
        PreferenceHolder.preferences.bookmarkAddQuickly.setValue(true);
        Tab tab = TabManager.instance.openUrlInCurrentOrNew("https://example.com/picked");
        tab.activate();
        idle();
        a.browserLayout.tabBar.iconView.performClick();
        // Calls started until it gives null, draining the starts caused by the star click; the
        // final call takes at least two seconds because all 100 tries run.
        while (started(a) != null) { }

        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_bookmarks));
        BookmarkHistoryActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, started(a)).setup().get();
        assertEquals(3, screen.pager.getAdapter().getCount());
        screen.finish();

        // picker: the link button of an "open URL" action's row opens two pages; a tapped bookmark fills the row
        PrefRow row = new PrefRow(MainActivity2.OPEN_URL, 1);
        View rowView = row.createView(new JsonObject(), null);
        // The button is looked up by a raw resource number, so this test depends on that id
        // keeping its number.
        rowView.findViewById(2131296373).performClick();
        BookmarkHistoryActivity picker = Robolectric.buildActivity(BookmarkHistoryActivity.class, started(a)).setup().get();
        assertEquals(2, picker.pager.getAdapter().getCount());
        picker.pager.setCurrentItem(0);
        idle();
        BookmarkFragment2 folders = (BookmarkFragment2) picker.pages.get(0);
        // If no row has the folder's guid, quick stays -1 and that value is passed to the click.
        int quick = -1;
        for (int i = 0; i < folders.adapter.getCount(); i++) {
            if ("{00000000-0000-0000-1000-000000000003}".equals(((BookmarkNode) folders.adapter.getItem(i)).guid)) quick = i;
        }
        folders.listView.performItemClick(null, quick, quick);
        // Row 0 of the opened folder is expected to hold the bookmark starred above, whose URL the
        // row must then show.
        folders.listView.performItemClick(null, 0, 0);
        idle();
        assertTrue(picker.isFinishing());
        assertEquals("https://example.com/picked", ((EditText) row.holder).getText().toString());
        assertNotNull(row.extra);
    }
}
