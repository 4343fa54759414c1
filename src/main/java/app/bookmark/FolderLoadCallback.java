package app.bookmark;

import androidx.activity.PayloadRunnable;
import app.settings.AppNavigator;
import app.util2.ResultCallback;

/**
 * Gets the row id from ElementSaveTask after a node was saved. The node keeps the id; when its
 * parent changed since the last save, the old parent loses the id from its child list, and the
 * (new) parent gets it. The listener then runs on the UI thread.
 */
public final class FolderLoadCallback extends ResultCallback {

    public final BookmarkNode bookmark;
    public final PayloadRunnable listener;
    public final BookmarkDatabase fragment;
    public final boolean reload;

    public FolderLoadCallback(BookmarkNode bookmark, PayloadRunnable listener, BookmarkDatabase database, boolean reload) {
        this.bookmark = bookmark;
        this.listener = listener;
        this.fragment = database;
        this.reload = reload;
    }

    @Override
    public final void receive(Object obj) {
        // A failed save delivers null and leaves the node as it was.
        if (obj == null) {
            return;
        }
        this.bookmark.rowId = (Long) obj;
        Long oldParent = this.bookmark.savedParentId;
        Long newParent = this.bookmark.parentId;
        if (oldParent != null && !oldParent.equals(newParent)) {
            this.fragment.loadChildrenOf(oldParent).then(new SelectionCallback(this, 1));
        }
        if (newParent != null) {
            this.fragment.loadChildrenOf(newParent).then(new SelectionCallback(this, 0));
        }
        this.bookmark.savedParentId = newParent;
        if (this.listener != null) {
            AppNavigator.INSTANCE.post(this.listener);
        }
    }
}
