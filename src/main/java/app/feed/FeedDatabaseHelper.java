/*
 * Serves as the SQLite open helper for five stores, each constructor fixing the database file,
 * schema version and a type code. onCreate and onUpgrade switch on that code and run the owner's
 * schema code or inline SQL. The feed, thumbnail and search databases are at version 1, the script
 * database at 2 and the history database at 3. Upgrades step forward through known versions; the
 * feed, search, history and script paths throw on a version they do not handle, while the
 * thumbnail path only logs a warning.
 */
package app.feed;

import app.bookmarks.ElementStore;

import app.elements.ScriptDatabase;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.settings.AppNavigator;

import app.thumbnail.ThumbnailCache;

import app.search2.SearchHistoryDatabase;

import app.util2.AppUtils;

public final class FeedDatabaseHelper extends SQLiteOpenHelper {
	public FeedDatabaseHelper(ElementStore owner) {
		// Every constructor passes AppUtils.context, so it must be set before any helper is built.
		super(AppUtils.context, "history.db", null, 3);
		this.type = 1;
		this.owner = owner;
	}

	public FeedDatabaseHelper(ThumbnailCache owner) {
		super(AppUtils.context, "thumbnail.db", null, 1);
		this.type = 3;
		this.owner = owner;
	}

	public FeedDatabaseHelper(FeedStore owner) {
		super(AppUtils.context, "feed.db", null, 1);
		this.type = 0;
		this.owner = owner;
	}

	public FeedDatabaseHelper(ScriptDatabase owner) {
		super(AppUtils.context, "slex.db", null, 2);
		this.type = 2;
		this.owner = owner;
	}

	public FeedDatabaseHelper(SearchHistoryDatabase owner) {
		super(AppUtils.context, "search.db", null, 1);
		this.type = 4;
		this.owner = owner;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		switch (type) {
		case 0:
			FeedStore.recreateVisitedTable((FeedStore) owner, db);
			break;
		case 1:
			ElementStore.createTables((ElementStore) owner, db, false);
			break;
		case 2:
			((ScriptDatabase) owner).createTables(db);
			break;
		case 3:
			// One row per unique URL, holding an image blob and an update time.
			db.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT UNIQUE NOT NULL,thumbnail_for_most_visited BLOB,update_time INTEGER);");
			break;
		// Type 4, the search history helper, is the code that falls through to default.
		default:
			((SearchHistoryDatabase) owner).createTable(db);
			break;
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (type) {
		case 0: onUpgradeFeedStore(db, oldVersion, newVersion);
			break;
		case 1: onUpgradeElementStore(db, oldVersion, newVersion);
			break;
		case 2: onUpgradeScriptDatabase(db, oldVersion, newVersion);
			break;
		case 3: onUpgradeThumbnailCache(db, oldVersion, newVersion);
			break;
		default: onUpgradeSearchHistoryDatabase(db, oldVersion, newVersion);
			break;
		}
	}

	/**
	 * Runs each step above oldVersion, raising oldVersion after a step so the next check sees it.
	 * From 1 to 3 it first adds the settled column, then rebuilds the favicon table and copies
	 * each element's URL and favicon into it. A start of 3 does nothing; anything above 3 throws.
	 */
	private void onUpgradeElementStore(SQLiteDatabase db, int oldVersion, int newVersion) {
		// region V1
		if (oldVersion < 1) {
			throw new RuntimeException("oldVersion < 1");
		}
		// endregion
		// region V1 ～ V2
		if (oldVersion < 2) {
			// region ALTER TABLE
			db.execSQL("ALTER TABLE elements ADD settled INTEGER;");
			// endregion
			oldVersion = 2;
		}
		// endregion

		// region V2 ～ V3
		if (oldVersion < 3) {
			// region ALTER TABLE
			// region Re-CREATE `favicon` table
			db.execSQL("DROP TABLE IF EXISTS favicon");
			// The preceding drop means an existing favicon table cannot make this CREATE fail.
			db.execSQL("CREATE TABLE favicon (fav_url TEXT UNIQUE NOT NULL,fav_icon BLOB,fav_ref INTEGER);");
			// endregion
			// region Move `elements`.`favicon` data to `favicon` table
			db.execSQL("INSERT INTO favicon(fav_url,fav_icon) SELECT url, favicon FROM elements;");
			// endregion
			// endregion
		} else if (oldVersion != 3) {
			throw new RuntimeException("oldVersion != DB_VERSION_CURRENT");
		}
		// endregion
	}

	/**
	 * A version below 1 drops the table and rebuilds it through onCreate's type 3 branch. A
	 * mismatch that remains only logs a warning, and the database still opens.
	 */
	private void onUpgradeThumbnailCache(SQLiteDatabase db, int oldVersion, int newVersion) {
		// region V1
		if (oldVersion < 1) {
			// region Re-CREATE `elements` table
			db.execSQL("DROP TABLE IF EXISTS elements");
			onCreate(db);
			// endregion
			oldVersion = 1;
		}
		// endregion
		if (oldVersion != newVersion || newVersion != 1) {
			AppNavigator.warn("oldVersion != newVersion || newVersion != DB_VERSION_CURRENT");
		}
	}

	/**
	 * Version 0 recreates the visited table; any other state than ending at version 1 throws.
	 */
	private void onUpgradeFeedStore(SQLiteDatabase db, int oldVersion, int newVersion) {
		// region V1
		if (oldVersion < 1) {
			FeedStore.recreateVisitedTable((FeedStore) owner, db);
			oldVersion = 1;
		}
		// endregion
		if (oldVersion != newVersion || newVersion != 1) {
			throw new RuntimeException("oldVersion != newVersion || newVersion != DB_VERSION_CURRENT");
		}
	}

	/**
	 * Upgrading from 1 adds the two latest_ columns to elements; an old version above 2 throws.
	 */
	private void onUpgradeScriptDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
		// region V1 ～ V2
		if (oldVersion < 2) {
			// region ALTER TABLE
			db.execSQL("ALTER TABLE elements ADD latest_version TEXT;");
			db.execSQL("ALTER TABLE elements ADD latest_url TEXT;");
			// endregion
		} else if (oldVersion != 2) {
			throw new RuntimeException("oldVersion != DB_VERSION_CURRENT");
		}
		// endregion
	}

	/**
	 * Accepts only oldVersion 1; any other value throws.
	 */
	private void onUpgradeSearchHistoryDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
		// region V1
		if (oldVersion != 1) {
			throw new RuntimeException("oldVersion != DB_VERSION_CURRENT");
		}
		// endregion
	}

	/**
	 * Cast in onCreate and onUpgrade to the store type that matches type.
	 */
	public final Object owner;
	public final int type;
}
