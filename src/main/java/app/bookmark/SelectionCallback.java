/*
 * Mode 0 adds the row id of the FolderLoadCallback's bookmark to the received node's children, and
 * any other mode removes it. Both modes then call syncTo with that callback's database and reload
 * flag.
 */
package app.bookmark;

import java.util.LinkedList;

import app.util2.ResultCallback;

// Adds the bookmark to or removes it from the received node's child list

public final class SelectionCallback extends ResultCallback {

    public final int mode;
    public final FolderLoadCallback context;

    public SelectionCallback(FolderLoadCallback callback, int i) {
        this.mode = i;
        this.context = callback;
    }

    @Override
    public final void receive(Object obj) {
        // Both branches call updateSelection, which switches on mode itself.
        switch (this.mode) {
            case 0:
                updateSelection((BookmarkNode) obj);
                return;
            default:
                updateSelection((BookmarkNode) obj);
                return;
        }
    }

    public final void updateSelection(BookmarkNode labelElement) {
        boolean contained;
        BookmarkDatabase bookmarkDatabase;
        boolean sync;
        int i = this.mode;
        FolderLoadCallback context = this.context;
        switch (i) {
            case 0:
                // A null node is ignored.
                if (labelElement != null) {
                    // Created on demand only when adding; the remove path treats a missing list
                    // as empty.
                    if (labelElement.children == null) {
                        labelElement.children = new LinkedList();
                    }
                    contained = labelElement.children.contains(context.bookmark.rowId);
                    sync = context.reload;
                    bookmarkDatabase = context.fragment;
                    // syncTo runs when the list changed or when reload is set. Example: with
                    // children [3, 7], row id 7 and reload false, nothing changes and it returns;
                    // with reload true it syncs without changing the list.
                    if (!contained) {
                        labelElement.children.add(context.bookmark.rowId);
                    } else if (!sync) {
                        return;
                    }
                    labelElement.syncTo(bookmarkDatabase, sync);
                }
                return;
            default:
                // Released nodes are skipped in remove mode only; add mode has no such check.
                if (labelElement != null && !labelElement.released) {
                    contained = labelElement.children != null && labelElement.children.contains(context.bookmark.rowId);
                    sync = context.reload;
                    bookmarkDatabase = context.fragment;
                    if (contained) {
                        labelElement.children.remove(context.bookmark.rowId);
                    } else if (!sync) {
                        return;
                    }
                    labelElement.syncTo(bookmarkDatabase, sync);
                }
                return;
        }
    }
}
