/*
 * Keeps the SQLite store of user scripts: an elements table plus id_include and id_exclude pattern
 * tables keyed by element_id. openDatabase opens the store through FeedDatabaseHelper and compiles
 * the shared insert, update and delete statements that the other tasks here bind and run, so it
 * must run before they do. Rows read through readElements go through elementCache, so one id maps
 * to one Element object. The class is also a backup item named "extensions", and its restore and
 * verify steps run on its own task queue.
 */
package app.elements;

import android.content.ContentResolver;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import actionable.DbFileTask;
import actionable.StreamCopyTask;
import app.backup.BackupItem;
import app.feed.FeedDatabaseHelper;
import app.pass.sync.ActionRunnable;
import app.settings.AppNavigator;
import app.settings.ScriptCache;
import caching.CacheSource;
import app.util2.ValueHolder;
import dialog.ObjectWrapper;
import app.util2.TaskQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public final class ScriptDatabase implements BackupItem {

	public static final AppNavigator activityHolder = AppNavigator.INSTANCE;
	/**
	 * readElements reads columns in exactly this order. The icon is not among them, so Elements
	 * built from these queries get a null bitmap.
	 */
	public final static String[] elementColumns = { "_id", "gallery_id", "origin", "name", "author", "description", "version",
			"requires", "code", "latest_version", "latest_url", "enabled" };
	public final static String[] iconColumns = { "icon" };
	public final static String[] idIconColumns = { "_id", "icon" };
	public final static String[] patternColumns = { "pattern" };
	/**
	 * Together with the end pattern, these mark the userscript metadata block, allowing leading
	 * spaces and spaces after the slashes.
	 */
	public final static Pattern headerStartPattern = Pattern.compile("^\\s*//\\s*==UserScript==.*");
	public final static Pattern headerEndPattern = Pattern.compile("^\\s*//\\s*==/UserScript==.*");

	public final static Pattern metadataPattern = Pattern.compile("^\\s*//\\s*(@\\S+)\\s+(.*\\S)\\s*$");
	public final TaskQueue taskQueue = new TaskQueue(7);
	public final ObjectWrapper elementCache;
	public final ScriptCache readExecutor = new ScriptCache(new CacheSource(0));
	public final ScriptCache writeExecutor = new ScriptCache(new CacheSource(1));
	public SQLiteDatabase database;
	public SQLiteStatement insertElementStatement;
	public SQLiteStatement updateElementWithIconStatement;
	public SQLiteStatement updateElementNoIconStatement;
	public SQLiteStatement deleteElementStatement;
	public SQLiteStatement insertIncludeStatement;
	public SQLiteStatement deleteIncludeStatement;
	public SQLiteStatement insertExcludeStatement;
	public SQLiteStatement deleteExcludeStatement;

	public ScriptDatabase() {
		elementCache = new ObjectWrapper(3);
		taskQueue.post(new ActionRunnable(5, this));
	}

	// Retries until the database opens; a step failing after the open recreates the tables, and
	// a failed open is rethrown.
	public static void openDatabase(ScriptDatabase db) {
		while (true) {
			// The cache is emptied on every attempt, because recreated tables would leave cached
			// ids pointing at rows that are gone.
			db.elementCache.reset();
			FeedDatabaseHelper helper = null;
			try {
				helper = new FeedDatabaseHelper(db);
				db.database = helper.getWritableDatabase();
				db.insertElementStatement = db.database
						.compileStatement(
								"INSERT INTO elements "
								+
								"(gallery_id,origin,name,author,description,version,requires,icon,code,latest_version,latest_url,enabled) "
								+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?);");
				db.updateElementWithIconStatement = db.compileUpdateStatement(false);
				db.updateElementNoIconStatement = db.compileUpdateStatement(true);
				db.deleteElementStatement = db.database.compileStatement("DELETE FROM elements WHERE _id=? ;");
				db.insertIncludeStatement = db.database
						.compileStatement("INSERT INTO id_include (element_id,pattern) VALUES (?,?);");
				db.deleteIncludeStatement = db.database.compileStatement("DELETE FROM id_include WHERE element_id=? ;");
				db.insertExcludeStatement = db.database
						.compileStatement("INSERT INTO id_exclude (element_id,pattern) VALUES (?,?);");
				db.deleteExcludeStatement = db.database.compileStatement("DELETE FROM id_exclude WHERE element_id=? ;");
				return;
			} catch (SQLException e) {
				// This branch drops and recreates every table, so all stored scripts and patterns
				// are lost before the loop tries again on the new schema.
				SQLiteDatabase db1 = db.database;
				if (db1 != null) {
					db.createTables(db1);
					db.database.close();
					db.database = null;
				}
				if (helper != null) {
					helper.close();
				}
				if (db1 == null) {
					throw e;
				}
			}
		}
	}

	/**
	 * Returns the last value stored under "tName:tag", else the last value under tName alone, else
	 * v. An empty list counts as missing; for example {"name:ja":["A","B"]} with tag "ja" gives
	 * "B". list.value must be a HashMap of lists of strings.
	 */
	public static String lookupValue(String tag, ValueHolder list, String tName, String v) {
		String result = v;
		ArrayList<String> l = (ArrayList<String>) ((HashMap) list.value).get(tName + ":" + tag);
		String s = (l == null || l.isEmpty()) ? null : l.get(l.size() - 1);
		if (s != null) {
			result = s;
		} else {
			l = (ArrayList<String>) ((HashMap) list.value).get(tName);
			result = (l == null || l.isEmpty()) ? v : l.get(l.size() - 1);
		}
		return result;
	}

	/**
	 * Returns the list under "tName:key" if present, even when it is empty, else the list under
	 * tName, else a new empty list, so the result is never null.
	 */
	public static ArrayList lookupList(String key, ValueHolder list, String tName) {
		ArrayList l = (ArrayList) ((HashMap) list.value).get(tName + ":" + key);
		if (l == null) {
			l = null;
		}
		if (l == null) {
			l = (ArrayList<Object>) ((HashMap) list.value).get(tName);
			if (l == null) {
				l = new ArrayList<Object>();
			}
		}
		return l;
	}

	/**
	 * Reads every row, disabled ones included, and closes the cursor once readElements is done.
	 */
	public static ArrayList<Element> queryAllElements(ScriptDatabase db) {
		ObjectWrapper vWrap = new ObjectWrapper(db.database.query("elements", elementColumns, null, null, null, null, null));
		ArrayList results = db.readElements(vWrap);
		vWrap.close2();
		return results;
	}

	@Override
	public final String getFileName() {
		return "extensions";
	}

	@Override
	public final boolean restoreTo(File file, ContentResolver res, Uri u) {
		// The copy runs on taskQueue, and the caller waits on get() for its Boolean result.
		return ((Boolean) taskQueue.submit(new StreamCopyTask(this, res, u, file)).get()).booleanValue();
	}

	@Override
	public final boolean verify(File file) {
		return ((Boolean) taskQueue.submit(new DbFileTask(this, 9, file)).get()).booleanValue();
	}

	/**
	 * Drops and recreates all three tables, so all data is lost; the cache reset keeps any Element
	 * from an old id alive. gallery_id and origin are UNIQUE, and each (element_id, pattern) pair
	 * may appear only once per table.
	 */
	public final void createTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS elements");
		db.execSQL(
				"CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,gallery_id TEXT UNIQUE,origin TEXT UNIQUE,name TEXT NOT NULL,author TEXT NOT NULL,description TEXT NOT NULL,version TEXT NOT NULL,requires TEXT,icon BLOB,code TEXT NOT NULL,latest_version TEXT,latest_url TEXT,enabled INTEGER);");
		elementCache.reset();
		db.execSQL("DROP TABLE IF EXISTS id_include");
		db.execSQL(
				"CREATE TABLE id_include (_id INTEGER PRIMARY KEY AUTOINCREMENT,element_id INTEGER NOT NULL,pattern STRING NOT NULL, UNIQUE(element_id,pattern));");
		db.execSQL("DROP TABLE IF EXISTS id_exclude");
		db.execSQL(
				"CREATE TABLE id_exclude (_id INTEGER PRIMARY KEY AUTOINCREMENT,element_id INTEGER NOT NULL,pattern STRING NOT NULL, UNIQUE(element_id,pattern));");
	}

	/**
	 * The cursor must return columns in elementColumns order, and it is left open for the caller
	 * to close. An id already in elementCache returns the cached Element, so new column values in
	 * that row do not replace it.
	 */
	public final ArrayList readElements(ObjectWrapper cursor) {
		ArrayList results = new ArrayList(cursor.getCount2());
		while (cursor.moveToNext2()) {
			Long sLong = cursor.readLong();
			String query0 = cursor.readString();
			String query1 = cursor.readString();
			String query2 = cursor.readString();
			String query3 = cursor.readString();
			String query4 = cursor.readString();
			String query5 = cursor.readString();
			String query6 = cursor.readString();
			// The numbering skips 7 because the icon is not read; null takes its place in the
			// Element constructor below.
			String query8 = cursor.readString();
			String query9 = cursor.readString();
			String query10 = cursor.readString();
			Boolean query11 = cursor.readBoolean();
			ObjectWrapper cache = elementCache;
			Element e = (Element) cache.get2(sLong);
			if (e == null) {
				e = new Element(sLong, query0, query1, query2, query3, query4, query5, query6, null, query8, query9,
						query10, query11);
				cache.put2(sLong, e);
			}
			results.add(e);
		}
		return results;
	}

	/**
	 * withoutIcon drops "icon=?,", leaving 12 placeholders instead of 13, with _id always last;
	 * openDatabase passes true for updateElementNoIconStatement.
	 */
	public final SQLiteStatement compileUpdateStatement(boolean withoutIcon) {
		String s = "UPDATE elements SET gallery_id=?,origin=?,name=?,author=?,description=?,version=?,requires=?,"
		+ (withoutIcon ? "" : "icon=?,") + "code=?,latest_version=?,latest_url=?,enabled=? WHERE _id=? ;";
		return database.compileStatement(s);
	}
}
