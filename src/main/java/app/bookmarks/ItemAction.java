package app.bookmarks;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.TabManager;

import app.bookmark.DispatchTask;
import app.dalvatra.DalvaTraHolder;
import app.util2.AppUtils;
import app.util2.CommonExecutorHolder;

/**
 * Long-press context menu actions, one case per row:
 *   0 ({@code R.string.add_to_usual_sites}) add bookmark URL to the usual sites,
 *   1 ({@code R.string.delete}) delete bookmark from the store and reload the adapter,
 *   2 ({@code R.string.open_in_new_tab}) open bookmark URL in a new tab,
 *   3 ({@code R.string.open_here}) load bookmark URL in the current tab.
 */
public final class ItemAction implements Runnable {
    public final Bookmark bookmark;
    public final int kind;
    public final ItemLongClickListener owner;

    public ItemAction(final ItemLongClickListener owner, final Bookmark bookmark, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.bookmark = bookmark;
    }

    @Override
    public final void run() {
        final int kind = this.kind;
        final Bookmark bookmark = this.bookmark;
        switch (kind) {
            case 0: {
                // The title names the site when it is non-empty, otherwise the URL is used. This
                // is the same rule as the row text.
                DalvaTraHolder.manager.addSite((bookmark.title.length() > 0) ? bookmark.title : bookmark.url, bookmark.url);
                return;
            }
            case 1: {
                // Only a stored bookmark is deleted. Clearing rowId afterwards means a repeated
                // delete queues nothing, and iconRequest no longer loads by the old id.
                if (bookmark.rowId != null) {
                    ElementStore store = CacheHolder.instance;
                    long rowId = bookmark.rowId;
                    store.tasks.post(new DeleteTask(store, rowId, 0));
                    bookmark.rowId = null;
                }
                // owner.view must be a BookmarkListView, as it is for kind-0 listeners. The
                // adapter is null after BookmarkFragment.onPause detaches it, and then no reload is
                // queued.
                final BookmarkAdapter adapter = ((BookmarkListView) this.owner.view).adapter;
                if (adapter != null) {
                    CommonExecutorHolder.EXECUTOR.execute(new DispatchTask(24, adapter));
                }
                return;
            }
            case 2: {
                TabManager.instance.openUrlInNewTab(bookmark.url);
                AppUtils.showToast(R.string.opened_in_new_tab, false);
                return;
            }
            default: {
                // With no current tab, nothing loads and no toast is shown.
                if (TabManager.instance.getCurrentTab() != null) {
                    TabManager.instance.getCurrentTab().loadUrl(bookmark.url, null);
                    AppUtils.showToast(R.string.opened_here, false);
                }
                return;
            }
        }
    }
}
