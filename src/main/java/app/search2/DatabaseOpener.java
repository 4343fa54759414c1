/*
 * Opens or resets the search history database for its owner. Mode 0 opens the writable database,
 * stores it and the compiled insert and update statements in the owner, and then prunes old rows.
 * Any other mode drops and recreates the table. HistoryUpsert later binds to the statements stored
 * here, so mode 0 must have succeeded before any upsert runs.
 */
package app.search2;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.feed.FeedDatabaseHelper;

public final class DatabaseOpener implements Runnable {
    /**
     * 0 selects open-and-prune; every other value selects the table reset.
     */
    public final int mode;
    public final SearchHistoryDatabase owner;

    public DatabaseOpener(SearchHistoryDatabase owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        SearchHistoryDatabase owner = this.owner;
        switch (mode) {
            case 0:
                // Retries until the database opens; a failing one gets its table recreated first, and one
                // that cannot be opened is left closed
                while (true) {
                    FeedDatabaseHelper feedDatabaseHelper = null;
                    try {
                        feedDatabaseHelper = new FeedDatabaseHelper(owner);
                        SQLiteDatabase writableDatabase = feedDatabaseHelper.getWritableDatabase();
                        // Stored before compiling so the catch block can find and reset a database
                        // that opened but whose statements or prune then failed, for example when
                        // the table's columns no longer match.
                        owner.database = writableDatabase;
                        // The placeholder order here is the bind order HistoryUpsert follows; the
                        // update adds _id as a seventh placeholder.
                        owner.insertStatement = writableDatabase.compileStatement("INSERT INTO elements (word,url,suggest_data,suggest_time,search_time,search_count) VALUES (?,?,?,?,?,?);");
                        owner.updateStatement = owner.database.compileStatement("UPDATE elements SET word=?,url=?,suggest_data=?,suggest_time=?,search_time=?,search_count=? WHERE _id=? ;");
                        SQLiteDatabase sQLiteDatabase = owner.database;
                        StringBuilder sb = new StringBuilder();
                        sb.append("DELETE FROM ");
                        sb.append("elements");
                        sb.append(" WHERE ");
                        sb.append("_id");
                        sb.append(" NOT IN (SELECT ");
                        sb.append("_id");
                        sb.append(" FROM ");
                        sb.append("elements");
                        sb.append(" ORDER BY ");
                        sb.append("search_time");
                        sb.append(" DESC LIMIT ");
                        sb.append(256);
                        sb.append(");");
                        // Keeps only the 256 rows with the newest search_time; with 300 rows, the
                        // 44 oldest are deleted.
                        SQLiteStatement sQLiteStatementCompileStatement = sQLiteDatabase.compileStatement(sb.toString());
                        sQLiteStatementCompileStatement.execute();
                        sQLiteStatementCompileStatement.clearBindings();
                        return;
                    } catch (SQLException e) {
                        SQLiteDatabase sQLiteDatabase2 = owner.database;
                        // If opening failed before database was set, nothing is dropped and the
                        // opener gives up.
                        if (sQLiteDatabase2 != null) {
                            // Dropping and recreating the table, then closing and clearing the
                            // handle, lets the next loop pass reopen with a fresh schema; a second
                            // failure finds database null and returns.
                            owner.createTable(sQLiteDatabase2);
                            owner.database.close();
                            owner.database = null;
                        }
                        if (feedDatabaseHelper != null) {
                            feedDatabaseHelper.close();
                        }
                        if (sQLiteDatabase2 == null) {
                            return;
                        }
                    }
                }
            default:
                // Needs owner.database already open, since it is passed straight to the drop and
                // create.
                owner.createTable(owner.database);
                return;
        }
    }
}
