/*
 * Fetches up to 20 history rows whose word starts with the query text, newest search first, and
 * turns them into cached SearchHistoryItem objects through readRows.
 */
package app.search2;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;

import dialog.ObjectWrapper;

public final class HistoryQuery implements Callable {
    public final SearchHistoryDatabase db;
    public final int limit;
    public final String query;

    public HistoryQuery(SearchHistoryDatabase searchHistoryDatabase, String str) {
        this.db = searchHistoryDatabase;
        this.limit = 20;
        this.query = str;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // A non-positive limit returns an empty array without touching the database.
        if (this.limit <= 0) {
            return new SearchHistoryItem[0];
        }
        // Escapes GLOB wildcards so the query is matched as a literal prefix
        String strQuote = this.query.replace("[", "[[]").replace("*", "[*]").replace("?", "[?]");
        SearchHistoryDatabase searchHistoryDatabase = this.db;
        String[] strArr = SearchHistoryDatabase.columns;
        SQLiteDatabase sQLiteDatabase = searchHistoryDatabase.database;
        StringBuilder sb = new StringBuilder();
        sb.append(strQuote);
        sb.append("*");
        // Example: query "a*" becomes the pattern "a[*]*", which matches words beginning with the
        // literal "a*"; an empty query becomes "*" and returns the 20 newest words. GLOB matching
        // is case-sensitive.
        ObjectWrapper objectWrapper = new ObjectWrapper(sQLiteDatabase.query("elements", strArr, "word GLOB ?", new String[]{sb.toString()}, null, null, "search_time DESC", String.valueOf(this.limit)));
        SearchHistoryItem[] searchHistoryItemArrReadRows = searchHistoryDatabase.readRows(objectWrapper);
        // The cursor is closed only after readRows has copied every row.
        objectWrapper.close2();
        return searchHistoryItemArrReadRows;
    }
}
