/*
 * Creates a label and a group in the group editor opened from the bookmark screen's second page,
 * then moves the label into the group. It then attaches the label to a page bookmark through the
 * item editor's label picker. Screens are chained by polling started intents, each dialog is read
 * as the latest one shown, and new nodes are found by name. The label and group captured midway
 * are checked later by guid and rowId, so the steps depend on their order.
 */
package com.seldetra.sleipnir.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.seldetra.sleipnir.bookmark.BookmarkQueues.idle;
import static com.seldetra.sleipnir.bookmark.BookmarkQueues.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.bookmark.BookmarkDatabaseHolder;
import app.bookmark.BookmarkGroup;
import app.bookmark.BookmarkItem;
import app.bookmark.BookmarkNode;
import app.bookmark.LabelElement;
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

/** The group editor of the label tree: a new label, a new group, the label moved into the group. */
@RunWith(RobolectricTestRunner.class)
public class GroupLabelJobsTest {
    /**
     * Polls up to 100 rounds and returns the first started intent found. Each round checks the
     * given activities in argument order before a 20 ms sleep and an idle. A pending intent
     * returns at once; null comes back after about two seconds.
     */
    private static Intent started(Activity... from) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Activity activity : from) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) return next;
            }
            Thread.sleep(20);
            idle();
        }
        return null;
    }

    /**
     * Idles first so a dialog opened by the preceding click is showing; it returns whatever dialog
     * was shown last, so it must follow that action at once.
     */
    private static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * First node in adapter order whose name equals the argument, or null; with duplicate names
     * the earliest row wins.
     */
    private static BookmarkNode named(Adapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            BookmarkNode node = (BookmarkNode) adapter.getItem(i);
            if (name.equals(node.name)) return node;
        }
        return null;
    }

    @Test
    public void newLabelAndGroup() throws Exception {
        MainActivity a = AppStart.startBrowser();
        // Drains the intents queued by the start so the bookmark screen's intent is the next one
        // found.
        while (shadowOf(a).getNextStartedActivity() != null) { }
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_bookmarks));
        BookmarkHistoryActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, started(a)).setup().get();
        screen.pager.setCurrentItem(1);
        idle();
        ((app.bookmark.BookmarkFragment) screen.pages.get(1)).onOptionsItemSelected(new RoboMenuItem(R.id.fenrirfs_edit));
        FenrirfsEditInGroupActivity editor = Robolectric.buildActivity(FenrirfsEditInGroupActivity.class, started(screen)).setup().get();
        assertEquals("{00000000-0000-0000-2000-000000000001}", editor.group.guid);

        // "add", "New label": the label dialog (name, group, colour), OK
        editor.findViewById(R.id.add_btn).performClick();
        // Entry 0 of the add menu opens the label dialog; entry 1, further down, opens the group
        // dialog.
        dialog().getListView().performItemClick(null, 0, 0);
        AlertDialog labelDialog = dialog();
        assertNotNull(labelDialog.findViewById(2131296577));
        ((EditText) labelDialog.findViewById(2131296695)).setText("Reading");
        labelDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // "add", "New group": the group dialog, OK
        editor.findViewById(R.id.add_btn).performClick();
        dialog().getListView().performItemClick(null, 1, 1);
        AlertDialog groupDialog = dialog();
        ((EditText) groupDialog.findViewById(R.id.bookmark_add_item_name)).setText("Projects");
        groupDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        LabelElement label = (LabelElement) named(editor.adapter, "Reading");
        BookmarkGroup group = (BookmarkGroup) named(editor.adapter, "Projects");
        assertNotNull(label);
        assertNotNull(group);

        // Select the label, "move", pick the new group
        for (int i = 0; i < editor.adapter.getCount(); i++) {
            // Matching is by object identity with the node named() returned, so the adapter must
            // still hold that same instance.
            if (editor.adapter.getItem(i) == label) shadowOf(editor.listView).performItemClick(i);
        }
        assertEquals(1, editor.selectedIds.size());
        editor.findViewById(R.id.label_btn).performClick();
        AlertDialog move = dialog();
        // the groups in order: the root, then "Projects"
        int target = move.getListView().getCount() - 1;
        // The last entry is picked; with the two groups listed, target is 1.
        move.getListView().performItemClick(null, target, target);
        settle();
        // The stored label now has the group's rowId as parent, and the editor's list no longer
        // shows it.
        assertEquals(group.rowId, ((BookmarkNode) BookmarkDatabaseHolder.database.loadByGuid(label.guid).get()).parentId);
        assertTrue(named(editor.adapter, "Reading") == null);

        // A page's bookmark gets the new label in the item editor's label picker
        Tab tab = TabManager.instance.openUrlInCurrentOrNew("https://example.com/read");
        tab.activate();
        idle();
        a.browserLayout.tabBar.iconView.performClick();
        // The item editor's intent is polled on the bookmark screen and the group editor as well
        // as on the browser.
        BookmarkItemEditActivity itemEditor = Robolectric.buildActivity(BookmarkItemEditActivity.class,
                started(a, screen, editor)).setup().get();
        itemEditor.findViewById(R.id.label_create_button).performClick();
        AlertDialog picker = dialog();
        ListView rows = picker.getListView();
        // Rows are clicked through child views, so position i is matched to child i; this holds
        // only while the list shows from its first row and every row has a view.
        for (int i = 0; i < rows.getCount(); i++) {
            if (label.guid.equals(((LabelElement) rows.getAdapter().getItem(i)).guid)) rows.getChildAt(i).performClick();
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker's OK comes before save, so the chosen label goes into the saved bookmark;
        // that bookmark's guid must then be among the label's item ids.
        itemEditor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        settle();
        BookmarkItem saved = (BookmarkItem) tab.fetchSiteIcon().get();
        assertTrue(((LabelElement) BookmarkDatabaseHolder.database.loadByGuid(label.guid).get()).getItemIds().contains(saved.guid));
    }
}
