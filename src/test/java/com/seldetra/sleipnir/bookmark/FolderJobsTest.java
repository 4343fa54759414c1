/*
 * Walks one bookmark through the folder UI. It is saved from the item editor into a folder created
 * there, then moved out to the root with the folder editor's move dialog. It is then dragged onto
 * the folder's row in the root's folder editor, and finally deleted with the folder from the
 * folder page's long-press menu. Each screen is built from the intent the previous screen started.
 * Later steps find the bookmark and folder by guids and rowIds captured earlier, so the order
 * matters.
 */
package com.seldetra.sleipnir.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import app.bookmark.BookmarkDatabaseHolder;
import app.bookmark.BookmarkFolder;
import app.bookmark.BookmarkFragment2;
import app.bookmark.BookmarkItem;
import app.bookmark.BookmarkNode;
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

/** A new folder from the item editor, the folder editor moving a bookmark out of it, deleting both. */
@RunWith(RobolectricTestRunner.class)
public class FolderJobsTest {
    /**
     * Returns the first position whose node has the given guid, or -1 when none does, which
     * callers use as the "gone" check. Every item is cast to BookmarkNode, so any other item type
     * throws ClassCastException.
     */
    private static int rowOf(android.widget.Adapter adapter, String guid) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (guid.equals(((BookmarkNode) adapter.getItem(i)).guid)) return i;
        }
        return -1;
    }

    @Test
    public void newFolderMoveDragAndDelete() throws Exception {
        MainActivity a = AppStart.startBrowser();
        Tab tab = TabManager.instance.openUrlInCurrentOrNew("https://example.com/doc");
        tab.activate();
        idle();
        // Drains every intent the browser start queued, so the next one read from the activity is
        // the editor started by the tab-bar icon click.
        while (shadowOf(a).getNextStartedActivity() != null) { }
        a.browserLayout.tabBar.iconView.performClick();
        BookmarkItemEditActivity editor = Robolectric.buildActivity(BookmarkItemEditActivity.class, started(a)).setup().get();

        // "new folder" in the editor; the spinner then shows the new folder
        editor.findViewById(R.id.create_new_folder_button).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bookmark_add_item_name)).setText("Work");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Spinner spinner = editor.findViewById(R.id.bookmark_folder_spinner);
        // The new folder becomes the spinner's selection; a non-null rowId shows it was stored,
        // not only listed.
        BookmarkFolder work = (BookmarkFolder) spinner.getSelectedItem();
        assertEquals("Work", work.name);
        assertNotNull(work.rowId);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        settle();
        // The tab's lookup yields the saved bookmark, whose parentId must be the new folder's
        // rowId.
        BookmarkItem item = (BookmarkItem) tab.fetchSiteIcon().get();
        assertEquals(work.rowId, item.parentId);

        // Folder page → into "Work" → edit; select the bookmark, move it to the root folder
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_bookmarks));
        BookmarkHistoryActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, started(a)).setup().get();
        screen.pager.setCurrentItem(0);
        idle();
        BookmarkFragment2 page = (BookmarkFragment2) screen.pages.get(0);
        // The folder's row is found by guid, so the check does not rest on where the page sorts
        // it; the click opens it before edit starts the folder editor.
        int workRow = rowOf(page.adapter, work.guid);
        page.listView.performItemClick(null, workRow, workRow);
        page.onOptionsItemSelected(new RoboMenuItem(R.id.fenrirfs_edit));
        FolderEditActivity folderEdit = Robolectric.buildActivity(FolderEditActivity.class, started(screen)).setup().get();
        assertEquals(work.guid, folderEdit.folder.guid);
        idle();
        // In the folder editor a row click selects instead of opening, which the single selected
        // id confirms.
        shadowOf(folderEdit.listView).performItemClick(rowOf(folderEdit.adapter, item.guid));
        assertEquals(1, folderEdit.selectedIds.size());
        // The move button opens a dialog of target folders; its first entry must reparent the
        // bookmark to the folder that loadLabels() returns.
        folderEdit.findViewById(R.id.label_btn).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        settle();
        BookmarkFolder root = (BookmarkFolder) BookmarkDatabaseHolder.database.loadLabels().get();
        assertEquals(root.rowId, ((BookmarkItem) BookmarkDatabaseHolder.database.loadByGuid(item.guid).get()).parentId);
        assertTrue(rowOf(folderEdit.adapter, item.guid) < 0);

        // Back up to the root folder, edit it, drag the bookmark by its handle onto the "Work" row
        assertTrue(page.isSearchEnabled());
        page.onOptionsItemSelected(new RoboMenuItem(R.id.fenrirfs_edit));
        FolderEditActivity rootEdit = Robolectric.buildActivity(FolderEditActivity.class, started(screen)).setup().get();
        idle();
        int from = rowOf(rootEdit.adapter, item.guid);
        int to = rowOf(rootEdit.adapter, work.guid);
        // ACTION_DOWN on the row's drag handle starts the drag; MOVE and UP then go to the list at
        // the target row's vertical centre, e.g. top 96 and height 48 give y = 120.
        rootEdit.listView.getChildAt(from).findViewById(R.id.drag_bar)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        View toRow = rootEdit.listView.getChildAt(to);
        float y = toRow.getTop() + toRow.getHeight() / 2f;
        rootEdit.listView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, y, 0));
        rootEdit.listView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
        settle();
        // The dropped bookmark takes the folder's old position and the folder moves down one: with
        // to = 2, the bookmark ends at 2 and the folder at 3.
        assertEquals(to, rowOf(rootEdit.adapter, item.guid));
        assertEquals(to + 1, rowOf(rootEdit.adapter, work.guid));

        // The folder page's long-press menu deletes the bookmark (4th entry), then the folder (3rd); OK
        for (BookmarkNode node : new BookmarkNode[] {item, work}) {
            int row = rowOf(page.adapter, node.guid);
            page.listView.getOnItemLongClickListener().onItemLongClick(page.listView, null, row, row);
            idle();
            int delete = node == item ? 3 : 2;
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, delete, delete);
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            // Both the page's adapter and the database must lose the node; the guid lookup then
            // gives null.
            assertEquals(-1, rowOf(page.adapter, node.guid));
            assertNull(BookmarkDatabaseHolder.database.loadByGuid(node.guid).get());
        }
        assertFalse(screen.isFinishing());
    }
}
