/*
 * Drives the work tray and the label tree page of the bookmarks screen. Two pages are quick-added
 * with the tab bar's icon, the bookmarks screen is opened from the browser menu, and the tray's
 * bookmarks are sorted and changed through long-press menus. The queue helpers idle and settle run
 * after each action so that database writes and list reloads finish before the next assertion.
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.seldetra.sleipnir.bookmark.BookmarkQueues.idle;
import static com.seldetra.sleipnir.bookmark.BookmarkQueues.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.settings.PreferenceHolder;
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
import org.robolectric.shadows.ShadowDialog;

/** Quick add into the work tray, then the label tree page: browse to the label, sort, long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class LabelTreeJobsTest {
    /**
     * Guid of the work tray row on the label tree page.
     */
    private static final String WORKTRAY = "{00000000-0000-0000-3000-000000000002}";

    /**
     * With bookmarkAddQuickly on, a click on the tab bar's icon for the active tab saves it;
     * settle lets the save reach the database.
     */
    private static void quickAdd(MainActivity a, String url) throws Exception {
        Tab tab = TabManager.instance.openUrlInCurrentOrNew(url);
        tab.activate();
        idle();
        a.browserLayout.tabBar.iconView.performClick();
        settle();
    }

    /**
     * Linear search of the adapter for a BookmarkNode with this guid; returns -1 when none
     * matches.
     */
    private static int rowOf(ListAdapterHolder list, String guid) {
        for (int i = 0; i < list.fragment.adapter.getCount(); i++) {
            Object row = list.fragment.adapter.getItem(i);
            if (row instanceof BookmarkNode && guid.equals(((BookmarkNode) row).guid)) return i;
        }
        return -1;
    }

    private static final class ListAdapterHolder {
        final BookmarkFragment fragment;
        ListAdapterHolder(BookmarkFragment fragment) { this.fragment = fragment; }
    }

    /**
     * Clicks row index of the latest list dialog, idling first so the dialog exists and afterwards
     * so its action runs.
     */
    private static void pick(int index) {
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, index, index);
        idle();
    }

    @Test
    public void labelTreeQuickAddSortAndLongPress() throws Exception {
        MainActivity a = AppStart.startBrowser();
        // Quick add: with quick add on, the star saves at once and puts the page in the work tray
        PreferenceHolder.preferences.bookmarkAddQuickly.setValue(true);
        quickAdd(a, "https://b.example/");
        quickAdd(a, "https://a.example/");
        LabelElement tray = (LabelElement) BookmarkDatabaseHolder.database.loadUnclassified().get();
        assertEquals(2, tray.getItemIds().size());

        // The label tree page lists the work tray; a tap shows its bookmarks
        while (shadowOf(a).getNextStartedActivity() != null) { }
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_bookmarks));
        Intent next = shadowOf(a).getNextStartedActivity();
        BookmarkHistoryActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, next).setup().get();
        // Page 1 of the pager is the label tree, and pages.get(1) is its fragment.
        screen.pager.setCurrentItem(1);
        settle();
        ListAdapterHolder page = new ListAdapterHolder((BookmarkFragment) screen.pages.get(1));
        int trayRow = rowOf(page, WORKTRAY);
        assertTrue(trayRow >= 0);
        page.fragment.listView.performItemClick(null, trayRow, trayRow);
        idle();
        assertEquals(2, page.fragment.adapter.getCount());

        // Sort by URL, ascending then descending
        page.fragment.onOptionsItemSelected(new RoboMenuItem(R.id.fenrirfs_sort));
        // Row 2 is URL ascending, so a.example sorts before b.example; row 3 reverses that order.
        pick(2);
        assertEquals("URL_ASC", PreferenceHolder.preferences.fenrirFsSortBy.getValue());
        assertEquals("https://a.example/", ((BookmarkNode) page.fragment.adapter.getItem(0)).url);
        page.fragment.onOptionsItemSelected(new RoboMenuItem(R.id.fenrirfs_sort));
        pick(3);
        assertEquals("https://b.example/", ((BookmarkNode) page.fragment.adapter.getItem(0)).url);

        // Long-press, "remove from the work tray"
        BookmarkItem first = (BookmarkItem) page.fragment.adapter.getItem(0);
        page.fragment.listView.getOnItemLongClickListener().onItemLongClick(page.fragment.listView, null, 0, 0);
        pick(2);
        settle();
        tray = (LabelElement) BookmarkDatabaseHolder.database.loadUnclassified().get();
        // After the descending sort, row 0 was b.example; the tray reloaded after settle must no
        // longer list its guid.
        assertFalse(tray.getItemIds().contains(first.guid));

        // Long-press, "open in a new tab"
        page.fragment.showFolder(null);
        BookmarkItem other = (BookmarkItem) page.fragment.adapter.getItem(0);
        page.fragment.listView.getOnItemLongClickListener().onItemLongClick(page.fragment.listView, null, 0, 0);
        pick(1);
        settle();
        // Row 1 opens the bookmark in a new tab, which becomes the current tab.
        assertEquals(other.url, TabManager.instance.getCurrentTab().controller.url);
    }
}
