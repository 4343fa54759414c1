/*
 * Runs one action on a single bookmark, chosen by the mode code given at construction; each run
 * executes exactly one branch of the switch. Branches that touch the list cast the caller's target
 * to BookmarkFragment, so those modes need a listener built on that fragment. Opening records
 * usage, loads the URL and shows a toast. Pinning chains an icon lookup into ShortcutCreator.
 * Deletion only raises a confirm dialog that passes this task on.
 */
package app.bookmark;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.BookmarkItemEditActivity;
import com.seldetra.sleipnir.tab.TabManager;

import actionable.ToolbarItemLongClickListener;
import app.bookmarks.CacheHolder;
import app.bookmarks.ElementStore;
import app.bookmarks.IconQuery;
import app.dalvatra.DalvaTraHolder;
import app.util2.AppUtils;
import app.util2.CommonExecutorHolder;
import app.ui.compat.ActivityRegistry;
import androidx.appcompat.app.AlertDialog;
import app.listeners.SingleChoiceListener;

public final class BookmarkActionTask implements Runnable {
    public BookmarkActionTask(final ToolbarItemLongClickListener caller, final BookmarkItem bookmark, final int mode) {
         this.mode = mode;       this.caller = caller;        this.bookmark = bookmark;
    }
    public final int mode;
    private static final int MODE_OPEN = 0;
    private static final int MODE_PIN_TO_SHORTCUT = 1;
    private static final int MODE_ADD_TO_LINK_RULES = 2;
    private static final int MODE_DELETE_FROM_DB = 3;
    private static final int MODE_EDIT_IN_SHEET = 4;
    private static final int MODE_MOVE_TO_HISTORY = 5;
    private static final int MODE_REMOVE_FROM_HISTORY = 6;
    private static final int MODE_OPEN_IN_NEW_TAB = 7;
    public final ToolbarItemLongClickListener caller;
    public final BookmarkItem bookmark;
    @Override
    public void run() {
        // Codes outside 0 to 7 fall to the default branch and open the bookmark in a new tab, the
        // same as code 7.
        switch(mode) {
            case MODE_OPEN:
                openCurrent();
                break;
            case MODE_PIN_TO_SHORTCUT:
                final String name = bookmark.name;
                final String url = bookmark.url;
                final ElementStore store = CacheHolder.instance;
                final ActivityRegistry icon;
                // With no URL no icon query is submitted; a holder built on null is chained
                // instead, so the same then step with ShortcutCreator runs in both cases.
                if(url == null) icon = new ActivityRegistry((Object)null);
                else icon = CommonExecutorHolder.EXECUTOR.submitTask(new IconQuery(store, url, 2));
                icon.then(new ShortcutCreator(name, url));
                break;
            case MODE_ADD_TO_LINK_RULES:
                DalvaTraHolder.manager.addSite(bookmark.name, bookmark.url);
                break;
            case MODE_DELETE_FROM_DB:
                // This branch changes no data itself: OK hands this task to SingleChoiceListener
                // with code 16, and Cancel has no listener, so it just closes the dialog.
                final AlertDialog.Builder task = new AlertDialog.Builder(((BookmarkFragment)caller.target).getActivity());
                task.setTitle(android.R.string.dialog_alert_title);
                task.setMessage(R.string.confirmDeleteSelected);
                task.setPositiveButton(android.R.string.ok, new SingleChoiceListener(16, this));
                task.setNegativeButton(android.R.string.cancel, null);
                task.show();
                break;
            case MODE_EDIT_IN_SHEET:
                BookmarkItemEditActivity.launch(bookmark);
                break;
            case MODE_MOVE_TO_HISTORY:
                final BookmarkDatabase db0 = BookmarkDatabaseHolder.database;
                // Both history cases look up the folder returned by loadUnclassified and refresh
                // the fragment's adapter right after, so the list shows the move at once.
                final LabelElement historyFolder = (LabelElement)db0.loadUnclassified().get();
                bookmark.attachTo(historyFolder.rowId);
                ((BookmarkFragment)caller.target).adapter.refresh();
                break;
            case MODE_REMOVE_FROM_HISTORY:
                final BookmarkDatabase db1 = BookmarkDatabaseHolder.database;
                final LabelElement folder = (LabelElement)db1.loadUnclassified().get();
                // Same folder lookup as the case above, but the bookmark goes through moveTo
                // rather than attachTo.
                bookmark.moveTo(folder.rowId);
                ((BookmarkFragment)caller.target).adapter.refresh();
                break;
            case MODE_OPEN_IN_NEW_TAB:
            default:
                openInNewTab();
                break;
        }
    }
    private void openCurrent() {
        // Usage is recorded in both branches. With no current tab the URL opens in a new tab
        // instead, and the same toast shows either way.
        if(TabManager.instance.getCurrentTab() == null) {
            bookmark.recordUsage();
            TabManager.instance.openUrlInNewTab(bookmark.url);
        }
        else {
            bookmark.recordUsage();
            TabManager.instance.getCurrentTab().loadUrl(bookmark.url, null);
        }
        AppUtils.showToast(R.string.toastOpenedInCurrentTab, false);
    }
    private void openInNewTab() {
        bookmark.recordUsage();
        TabManager.instance.openUrlInNewTab(bookmark.url);
        AppUtils.showToast(R.string.toastOpenedInNewTab, false);
    }
}
