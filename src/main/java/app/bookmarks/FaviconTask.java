/*
 * Sets up or resets an ElementStore's database, chosen by type. Type 0 opens it through
 * FeedDatabaseHelper, compiles the owner's statements, trims old elements and deletes unreferenced
 * favicons, retrying once after an SQLException. Other types recreate only the elements table and
 * keep favicons.
 */
package app.bookmarks;

import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import app.feed.FeedDatabaseHelper;
import app.settings.AppNavigator;
import app.dalvatra.DalvaTraHolder;
import app.dalvatra.DalvaTraManager;

public final class FaviconTask implements Runnable {

	public final ElementStore owner;
	public final int type;

	public FaviconTask(ElementStore elementStore, int type) {
		this.type = type;
		this.owner = elementStore;
	}

	@Override
	public final void run() {
		switch (this.type) {
		case 0:
			// Opens the database; on failure the tables are recreated and the whole setup is retried once.
			boolean retried = false;
			outerBody: while (true) {
				SQLiteOpenHelper databaseHelper = null;
				try {
					final ElementStore store = this.owner;
					databaseHelper = new FeedDatabaseHelper(this.owner);
					store.database = databaseHelper.getWritableDatabase();
					ElementStore store2 = this.owner;
					store2.insertElementStatement = store2.database
							.compileStatement("INSERT INTO elements (name,url,settled,add_time,visit_time,visit_count) VALUES (?,?,?,?,?,?);");
					ElementStore store3 = this.owner;
					store3.updateElementStatement = store3.database
							.compileStatement("UPDATE elements SET name=?,url=?,settled=?,add_time=?,visit_time=?,visit_count=? WHERE _id=? ;");
					ElementStore store4 = this.owner;
					store4.deleteElementStatement = store4.database
							.compileStatement("DELETE FROM elements WHERE _id=? ;");
					ElementStore store5 = this.owner;
					// Compiled statements are stored on the owner; insertFaviconStatement binds
					// fav_icon first and fav_url second and always sets fav_ref to 0.
					store5.insertFaviconStatement = store5.database
							.compileStatement("INSERT INTO favicon (fav_icon,fav_url,fav_ref) VALUES (?,?,0);");
					ElementStore store6 = this.owner;
					store6.updateFaviconStatement = store6.database
							.compileStatement("UPDATE favicon SET fav_icon=? WHERE fav_url=? ;");
					ElementStore.countFavicons(this.owner);
					// Keeps only the 16384 most recently visited elements; e.g. with 20000 rows,
					// the 3616 with the oldest visit_time are deleted.
					SQLiteStatement stmt = this.owner.database
							.compileStatement("DELETE FROM elements WHERE _id NOT IN (SELECT _id FROM elements ORDER BY visit_time DESC LIMIT 16384);");
					stmt.execute();
					stmt.clearBindings();
					// Resetting every fav_ref to 0 starts a mark pass, and the following updates
					// set it to 1 on favicons still in use.
					stmt = this.owner.database
							.compileStatement("UPDATE favicon SET fav_ref = 0;");
					stmt.execute();
					stmt.clearBindings();
					AppNavigator logger = DalvaTraManager.viewFactory;
					ArrayList<String> dalvaTra = DalvaTraHolder.manager
							.collectUrls();
					// Favicons still used by the usual sites or by stored elements are kept, the rest is removed.
					stmt = this.owner.database
							.compileStatement("UPDATE favicon SET fav_ref= 1 WHERE fav_url = ?;");
					for (String string : dalvaTra) {
						// A null url is bound as NULL, which the equality test never matches, so
						// it marks nothing.
						if (string == null)
							stmt.bindNull(1);
						else {
							stmt.bindString(1, string);
						}
						stmt.execute();
						stmt.clearBindings();
					}
					// Runs after the trim, so elements already pruned no longer protect their
					// favicons.
					stmt = this.owner.database
							.compileStatement(new StringBuilder()
									.append("UPDATE ").append("favicon")
									.append(" SET ").append("fav_ref")
									.append(" = 1 WHERE ").append("fav_url")
									.append(" IN (SELECT ").append("url")
									.append(" FROM ").append("elements")
									.append(");").toString());
					stmt.execute();
					stmt.clearBindings();
					// Only rows still at 0 after both marks are deleted.
					stmt = this.owner.database
							.compileStatement(new StringBuilder()
									.append("DELETE FROM ").append("favicon")
									.append(" WHERE ").append("fav_ref")
									.append(" <> 1;").toString());
					stmt.execute();
					stmt.clearBindings();
					ElementStore.countFavicons(this.owner);

				} catch (SQLException e) {
					// Dropping and recreating both tables discards all stored elements and
					// favicons before the loop retries, once, with a fresh helper.
					if (this.owner.database != null) {
						ElementStore.createTables(this.owner, this.owner.database, false);
						this.owner.database.close();
						this.owner.database = null;
					}
					if (databaseHelper != null) {
						databaseHelper.close();
					}
					// The first failure sets retried and loops once more; a second failure leaves
					// the loop with the owner's database null.
					if (retried) {
						break outerBody;
					}
					retried = true;
					continue outerBody;
				}
				break;
			}
			break;
		default:
			// Passes true so favicon rows survive; the database must already be open, because this
			// path does not open it.
			ElementStore.createTables(this.owner, this.owner.database, true);
			break;
		}
	}
}
