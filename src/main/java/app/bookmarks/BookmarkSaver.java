/*
 * Persists one bookmark as a Callable in two writes. It first stores the icon as PNG bytes in the
 * favicon table, keyed by URL. It then binds the bookmark's fields to ElementStore's prepared
 * element statement, insert when rowId is null and update otherwise. A successful insert also puts
 * the bookmark into the store's id and URL maps. The result is the new row id after an insert and
 * the given rowId after an update. A failed insert returns null. SQLiteExceptions from either
 * write are caught and dropped.
 */
package app.bookmarks;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.concurrent.Callable;

import app.util2.CommonUtils;
import dialog.ObjectWrapper;

/**
 * SQLite writer for one {@link Bookmark}: stores its favicon, then inserts or
 * updates its {@code elements} row.
 */
public final class BookmarkSaver implements Callable {
    public final ElementStore db;
    public final Bitmap icon;
    public final String url;
    public final Long rowId;
    public final String title;
    public final Boolean starred;
    public final Long savedAt;
    public final Long fetchedAt;
    public final Integer hitCount;
    public final Bookmark bookmark;

    public BookmarkSaver(ElementStore db, Bitmap icon, String url, Long rowId,
                         String title, Boolean starred, Long savedAt, Long fetchedAt, Integer hitCount, Bookmark bookmark) {
        this.db = db;
        this.icon = icon;
        this.url = url;
        this.rowId = rowId;
        this.title = title;
        this.starred = starred;
        this.savedAt = savedAt;
        this.fetchedAt = fetchedAt;
        this.hitCount = hitCount;
        this.bookmark = bookmark;
    }

    /**
     * 1. Insert or update the favicon blob in the {@code favicon} table.
     * 2. Insert the bookmark (caching it by id and URL) or update its row.
     * 3. Return the row id.
     */
    @Override
    public final Object call() {
        Bookmark bookmark = this.bookmark;
        String url = this.url;
        ElementStore db = this.db;
        Bitmap icon = this.icon;
        // The favicon write happens only when there is an icon and a non-empty URL. Otherwise only
        // the element row is written.
        if (icon != null && !TextUtils.isEmpty(url)) {
            SQLiteStatement statement;
            if (!TextUtils.isEmpty(url)) {
                // Looks up an existing favicon row with this exact URL to choose between the
                // update and insert statements.
                Cursor cursor = db.database.query("favicon", new String[]{"fav_url"}, "fav_url=?", new String[]{url}, null, null,
                        null);
                if (cursor.moveToNext()) {
                    String stored = null;
                    try {
                        stored = cursor.getString(0);
                    } catch (Exception e) {
                    }
                    // An existing favicon row is updated, otherwise one is inserted.
                    if (TextUtils.equals(url, stored)) {
                        statement = db.updateFaviconStatement;
                    } else {
                        statement = db.insertFaviconStatement;
                    }
                } else {
                    statement = db.insertFaviconStatement;
                }
                // Closes the cursor before the chosen statement is bound and run.
                cursor.close();
            } else {
                statement = db.insertFaviconStatement;
            }
            // Parameter 1 is the PNG blob and parameter 2 is the URL, so the favicon insert and
            // update statements must both take them in that order.
            statement.bindBlob(1, CommonUtils.toPngBytes(icon));
            if (url == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, url);
            }
            try {
                statement.execute();
                statement.clearBindings();
            } catch (SQLiteException e) {
            }
        }
        Long rowId = this.rowId;
        // A null rowId selects the insert statement. The update statement takes the row id as one
        // more parameter, bound after the six shared fields.
        ObjectWrapper stmt = new ObjectWrapper(rowId == null ? db.insertElementStatement : db.updateElementStatement);
        // The binding order (title, url, starred, savedAt, fetchedAt, hitCount) must match the
        // parameter order of both element statements.
        stmt.bindString2(this.title);
        stmt.bindString2(url);
        stmt.bindBoolean(this.starred);
        stmt.bindLong2(this.savedAt);
        stmt.bindLong2(this.fetchedAt);
        stmt.bindInt(this.hitCount);
        try {
            if (rowId == null) {
                Long id = stmt.executeInsert2();
                // Only a fresh insert adds the bookmark to entriesById and entriesByUrl. An update
                // leaves both maps as they are.
                db.entriesById.put2(id, bookmark);
                db.entriesByUrl.put2(url, bookmark);
                rowId = id;
            } else {
                stmt.bindLong2(rowId);
                stmt.execute2();
            }
        } catch (SQLiteException e) {
        }
        // After a failed insert this is still the null it started as.
        return rowId;
    }
}
