/*
 * A Callable that loads one row's favicon by _id, decodes the blob in column 0, stores the Bitmap
 * on the owning object and returns it. Kind 0 queries ElementStore's join table and sets
 * Bookmark.icon. Every other kind queries ScriptDatabase's elements table and sets Element.bitmap.
 * A missing row or a decode failure gives null, and that null is still assigned, replacing any
 * earlier icon. Bookmark.iconRequest submits kind 0 to the store's executor when a stored bookmark
 * has no icon.
 */
package app.bookmarks;

import android.database.Cursor;
import android.graphics.Bitmap;

import java.util.concurrent.Callable;

import app.elements.Element;
import app.elements.ScriptDatabase;
import app.util2.CommonUtils;

/**
 * One-shot {@link Callable}: looks up the favicon bytes (BLOB column) of a row by
 * id, decodes them, and assigns the result to the {@link Bookmark} (kind 0) or
 * the {@link Element} (other kinds).
 */
public final class IconLoader implements Callable {
    public final int kind;
    public final Object database;
    public final long rowId;
    public final Object bookmark;

    public IconLoader(Object database, long rowId, Object bookmark, int kind) {
        this.kind = kind;
        this.database = database;
        this.rowId = rowId;
        this.bookmark = bookmark;
    }

    public final Bitmap load() {
        switch (this.kind) {
            case 0: {
                final long rowId = this.rowId;
                final Object database = this.database;
                final Object bookmark = this.bookmark;
                // The selection argument is the row id as a decimal string, and at most the first
                // matching row is read.
                final Cursor query = ((ElementStore) database).database.query(ElementStore.JOIN_TABLE, ElementStore.FAVICON_COLUMNS, "_id=?", new String[]{String.valueOf(rowId)}, null, null, null);
                Bitmap bitmap = null;
                if (query.moveToNext()) {
                    try {
                        // A blob that fails to decode is ignored, leaving the result null.
                        bitmap = CommonUtils.decodeBitmap(query.getBlob(0));
                    } catch (Exception ex) {
                    }
                }
                ((Bookmark) bookmark).icon = bitmap;
                query.close();
                return bitmap;
            }
            default: {
                final long rowId2 = this.rowId;
                final Object database2 = this.database;
                final Object obj = this.bookmark;
                final Cursor query2 = ((ScriptDatabase) database2).database.query("elements", ScriptDatabase.iconColumns, "_id=?", new String[]{String.valueOf(rowId2)}, null, null, null);
                Bitmap bitmap2 = null;
                if (query2.moveToNext()) {
                    try {
                        bitmap2 = CommonUtils.decodeBitmap(query2.getBlob(0));
                    } catch (Exception ex2) {
                    }
                }
                query2.close();
                ((Element) obj).bitmap = bitmap2;
                return bitmap2;
            }
        }
    }

    @Override
    public final Object call() {
        // Both branches call load, which chooses its query by switching on kind again.
        switch (this.kind) {
            case 0:
                return this.load();
            default:
                return this.load();
        }
    }
}
