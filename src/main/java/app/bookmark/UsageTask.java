package app.bookmark;

import android.database.sqlite.SQLiteStatement;

/**
 * Writes a bookmark's visit count and time into isolated (kind 3, the only one): the row of the
 * guid is updated, or inserted when there is none yet.
 */
public final class UsageTask implements Runnable {

    public final BookmarkDatabase store;
    public final String guid;
    public final Integer count;
    public final Long time;
    public final int kind;

    public UsageTask(BookmarkDatabase store, String guid, Integer count, Long time, int kind) {
        this.store = store;
        this.guid = guid;
        this.count = count;
        this.time = time;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SQLiteStatement statement = this.store.updateIsolatedStatement;
        statement.bindLong(1, this.count);
        statement.bindLong(2, this.time);
        statement.bindString(3, this.guid);
        int updated = statement.executeUpdateDelete();
        statement.clearBindings();
        if (updated == 0) {
            statement = this.store.insertIsolatedStatement;
            statement.bindString(1, this.guid);
            statement.bindLong(2, this.count);
            statement.bindLong(3, this.time);
            statement.executeInsert();
            statement.clearBindings();
        }
    }
}
