/*
 * Runnable that carries out one of four actions on a FeedStore, chosen by mode. Mode 0 schedules a
 * refresh. Mode 1 opens the writable visited-history database and prepares its statements. Mode 2
 * rebuilds the visited table. Any other mode marks topics as loaded, drops the image cache and
 * deletes the topics file.
 */
package app.feed;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class HistoryDbTask implements Runnable {
	public final FeedStore owner;
	public final int mode;

	public HistoryDbTask(FeedStore owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	public final void run() {
		switch (mode) {
		case 0: {
			owner.scheduleRefresh();
			return;
		}

		case 1:

			// Retry after repairing the visited table; give up if the database cannot be opened
			while(true) {
				FeedDatabaseHelper dbHelper=null;
				try {
					dbHelper=new FeedDatabaseHelper(owner);
					owner.database=dbHelper.getWritableDatabase();
					// The REPLACE statement is kept on owner for later inserts of url and
					// visit_time, and it can only be compiled once the database above is open.
					String s= "REPLACE INTO visited (url,visit_time) VALUES (?,?);";
					owner.insertStatement=owner.database.compileStatement(s);
					// Keeps only the 512 rows with the newest visit_time; with 600 rows, for
					// example, the 88 oldest are deleted.
					SQLiteStatement compileStatement=owner.database.compileStatement(
							"DELETE FROM visited WHERE _id NOT IN (SELECT _id FROM visited ORDER BY visit_time DESC LIMIT 512);");
					compileStatement.execute();
					compileStatement.clearBindings();
					return;
				}
				catch(SQLException e) {
					SQLiteDatabase s= owner.database;
					if(s!= null) {
						// The table is repaired while the handle is still open, and only then
						// closed and cleared.
						FeedStore.recreateVisitedTable(owner, s);
						owner.database.close();
						owner.database=null;
					}
					if (dbHelper!= null) {
						dbHelper.close();
					}
					// When owner.database is null after the failure, the loop ends; otherwise the
					// table was recreated and the whole open is tried again.
					if (s == null) {
						return;
					}
				}
			}

		case 2: {
			FeedStore.recreateVisitedTable(owner, owner.database);
			return;
		}
		default: {
			owner.topicsLoaded = true;
			owner.imageCache = null;
			FeedStore.topicsFile.delete();
			return;
		}
		}
	}
}
