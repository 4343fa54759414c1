/*
 * Inserts or deletes one label-to-item link in the label_item table, using prepared statements
 * owned by the store, then marks the store changed. Mode 0 inserts, after checking that the ids
 * resolve to a label and an item; any other mode deletes without that check.
 */
package app.bookmark;

import android.database.sqlite.SQLiteStatement;

import app.settings.AppNavigator;

public final class RelationCommitTask implements Runnable {

    public final int mode;
    public final BookmarkDatabase store;
    public final Long labelId;
    public final Long itemId;

    public RelationCommitTask(final BookmarkDatabase store, final Long labelId, final Long itemId, int
            mode) {
        this.mode = mode;
        this.store = store;
        this.labelId = labelId;
        this.itemId = itemId;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // For an invalid pair nothing is written: throwIfDebug reports it and the task
                // returns.
                if (!(store.findById(labelId) instanceof LabelElement) || !(store.findById(itemId)
                        instanceof BookmarkItem)) {
                    AppNavigator.throwIfDebug("Commiting invalid Label-Item relation");
                    return;
                }
                final SQLiteStatement statement = store.insertLabelItemStatement;
                if (labelId == null) {
                    // Parameter 1 is the label id and parameter 2 the item id; the insert and
                    // delete statements use the same layout.
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, labelId);
                }
                if (itemId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, itemId);
                }
                statement.execute();
                // The statements are shared across tasks, so bindings are cleared after each run
                // and no value carries over to the next one.
                statement.clearBindings();
                store.setChanged(true);
                return;
            }
            default: {
                final SQLiteStatement statement = store.deleteLabelItemStatement;
                if (labelId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, labelId);
                }
                if (itemId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, itemId);
                }
                statement.execute();
                statement.clearBindings();
                store.setChanged(true);
            }
        }
    }
}
