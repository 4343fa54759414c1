/*
 * Two in-memory labels chosen by kind: kind 1 is the unlabeled label, and any other kind is the
 * all-items label, each with its own fixed guid and name.
 */
package app.bookmark;

import app.ui.compat.ActivityRegistry;

public final class PseudoLabelItem extends PseudoBookmarkElement {

    public final int kind;

    public PseudoLabelItem(int kind) {
        super(kind != 1 ? "{A92EE00C-1090-4902-823C-6B157A87FE17}" : "{451F7E52-9303-4E50-A5F3-9417E98E8AD0}",
                kind != 1 ? "PSEUDO_ALL_ITEMS_LABEL" : "PSEUDO_UNLABELED_LABEL");
        this.kind = kind;
    }

    @Override
    public final ActivityRegistry queryItems() {
        // Kind 0 submits ElementsQuery mode 3, and every other kind submits mode 4.
        switch (kind) {
            case 0:
                final BookmarkDatabase db = BookmarkDatabaseHolder.database;
                return db.taskQueue.submit(new ElementsQuery(db, 3));
            default:
                final BookmarkDatabase db2 = BookmarkDatabaseHolder.database;
                return db2.taskQueue.submit(new ElementsQuery(db2, 4));
        }
    }
}
