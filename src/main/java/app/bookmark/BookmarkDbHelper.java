/*
 * Opens one of two SQLite databases through a single SQLiteOpenHelper subclass, and which one
 * depends on the constructor that runs: bookmark.db at schema 3 for a BookmarkDatabase, or
 * viewmode.db at schema 1 for a UrlRuleDatabase. The version field picks the branch in onCreate
 * and onUpgrade. It is separate from the SQLite schema number, and each branch casts store back to
 * the matching database type. onCreate sets created, so the owner can tell that this open built
 * the schema from scratch.
 */
package app.bookmark;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.backup.BackupItem;
import app.urlrule.UrlRuleDatabase;
import app.util2.AppUtils;

public final class BookmarkDbHelper extends SQLiteOpenHelper {

    /**
     * 0 for the bookmark database and 1 for the URL rule database. The constructor fixes it, and
     * it is used only as a branch key, apart from the schema version passed to super.
     */
    public final int version;
    /**
     * Typed as BackupItem so that both database kinds fit; the callbacks cast it back according to
     * version.
     */
    public final BackupItem store;
    public boolean created;

    public BookmarkDbHelper(final BookmarkDatabase store) {
        super(AppUtils.context, "bookmark.db", null, 3);
        created = false;
        version = 0;
        this.store = store;
    }

    public BookmarkDbHelper(final UrlRuleDatabase store) {
        super(AppUtils.context, "viewmode.db", null, 1);
        created = false;
        version = 1;
        this.store = store;
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the file has no schema yet; the bookmark store
        // builds its own tables.
        switch (version) {
            case 0:
                ((BookmarkDatabase) store).createTables(db, true);
                created = true;
                break;
            default: {
                final UrlRuleDatabase rules = (UrlRuleDatabase) store;
                // Dropping first lets onUpgrade reuse this method to rebuild the table, and the
                // rule cache is reset afterwards so it holds no entries from the old table.
                db.execSQL("DROP TABLE IF EXISTS elements");
                db.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,url_pattern TEXT NOT NULL,original_url TEXT,matching_type TEXT,user_agent TEXT,app_package TEXT,app_activity TEXT,score INTEGER,add_time INTEGER,update_time INTEGER,enabled INTEGER);");
                rules.ruleCache.reset();
                created = true;
                break;
            }
        }
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        switch (version) {
            case 0: {
                // The steps run in ascending order and fall through. A version-1 file gets the
                // guid rewrite, then the extra column, then the isolated table; a version-2 file
                // gets only the isolated table.
                if (oldVersion < 1) {
                    throw new RuntimeException("oldVersion < 1");
                }
                int upgradeVersion = oldVersion;
                if (oldVersion < 2) {
                    // Each pair maps a legacy fixed guid (first) to the brace-formatted guid
                    // (second) that the rest of the code looks up, for four built-in rows.
                    final String[][] idMaps = new String[][]{{"FENRIRFOLDER", "{00000000-0000-0000"
                            + "-1000-000000000001}"}, {"FENRIRFSLABELS", "{00000000-0000-0000-2000"
                            + "-000000000001}"}, {"FAVORITELABEL", "{00000000-0000-0000-3000-0000"
                            + "00000001}"}, {"WORKTRAY", "{00000000-0000-0000-3000-000000000002}"}};
                    for (final String[] entry : idMaps) {
                        final ContentValues values = new ContentValues(1);
                        values.put("guid", entry[1]);
                        db.update("elements", values, "guid=?", new String[]{entry[0]});
                    }
                    db.execSQL("ALTER TABLE elements ADD COLUMN extra TEXT;");
                    upgradeVersion = 2;
                }
                if (upgradeVersion < 3) {
                    db.execSQL("CREATE TABLE isolated (_id INTEGER PRIMARY KEY AUTOINCREMENT,guid TEXT UNIQUE NOT NULL,visit_count INTEGER NOT NULL,visit_time INTEGER NOT NULL);");
                } else if (upgradeVersion != 3) {
                    throw new RuntimeException("oldVersion != DB_VERSION_CURRENT");
                }
                break;
            }
            default: {
                // The rule schema has a single version, so any other target is rejected; a file
                // reporting version 0 is rebuilt from empty.
                if (newVersion != 1) {
                    throw new IllegalArgumentException("newVersion != DB_VERSION_CURRENT");
                }
                if (oldVersion < 1) {
                    db.execSQL("DROP TABLE IF EXISTS elements");
                    onCreate(db);
                }
                break;
            }
        }
    }
}
