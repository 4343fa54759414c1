/*
 * Writes one history row. With no id it inserts a new row; otherwise it updates the row with that
 * id, using the statements DatabaseOpener compiled into the database object. On insert, the new
 * row id and the item are added to both caches; on update, the caches are left as they are. Either
 * way the call returns the row id.
 */
package app.search2;

import android.database.sqlite.SQLiteStatement;

import java.util.concurrent.Callable;

import dialog.ObjectWrapper;

public final class HistoryUpsert implements Callable {
    public final SearchHistoryDatabase db;
    public final Long id;
    public final SearchHistoryItem item;
    public final Integer searchCount;
    public final Long searchTime;
    public final String suggestData;
    public final Long suggestTime;
    public final String url;
    public final String word;

    public HistoryUpsert(SearchHistoryDatabase searchHistoryDatabase, Long l, String str, String str2, String str3, Long l2, Long l3, Integer num, SearchHistoryItem searchHistoryItem) {
        this.db = searchHistoryDatabase;
        this.id = l;
        this.word = str;
        this.url = str2;
        this.suggestData = str3;
        this.suggestTime = l2;
        this.searchTime = l3;
        this.searchCount = num;
        this.item = searchHistoryItem;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Long lExecuteInsert2;
        SearchHistoryDatabase searchHistoryDatabase = this.db;
        Long l = this.id;
        // A null id selects the insert and any other value the update; both statements are shared
        // and reused across calls.
        SQLiteStatement sQLiteStatement = l == null ? searchHistoryDatabase.insertStatement : searchHistoryDatabase.updateStatement;
        ObjectWrapper objectWrapper = new ObjectWrapper(sQLiteStatement);
        // Binds follow the placeholder order of the compiled statements: word, url, suggest_data,
        // suggest_time, search_time, search_count.
        objectWrapper.bindString2(this.word);
        objectWrapper.bindString2(this.url);
        objectWrapper.bindString2(this.suggestData);
        objectWrapper.bindLong2(this.suggestTime);
        objectWrapper.bindLong2(this.searchTime);
        objectWrapper.bindInt(this.searchCount);
        if (l == null) {
            // word is UNIQUE NOT NULL in the table, so inserting an existing or null word breaks
            // that constraint.
            Long lExecuteInsert2Long = objectWrapper.executeInsert2();
            ObjectWrapper objectWrapper2 = searchHistoryDatabase.idCache;
            SearchHistoryItem searchHistoryItem = this.item;
            objectWrapper2.put2(lExecuteInsert2Long, searchHistoryItem);
            searchHistoryDatabase.wordCache.put2(this.word, searchHistoryItem);
            lExecuteInsert2 = lExecuteInsert2Long;
        } else {
            // The id fills the seventh placeholder, the WHERE _id=? of the update.
            objectWrapper.bindLong2(l);
            objectWrapper.execute2();
            lExecuteInsert2 = l;
        }
        return lExecuteInsert2;
    }
}
