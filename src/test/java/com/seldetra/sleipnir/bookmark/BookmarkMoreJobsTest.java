/*
 * Stars two pages with the quick-add preference on, then drives the bookmark editor's menu (usual
 * sites, home-screen shortcut), the folder page's sort dialog, the label page's multi-item editor,
 * and the folder long-press "open all". The helpers share one pattern: act on the UI, then idle or
 * settle so that queued bookmark work and its posted results finish before anything is checked.
 * Because the second page starred is still the current tab, the editor opens on its bookmark.
 */
package com.seldetra.sleipnir.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.bookmark.BookmarkDatabaseHolder;
import app.bookmark.BookmarkFragment;
import app.bookmark.BookmarkFragment2;
import app.bookmark.BookmarkItem;
import app.bookmark.BookmarkNode;
import app.dalvatra.DalvaTraHolder;
import app.settings.PreferenceHolder;
import app.util2.AppUtils;
import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;

import org.junit.Test;
import static com.seldetra.sleipnir.bookmark.BookmarkQueues.idle;
import static com.seldetra.sleipnir.bookmark.BookmarkQueues.settle;
import static com.seldetra.sleipnir.bookmark.BookmarkQueues.started;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Editor menu (usual sites, home-screen shortcut), folder sort, and the label's bookmark editor. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkMoreJobsTest {
    /**
     * Opens the URL in the current tab or a new one, clicks the tab bar icon, and settles, so the
     * bookmark is stored before the next step.
     */
    private static void star(MainActivity a, String url) throws Exception {
        Tab tab = TabManager.instance.openUrlInCurrentOrNew(url);
        tab.activate();
        idle();
        a.browserLayout.tabBar.iconView.performClick();
        settle();
    }

    /**
     * Returns the first row whose node guid matches, or -1; every adapter item is cast to
     * BookmarkNode.
     */
    private static int rowOf(android.widget.Adapter adapter, String guid) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (guid.equals(((BookmarkNode) adapter.getItem(i)).guid)) return i;
        }
        return -1;
    }

    /**
     * A one-element array serves as the counter because the lambda can only capture effectively
     * final locals; url.equals is false for a tab whose url is null, so such tabs are not counted.
     */
    private static int tabsAt(String url) {
        int[] n = {0};
        TabManager.instance.forEachTab(t -> { if (url.equals(t.controller.url)) n[0]++; });
        return n[0];
    }

    /**
     * Idling before the tap lets the dialog's posted show run, and idling after runs what the tap
     * triggers.
     */
    private static void pick(int index) {
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        idle();
    }

    @Test
    public void moreBookmarkJobs() throws Exception {
        MainActivity a = AppStart.startBrowser();
        PreferenceHolder.preferences.bookmarkAddQuickly.setValue(true);
        star(a, "https://a.example/");
        star(a, "https://b.example/");
        // Drains the starts made by starring, so started returns only what the clicks below
        // launch.
        while (shadowOf(a).getNextStartedActivity() != null) { }

        // The star on a bookmarked page opens its editor; "add to usual sites"
        a.browserLayout.tabBar.iconView.performClick();
        BookmarkItemEditActivity editor = Robolectric.buildActivity(BookmarkItemEditActivity.class, started(a)).setup().get();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_addusual));
        // The check uses the list's string form containing the URL, not its element type.
        assertTrue(DalvaTraHolder.manager.siteList.toString().contains("https://b.example/"));

        // "home-screen shortcut" pins one for the URL
        a.browserLayout.tabBar.iconView.performClick();
        editor = Robolectric.buildActivity(BookmarkItemEditActivity.class, started(a)).setup().get();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_shortcut));
        ShortcutManager shortcuts = AppUtils.context.getSystemService(ShortcutManager.class);
        // Polls up to 100 times, about two seconds, because the pin may land only after work that
        // finishes after the menu call returns.
        for (int i = 0; i < 100 && shortcuts.getPinnedShortcuts().isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        // The pinned shortcut's id is the bookmark URL of the page the editor was opened on.
        assertEquals("https://b.example/", shortcuts.getPinnedShortcuts().get(0).getId());

        // The folder page, in the quick-add folder, sorted by name descending
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_bookmarks));
        BookmarkHistoryActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, started(a)).setup().get();
        screen.pager.setCurrentItem(0);
        idle();
        BookmarkFragment2 folders = (BookmarkFragment2) screen.pages.get(0);
        int quick = rowOf(folders.adapter, "{00000000-0000-0000-1000-000000000003}");
        folders.listView.performItemClick(null, quick, quick);
        folders.onOptionsItemSelected(new RoboMenuItem(R.id.fenrirfs_sort));
        // Row 2 of the sort dialog is the choice the assertion shows as NAME_DESC; with names
        // descending, b's bookmark comes first.
        pick(2);
        assertEquals("NAME_DESC", PreferenceHolder.preferences.folderSortBy.getValue());
        assertEquals("https://b.example/", ((BookmarkNode) folders.adapter.getItem(0)).url);
        folders.onOptionsItemSelected(new RoboMenuItem(R.id.fenrirfs_sort));
        // Row 1 gives an order in which a's bookmark comes first.
        pick(1);
        assertEquals("https://a.example/", ((BookmarkNode) folders.adapter.getItem(0)).url);

        // The work tray's bookmark editor: select one, delete, OK
        screen.pager.setCurrentItem(1);
        idle();
        BookmarkFragment labels = (BookmarkFragment) screen.pages.get(1);
        int tray = rowOf(labels.adapter, "{00000000-0000-0000-3000-000000000002}");
        labels.listView.performItemClick(null, tray, tray);
        labels.onOptionsItemSelected(new RoboMenuItem(R.id.fenrirfs_edit));
        // The label editor is started by the screen's fragment, not by the browser, so started is
        // given the screen.
        FenrirfsEditInLabelActivity labelEdit = Robolectric.buildActivity(FenrirfsEditInLabelActivity.class, started(screen)).setup().get();
        idle();
        assertEquals(2, labelEdit.adapter.getCount());
        // Item 0 is kept before it is selected, so that its deletion can be checked by guid
        // afterwards.
        BookmarkItem gone = (BookmarkItem) labelEdit.adapter.getItem(0);
        shadowOf(labelEdit.listView).performItemClick(0);
        labelEdit.findViewById(R.id.delete_btn).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(BookmarkDatabaseHolder.database.loadByGuid(gone.guid).get());
        assertEquals(1, labelEdit.adapter.getCount());

        // The folder page, up to the root; long-press the quick-add folder, "open all"
        BookmarkItem left = (BookmarkItem) labelEdit.adapter.getItem(0);
        screen.pager.setCurrentItem(0);
        assertTrue(folders.isSearchEnabled());
        quick = rowOf(folders.adapter, "{00000000-0000-0000-1000-000000000003}");
        // Counting before the action keeps the check independent of tabs left over from earlier
        // steps; "open all" must add exactly one tab at the remaining bookmark's URL.
        int before = tabsAt(left.url);
        folders.listView.getOnItemLongClickListener().onItemLongClick(folders.listView, null, quick, quick);
        pick(0);
        settle();
        assertEquals(before + 1, tabsAt(left.url));
        // The use count is one because "open all" counted this single opening of the remaining
        // bookmark.
        assertEquals(1, (int) ((BookmarkItem) BookmarkDatabaseHolder.database.loadByGuid(left.guid).get()).visitCount);
    }
}
