/*
 * Stores bookmark elements and their favicons in SQLite and caches Bookmark objects by id and by
 * url. The constructor queues a FaviconTask that opens the database and fills the statement
 * fields, which stay null until that task sets them. readEntries fills both caches from query
 * rows, and createTables empties them whenever it drops tables.
 */
package app.bookmarks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.settings.AppNavigator;
import app.ui.compat.ActivityRegistry;
import dialog.ObjectWrapper;
import app.util2.TaskQueue;

public final class ElementStore {

	/**
	 * Column order here is the order in which readEntries reads each row, so the two must change
	 * together.
	 */
	public static final String[] ELEMENT_COLUMNS;
	public static final String[] FAVICON_COLUMNS;
	public static final String JOIN_TABLE;
	public final TaskQueue tasks = new TaskQueue(7);
	public final ObjectWrapper entriesById;
	public final ObjectWrapper entriesByUrl;
	public SQLiteDatabase database;
	public SQLiteStatement insertElementStatement;
	public SQLiteStatement updateElementStatement;
	public SQLiteStatement deleteElementStatement;
	public SQLiteStatement insertFaviconStatement;
	public SQLiteStatement updateFaviconStatement;

	static {
		AppNavigator logger = AppNavigator.INSTANCE;
		ELEMENT_COLUMNS = new String[] { "_id", "name", "url", "settled",
				"add_time", "visit_time", "visit_count" };
		FAVICON_COLUMNS = new String[] { "fav_icon" };
		// The left outer join keeps elements that have no favicon row, giving them a null
		// fav_icon.
		JOIN_TABLE = "elements LEFT OUTER JOIN favicon ON elements.url = favicon.fav_url";
	}

	public ElementStore() {
		this.entriesById = new ObjectWrapper(3);
		this.entriesByUrl = new ObjectWrapper(3);
		this.tasks.post(new FaviconTask(this, 0));
	}

	// Reads all rows, reusing cached bookmarks by id and caching new ones by id and url.
	public static Bookmark[] readEntries(ElementStore store, ObjectWrapper cursor) {
		Bookmark[] records;
		// The array is sized by the row count up front; a bookmark already cached by id is
		// returned unchanged, so newer row values are not applied to it.
		records = new Bookmark[cursor.getCount2()];
		int idx = 0;
		while (cursor.moveToNext2()) {
			int recordId = idx + 1;
			Long id = cursor.readLong();
			String title = cursor.readString();
			String url = cursor.readString();
			Boolean settledFlag = cursor.readBoolean();
			Long addTime = cursor.readLong();
			Long visitTime = cursor.readLong();
			Integer visitCount = cursor.readInteger();
			ObjectWrapper entriesById = store.entriesById;
			// Example: a row with cached id 5 yields that same object and writes neither cache; a
			// new id 6 creates a Bookmark with no icon, cached under 6 and under its url.
			Bookmark existing = (Bookmark) entriesById.get2(id);
			if (existing == null) {
				existing = new Bookmark(id, title, url, null, settledFlag,
						addTime, visitTime, visitCount);
				entriesById.put2(id, existing);
				store.entriesByUrl.put2(url, existing);
			}
			records[idx] = existing;
			idx = recordId;
		}
		return records;
	}

	public static void countFavicons(ElementStore store) {
		Cursor cursor = store.database.query("favicon",
				new String[] { "COUNT(*)" }, null, null, null, null, null);
		if (cursor.moveToNext()) {
			Integer countFavicon = null;
			try {
				countFavicon = Integer.valueOf(cursor.getInt(0));
			} catch (Exception e) {
			}
			int num = countFavicon.intValue();
		}
	}

	// Recreates the elements table; the favicon table is recreated too unless checkVersion is set.
	public static void createTables(ElementStore store,
			SQLiteDatabase database, boolean checkVersion) {
		database.execSQL("DROP TABLE IF EXISTS elements");
		database.execSQL(new StringBuilder()
				.append("CREATE TABLE elements (").append("_id")
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT,").append("name")
				.append(" TEXT,").append("url")
				.append(" TEXT UNIQUE NOT NULL,").append("settled")
				.append(" INTEGER,").append("add_time").append(" INTEGER,")
				.append("visit_time").append(" INTEGER,")
				.append("visit_count").append(" INTEGER);").toString());
		// FaviconTask's default path passes true and keeps favicon rows, while its setup failure
		// path passes false and wipes both tables.
		if (!checkVersion) {
			database.execSQL("DROP TABLE IF EXISTS favicon");
			database.execSQL(new StringBuilder()
					.append("CREATE TABLE favicon (").append("fav_url")
					.append(" TEXT UNIQUE NOT NULL,").append("fav_icon")
					.append(" BLOB,").append("fav_ref").append(" INTEGER);")
					.toString());
		}
		store.entriesById.reset();
		store.entriesByUrl.reset();
	}

	public final ActivityRegistry loadFavicon(String url) {
		// A null url gets an already built ActivityRegistry holding null instead of a queued
		// IconQuery.
		if (url == null)
			return new ActivityRegistry((Object) null);
		return this.tasks.submit(new IconQuery(this, url, 1));
	}

	public final void saveFavicon(String name, String url, String requestUrl,
			Bitmap icon) {
		// The icon goes to url with kind 0, and to requestUrl with kind 1 only if an icon exists
		// and requestUrl is non-empty and different; url a with requestUrl b gives two callbacks.
		loadFavicon(url).then(
				new FaviconCallback(name, url, icon, 0));
		if ((icon != null) && (!TextUtils.isEmpty(requestUrl))
				&& (!TextUtils.equals(url, requestUrl)))
			loadFavicon(requestUrl).then(
					new FaviconCallback(name, requestUrl, icon, 1));
	}
}
