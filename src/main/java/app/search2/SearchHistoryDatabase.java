/*
 * Owns the search history table: the open SQLite handle, the insert and update statements, and two
 * caches that map row ids and words to SearchHistoryItem objects. The constructor posts the opener
 * to its executor. The word lookups started here, and the history queries, are handed to the same
 * executor.
 */
package app.search2;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import actionable.WordLookupTask;

import app.settings.AppNavigator;
import app.ui.ExitTask;
import app.ui.compat.ActivityRegistry;

import dialog.ObjectWrapper;


public final class SearchHistoryDatabase {
    /**
     * Projection order that readRows relies on; any query read by readRows must select these
     * columns in this order.
     */
    public static final String[] columns;
    /**
     * Set and cleared by DatabaseOpener; null until the open succeeds, and null again after a
     * failed open.
     */
    public SQLiteDatabase database;
    public final ExitTask executor = new ExitTask();
    public final ObjectWrapper idCache = new ObjectWrapper(3);
    public final ObjectWrapper wordCache = new ObjectWrapper(3);
    public SQLiteStatement insertStatement;
    public SQLiteStatement updateStatement;

    static {
        AppNavigator appNavigator = AppNavigator.INSTANCE;
        columns = new String[]{"_id", "word", "url", "suggest_data", "suggest_time", "search_time", "search_count"};
    }

    public SearchHistoryDatabase() {
        this.executor.post(new DatabaseOpener(this, 0));
    }

    public final void createTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS elements");
        sQLiteDatabase.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,word TEXT UNIQUE NOT NULL,url TEXT,suggest_data TEXT,suggest_time INTEGER,search_time INTEGER,search_count INTEGER);");
        // Cached items refer to rows that were just dropped, so both caches are emptied along with
        // the table.
        this.idCache.reset();
        this.wordCache.reset();
    }

    public final SearchHistoryItem[] readRows(ObjectWrapper objectWrapper) {
        SearchHistoryItem[] searchHistoryItemArr = new SearchHistoryItem[objectWrapper.getCount2()];
        int i = 0;
        while (objectWrapper.moveToNext2()) {
            int i2 = i + 1;
            Long lReadLong = objectWrapper.readLong();
            String strReadString = objectWrapper.readString();
            String strReadString2 = objectWrapper.readString();
            String strReadString3 = objectWrapper.readString();
            Long lReadLong2 = objectWrapper.readLong();
            Long lReadLong3 = objectWrapper.readLong();
            Integer numReadInteger = objectWrapper.readInteger();
            ObjectWrapper objectWrapper2 = this.idCache;
            // If a row's id is already cached, the cached item is returned and that row's freshly
            // read values are discarded, so every reader shares one instance per id.
            SearchHistoryItem searchHistoryItem = (SearchHistoryItem) objectWrapper2.get2(lReadLong);
            if (searchHistoryItem == null) {
                searchHistoryItem = new SearchHistoryItem(lReadLong, strReadString, strReadString2, strReadString3, lReadLong2, lReadLong3, numReadInteger);
                objectWrapper2.put2(lReadLong, searchHistoryItem);
                this.wordCache.put2(strReadString, searchHistoryItem);
            }
            searchHistoryItemArr[i] = searchHistoryItem;
            i = i2;
        }
        return searchHistoryItemArr;
    }

    public final ActivityRegistry search(String str, boolean z) {
        AppNavigator appNavigator = SearchEngineRegistry.log;
        SearchEngine engine = EngineHolder.engines.findEngine(z);
        // Picks the engine from the shared registry, then submits the word lookup to this executor
        // and returns what submit gives back.
        return this.executor.submit(new WordLookupTask(this, str, engine, 3));
    }
}
