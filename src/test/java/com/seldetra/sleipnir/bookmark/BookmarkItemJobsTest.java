/*
 * Takes one bookmark through the browser. After a pause and resume, a page is opened and the tab
 * bar icon's resource is checked. The editor opened from the page icon renames and saves the
 * bookmark, which is then found in the folder page, opened in a tab, and deleted from the editor.
 * Between steps the test calls idle or settle, because bookmark work runs on the database task
 * queue and its results are posted back to the main looper.
 */
package com.seldetra.sleipnir.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import app.bookmark.BookmarkDatabaseHolder;
import app.bookmark.BookmarkFolder;
import app.bookmark.BookmarkFragment2;
import app.bookmark.BookmarkItem;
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

/** A bookmark of the current page: the toolbar star, the editor, the folder page, opening and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkItemJobsTest {
    /**
     * Reloads the tab bar, waits for the queues, and reads the drawable resource the icon view was
     * created from, so callers compare resource ids rather than pixels.
     */
    private static int starIcon(MainActivity a) throws Exception {
        a.browserLayout.tabBar.loadTab();
        settle();
        return shadowOf(((ImageView) a.browserLayout.tabBar.iconView).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bookmarkOfTheCurrentPage() throws Exception {
        MainActivity a = AppStart.startBrowser();
        AppStart.controller.pause().stop().restart().start().resume(); // to the background and back
        Tab tab = TabManager.instance.openUrlInCurrentOrNew("https://example.com/page");
        tab.activate();
        idle();
        // Not bookmarked yet
        assertEquals(R.drawable.bookmark_add_picker, starIcon(a));

        // The star, back in the window after the resume, opens the editor; the name is changed and saved
        while (shadowOf(a).getNextStartedActivity() != null) { }
        // The loop above drains every recorded start, so the intent that started returns next is
        // the one this click makes.
        a.findViewById(R.id.tibui_page_icon).performClick();
        Intent edit = started(a);
        assertNotNull(edit);
        BookmarkItemEditActivity editor = Robolectric.buildActivity(BookmarkItemEditActivity.class, edit).setup().get();
        assertEquals("https://example.com/page", ((EditText) editor.findViewById(R.id.bookmark_url_edit)).getText().toString());
        ((EditText) editor.findViewById(R.id.bookmark_title_edit)).setText("My page");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        settle();
        // The tab's fetchSiteIcon result is read as the saved BookmarkItem; its new name shows
        // that the edit reached the database.
        BookmarkItem saved = (BookmarkItem) tab.fetchSiteIcon().get();
        assertEquals("My page", saved.name);
        // Now bookmarked
        assertEquals(R.drawable.bookmark_icon, starIcon(a));

        // The folder page lists the folder the bookmark went into, and the bookmark in it
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_bookmarks));
        BookmarkHistoryActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, started(a)).setup().get();
        // Moving the pager to page 0 and idling makes that page's fragment available in pages
        // before it is cast.
        screen.pager.setCurrentItem(0);
        idle();
        BookmarkFragment2 folders = (BookmarkFragment2) screen.pages.get(0);
        BookmarkFolder parent = (BookmarkFolder) BookmarkDatabaseHolder.database.loadChildrenOf(saved.parentId).get();
        // If the top of the history is not the parent folder's guid, the folder's row is tapped to
        // enter it; otherwise the list already shows its children.
        if (!parent.guid.equals(folders.history.peek())) {
            int at = folders.adapter.items.indexOf(parent);
            folders.listView.performItemClick(null, at, at);
        }
        // The last row with the bookmark's guid is kept; -1 means it is not listed and fails the
        // assertion.
        int row = -1;
        for (int i = 0; i < folders.adapter.getCount(); i++) {
            if (saved.guid.equals(((app.bookmark.BookmarkNode) folders.adapter.getItem(i)).guid)) row = i;
        }
        assertTrue(row >= 0);

        // A tap opens it in a tab, counts the use and closes the screen
        folders.listView.performItemClick(null, row, row);
        settle();
        assertTrue(screen.isFinishing());
        assertEquals("https://example.com/page", TabManager.instance.getCurrentTab().controller.url);
        // The count is exactly one because this tap is the only time the test opens the bookmark.
        assertEquals(1, (int) ((BookmarkItem) BookmarkDatabaseHolder.database.loadByGuid(saved.guid).get()).visitCount);

        // The star on a bookmarked page opens its editor; delete, OK
        a.browserLayout.tabBar.iconView.performClick();
        BookmarkItemEditActivity again = Robolectric.buildActivity(BookmarkItemEditActivity.class, started(a)).setup().get();
        assertEquals("My page", again.item.name);
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Once the confirmed delete has been settled through the queue, loading by the guid gives
        // null.
        assertNull(BookmarkDatabaseHolder.database.loadByGuid(saved.guid).get());
    }
}
