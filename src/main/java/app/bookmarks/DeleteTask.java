/*
 * Runnables that carry one row id and a kind that decides how target is used. Kind 0 and the
 * default branch bind the id to their database's prepared delete statement, run it, then remove
 * the entry from that database's cache. Kind 1 does the same with a ScriptDatabase. Kind 2 instead
 * opens the URL rule editor for the id. Kind 0 also removes the bookmark's URL key, so both
 * ElementStore maps lose the entry together. Only kind 1 and the default branch catch
 * SQLiteException, and they still evict the cache.
 */
package app.bookmarks;

import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import actionable.ToolbarItemLongClickListener;
import app.elements.ScriptDatabase;
import app.urlrule.UrlRuleDatabase;
import app.urlrule.UrlRuleListFragment;

/**
 * Fire-and-forget {@link Runnable}s keyed by row id. Kinds 0, 1 and 3 delete one
 * row and evict the matching in-memory entry if present; kind 2 opens the URL rule
 * editor for the row.
 */
public final class DeleteTask implements Runnable {
    public final int kind;
    public final Object target;
    public final long rowId;

    public DeleteTask(Object target, long rowId, int kind) {
        this.kind = kind;
        this.target = target;
        this.rowId = rowId;
    }

    @Override
    public final void run() {
        SQLiteStatement sQLiteStatement;
        switch (this.kind) {
            case 0: {
                ElementStore store = (ElementStore) this.target;
                // An SQLiteException here is not caught, so it leaves run before either map is
                // touched.
                sQLiteStatement = store.deleteElementStatement;
                sQLiteStatement.bindLong(1, this.rowId);
                sQLiteStatement.execute();
                sQLiteStatement.clearBindings();
                // Looks the entry up by id first, because the URL key for entriesByUrl comes from
                // the cached bookmark. An uncached id removes nothing.
                Bookmark bmp = (Bookmark) store.entriesById.get2(this.rowId);
                if (bmp != null) {
                    store.entriesById.remove2(this.rowId);
                    store.entriesByUrl.remove2(bmp.url);
                }
                return;
            }
            case 1: {
                ScriptDatabase database = (ScriptDatabase) this.target;
                sQLiteStatement = database.deleteElementStatement;
                sQLiteStatement.bindLong(1, this.rowId);
                try {
                    sQLiteStatement.execute();
                    sQLiteStatement.clearBindings();
                } catch (SQLiteException ex) {
                }
                if (database.elementCache.get2(this.rowId) != null) {
                    database.elementCache.remove2(this.rowId);
                }
                return;
            }
            case 2: {
                // target must be a ToolbarItemLongClickListener whose own target is a
                // UrlRuleListFragment. The id is boxed to Long for openRuleEditor.
                Long id = this.rowId;
                ((UrlRuleListFragment) ((ToolbarItemLongClickListener) this.target).target).openRuleEditor(id);
                return;
            }
            default: {
                // Handles kind 3 and any other kind not listed above.
                UrlRuleDatabase database = (UrlRuleDatabase) this.target;
                sQLiteStatement = database.deleteStatement;
                sQLiteStatement.bindLong(1, this.rowId);
                try {
                    sQLiteStatement.execute();
                    sQLiteStatement.clearBindings();
                } catch (SQLiteException ex2) {
                }
                if (database.ruleCache.get2(this.rowId) != null) {
                    database.ruleCache.remove2(this.rowId);
                }
                return;
            }
        }
    }
}
