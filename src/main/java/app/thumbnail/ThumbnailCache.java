/*
 * Keeps thumbnail rows in a SQLite table named elements and caches their row objects in memory.
 * Construction gathers URLs from the DalvaTraHolder manager and from every tab, then queues a
 * PanelUpdateRunnable with them on the worker. openDatabase opens the table, compiles the insert
 * and update statements and prunes old rows. findByUrl then serves lookups through two maps that
 * share the same ThumbnailEntry objects. Backup restore and verify run as tasks on the same
 * worker.
 */
package app.thumbnail;

import app.elements.PanelUpdateRunnable;

import app.feed.FeedDatabaseHelper;

import app.settings.AppNavigator;

import app.dalvatra.DalvaTraHolder;

import app.backup.BackupItem;

import actionable.DbFileTask;
import actionable.StreamCopyTask;

import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;

import dialog.ObjectWrapper;

import app.util2.TaskQueue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ThumbnailCache implements BackupItem {

    public static final AppNavigator log = AppNavigator.INSTANCE;

    /**
     * findByUrl reads columns in this order (id, url, update time), so reordering them breaks it.
     */
    public static final String[] COLUMNS = {"_id", "url", "update_time"};

    /**
     * byId and byUrl point at the same entry objects, which gives one ThumbnailEntry per row.
     */
    public final ObjectWrapper byId = new ObjectWrapper(3);
    public final ObjectWrapper byUrl = new ObjectWrapper(3);
    public SQLiteDatabase db;
    /**
     * Binds url, thumbnail blob and update time in that order; updateStatement takes the row id as
     * a fourth argument.
     */
    public SQLiteStatement insertStatement;
    public SQLiteStatement updateStatement;
    public final TaskQueue worker = new TaskQueue(7);

    public ThumbnailCache() {
        // Tab urls are appended to the list the manager returns, so that list is modified in
        // place.
        ArrayList urls = DalvaTraHolder.manager.collectUrls();
        ArrayList groups = TabManager.instance.groups;
        if (groups != null) {
            for (TabGroup group : (ArrayList<TabGroup>) groups) {
                Iterator it = group.tabs.iterator();
                while (it.hasNext()) {
                    String url = ((Tab) it.next()).controller.url;
                    if (url.length() > 0) {
                        urls.add(url);
                    }
                }
            }
        }
        this.worker.post(new PanelUpdateRunnable(this, 3, urls));
    }

    // Opens the database and drops old entries whose url is not in the given list.
    public static void openDatabase(ThumbnailCache thumbnailCache, ArrayList list) {
        // Repeats until the open and prune succeed; a failed pass closes everything before the
        // next try, and a failure to open the database is thrown to the caller.
        while (true) {
            // Cached entries are dropped first because their row ids may refer to rows that the
            // prune below deletes.
            thumbnailCache.byId.reset();
            thumbnailCache.byUrl.reset();
            FeedDatabaseHelper helper = null;
            try {
                helper = new FeedDatabaseHelper(thumbnailCache);
                thumbnailCache.db = helper.getWritableDatabase();
                thumbnailCache.insertStatement = thumbnailCache.db.compileStatement("INSERT INTO elements (url,thumbnail_for_most_visited,update_time) VALUES (?,?,?);");
                thumbnailCache.updateStatement = thumbnailCache.db.compileStatement("UPDATE elements SET url=?,thumbnail_for_most_visited=?,update_time=? WHERE _id=? ;");
                if (list != null) {
                    // With urls a and b this builds "url NOT IN ('',?,?)". A row survives if its
                    // url is listed or it is among the 50 most recently updated. The leading ''
                    // lets each url append the same ",?".
                    StringBuilder b = new StringBuilder("DELETE FROM elements WHERE url NOT IN (''");
                    for (int i = 0; i < list.size(); i++) {
                        b.append(",?");
                    }
                    b.append(") AND _id NOT IN (SELECT _id FROM elements ORDER BY update_time DESC LIMIT 50);");
                    // A null list skips pruning; an empty list keeps only the 50 newest rows.
                    thumbnailCache.db.execSQL(b.toString(), list.toArray(new Object[list.size()]));
                }
                return;
            } catch (SQLException sqlEx) {
                // When db is set, the table is created and the connection closed before the loop
                // retries; when db is null, the exception is rethrown.
                SQLiteDatabase sQLiteDatabase = thumbnailCache.db;
                if (sQLiteDatabase != null) {
                    sQLiteDatabase.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT UNIQUE NOT NULL,thumbnail_for_most_visited BLOB,update_time INTEGER);");
                    thumbnailCache.db.close();
                    thumbnailCache.db = null;
                }
                if (helper != null) {
                    helper.close();
                }
                if (sQLiteDatabase == null) {
                    throw sqlEx;
                }
            }
        }
    }

    /**
     * Returns null for a null or empty url or a url with no row, and throws NullPointerException
     * for a null cache. A byUrl hit skips the query. Otherwise each row reuses its byId entry or
     * registers a new one in both maps, and the first row is returned.
     */
    public static ThumbnailEntry findByUrl(ThumbnailCache thumbnailCache, String url) {
        ThumbnailEntry entry2;
        thumbnailCache.getClass();
        ThumbnailEntry entry = null;
        if (!TextUtils.isEmpty(url)) {
            ThumbnailEntry entry3 = (ThumbnailEntry) thumbnailCache.byUrl.get2(url);
            if (entry3 != null) {
                return entry3;
            }
            Cursor c = thumbnailCache.db.query("elements", COLUMNS, "url=?", new String[]{url}, null, null, null);
            ObjectWrapper reader = new ObjectWrapper(c);
            List<ThumbnailEntry> entries = new ArrayList<>(reader.getCount2());
            while (reader.moveToNext2()) {
                Long id = reader.readLong();
                String surl = reader.readString();
                Long updateTime = reader.readLong();
                ThumbnailEntry entry4 = (ThumbnailEntry) thumbnailCache.byId.get2(id);
                if (entry4 != null) {
                    entry2 = entry4;
                } else {
                    entry2 = new ThumbnailEntry(id, surl, updateTime);
                    thumbnailCache.byId.put2(id, entry2);
                    thumbnailCache.byUrl.put2(surl, entry2);
                }
                entries.add(entry2);
            }
            reader.close2();
            if (entries.size() != 0) {
                entry = entries.get(0);
            }
        }
        return entry;
    }

    @Override // app.backup.BackupItem
    public final String getFileName() {
        return "thumbnails";
    }

    @Override // app.backup.BackupItem
    public final boolean restoreTo(File file, ContentResolver contentResolver, Uri uri) {
        return ((Boolean) this.worker.submit(new StreamCopyTask(this, file, contentResolver
                , uri, 4)).get()).booleanValue();
    }

    @Override // app.backup.BackupItem
    public final boolean verify(File file) {
        return ((Boolean) this.worker.submit(new DbFileTask(this,
                11, file)).get()).booleanValue();
    }
}
