/*
 * Returns the caller's BookmarkFragment to its folder view with showFolder(null) and then
 * refreshes its adapter. Both modes run the same two steps in the same order.
 */
package app.bookmark;

import actionable.ToolbarItemLongClickListener;

public final class RefreshTask implements Runnable {
    public RefreshTask(final ToolbarItemLongClickListener owner, final int mode) {
        this.mode = mode;        this.owner = owner;
    }
    public final int mode;
    private static final int MODE_BOOKMARKS = 0;
    public final ToolbarItemLongClickListener owner;
    @Override
    public void run() {
        if(mode == MODE_BOOKMARKS) {
            ((BookmarkFragment)owner.target).showFolder(null);
            ((BookmarkFragment)owner.target).adapter.refresh();
        }
        else {
            ((BookmarkFragment)owner.target).showFolder(null);
            ((BookmarkFragment)owner.target).adapter.refresh();
        }
    }
}
