/*
 * Runs one of six actions on a bookmark item, picked by the code fixed at construction. 0 builds a
 * shortcut, 1 passes the name and url to DalvaTraHolder.manager.addSite, 2 asks for confirmation
 * and 3 opens the editor. 4 opens the address in the current or a new tab, and any other code
 * loads it into the current tab when one exists. Both open actions record usage and then show a
 * toast.
 */
package app.bookmark;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.BookmarkItemEditActivity;
import com.seldetra.sleipnir.tab.TabManager;

import actionable.ToolbarItemLongClickListener;
import androidx.appcompat.app.AlertDialog;
import app.bookmarks.CacheHolder;
import app.bookmarks.ElementStore;
import app.bookmarks.IconQuery;
import app.listeners.SingleChoiceListener;
import app.settings.AppNavigator;
import app.ui.compat.ActivityRegistry;
import app.dalvatra.DalvaTraHolder;
import app.util2.AppUtils;
import app.util2.CommonExecutorHolder;
import app.util2.CommonThreadPoolExecutor;

public final class BookmarkItemRunnable implements Runnable {

    public final int action;
    public final ToolbarItemLongClickListener host;
    public final BookmarkItem item;

    public BookmarkItemRunnable(ToolbarItemLongClickListener host, BookmarkItem bookmarkItem, int action) {
        this.action = action;
        this.host = host;
        this.item = bookmarkItem;
    }

    @Override
    public final void run() {
        int i = this.action;
        BookmarkItem bookmarkItem = this.item;
        switch (i) {
            case 0: {
                String name = bookmarkItem.name;
                String url = bookmarkItem.url;
                int defaultType = BookmarkItem.DEFAULT_TYPE;
                String[] strArr = ElementStore.ELEMENT_COLUMNS;
                ElementStore shortcuts = CacheHolder.instance;
                ActivityRegistry pair;
                // A null url skips the icon query; ShortcutCreator is attached on both
                // paths.
                if (url == null) {
                    pair = new ActivityRegistry((Object) null);
                } else {
                    int i2 = CommonThreadPoolExecutor.NONE;
                    pair = CommonExecutorHolder.EXECUTOR.submitTask(new IconQuery(shortcuts, url, 2));
                }
                pair.then(new ShortcutCreator(name, url));
                return;
            }
            case 1: {
                // url is the address passed here and in the open actions below.
                DalvaTraHolder.manager.addSite(this.item.name, this.item.url);
                return;
            }
            case 2: {
                AlertDialog.Builder dialog = new AlertDialog.Builder(((BookmarkFragment2) this.host.target).getActivity());
                dialog.setTitle(android.R.string.dialog_alert_title);
                dialog.setMessage(R.string.msg_sync_confirm);
                // OK hands this runnable to SingleChoiceListener, which runs the confirmed step;
                // Cancel only dismisses the dialog.
                dialog.setPositiveButton(android.R.string.ok, new SingleChoiceListener(19, this));
                dialog.setNegativeButton(android.R.string.cancel, null);
                dialog.show();
                return;
            }
            case 3: {
                BookmarkItemEditActivity.launch(bookmarkItem);
                return;
            }
            case 4: {
                // Usage is recorded before the address is opened, in this branch and in the
                // default one.
                this.item.recordUsage();
                TabManager.instance.openUrlInCurrentOrNew(this.item.url);
                AppUtils.showToast(R.string.msg_opened, false);
                return;
            }
            default: {
                // With no current tab it falls back to openUrlInCurrentOrNew, so the item still
                // opens. Otherwise the address loads into the existing tab with a null second
                // argument, and the toast text is the same either way.
                if (TabManager.instance.getCurrentTab() == null) {
                    this.item.recordUsage();
                    TabManager.instance.openUrlInCurrentOrNew(this.item.url);
                } else {
                    this.item.recordUsage();
                    TabManager.instance.getCurrentTab().loadUrl(this.item.url, null);
                }
                AppUtils.showToast(R.string.msg_opened_in_current, false);
                return;
            }
        }
    }
}
