/*
 * Holds the feed's news sources, the icon cache they share and two task queues for background
 * work, plus fields for a database, an insert statement and an image cache. Construction posts a
 * database task to the visited queue, builds each source with fixed id, title, drawables, accent
 * colour and default enablement, orders them by the saved preference, then submits a topics
 * refresh. The rest of the program reaches the one instance through FeedStoreHolder.
 * scheduleRefresh cancels any pending timed refresh before submitting a new one.
 */
package app.feed;

import com.seldetra.sleipnir.R;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import com.google.gson.JsonObject;
import app.settings.AppNavigator;
import app.settings.PreferenceHolder;
import app.util2.TaskQueue;
import app.ui.compat.ActivityRegistry;
import app.util2.AppUtils;

public final class FeedStore {
	public FeedStore() {
		// Posted before the sources are built, so task code 1 is the first item on the visited
		// queue.
		visitedCache.post(new HistoryDbTask(this, 1));
		// Each source gets this same cache, which IconLoadTask reads and fills.
		executor = new IconCache();
		// The LinkedHashMap keeps declaration order for the sources left over after the ordering
		// loop removes the named ones by id.
		LinkedHashMap<String, NewsSource> entryTemp = new LinkedHashMap<>();
		entryTemp.put("YAHOO_JP_BURST_RANKING", new NewsSource("YAHOO_JP_BURST_RANKING", "\u6025\u4e0a\u6607\u30ad\u30fc\u30ef\u30fc\u30c9\u30e9\u30f3\u30ad\u30f3\u30b0", R.drawable.news_icon_12, R.drawable.news_header_36, R.drawable.news_header_37, -13103, true, executor));
		entryTemp.put("EXTENSION_NEW", new NewsSource("EXTENSION_NEW", "\u65b0\u7740\u30a8\u30af\u30b9\u30c6\u30f3\u30b7\u30e7\u30f3", R.drawable.news_icon_02, R.drawable.news_header_02, R.drawable.news_header_02, -14408668, true, executor));
		entryTemp.put("YAHOO_JP_NEWS", new NewsSource("YAHOO_JP_NEWS", "Yahoo!\u30cb\u30e5\u30fc\u30b9", R.drawable.news_icon_11, R.drawable.news_header_34, R.drawable.news_header_35, -13103, true, executor));
		entryTemp.put("LIVEDOOR_NEWS", new NewsSource("LIVEDOOR_NEWS", "livedoor \u30cb\u30e5\u30fc\u30b9", R.drawable.news_icon_08, R.drawable.news_header_27, 0, -1776412, true, executor));
		entryTemp.put("LIVEDOOR_NEWS_DOM", new NewsSource("LIVEDOOR_NEWS_DOM", "livedoor \u30cb\u30e5\u30fc\u30b9 - \u56fd\u5185", R.drawable.news_icon_08, R.drawable.news_header_28, 0, -1776412, false, executor));
		entryTemp.put("LIVEDOOR_NEWS_ENT", new NewsSource("LIVEDOOR_NEWS_ENT", "livedoor \u30cb\u30e5\u30fc\u30b9 - \u30a8\u30f3\u30bf\u30e1", R.drawable.news_icon_08, R.drawable.news_header_29, 0, -1776412, false, executor));
		entryTemp.put("LIVEDOOR_NEWS_SPO", new NewsSource("LIVEDOOR_NEWS_SPO", "livedoor \u30cb\u30e5\u30fc\u30b9 - \u30b9\u30dd\u30fc\u30c4", R.drawable.news_icon_08, R.drawable.news_header_30, 0, -1776412, false, executor));
		entryTemp.put("HATEBU_HOTENTRY", new NewsSource("HATEBU_HOTENTRY", "\u306f\u3066\u306a\u30d6\u30c3\u30af\u30de\u30fc\u30af - \u7dcf\u5408", R.drawable.news_icon_04, R.drawable.news_header_22, R.drawable.news_header_23, -2034435, true, executor));
		entryTemp.put("HATEBU_HOTENTRY_SOCIAL", new NewsSource("HATEBU_HOTENTRY_SOCIAL", "\u306f\u3066\u306a\u30d6\u30c3\u30af\u30de\u30fc\u30af - \u4e16\u306e\u4e2d", R.drawable.news_icon_04, R.drawable.news_header_20, R.drawable.news_header_21, -2034435, false, executor));
		entryTemp.put("HATEBU_HOTENTRY_ECONOMICS", new NewsSource("HATEBU_HOTENTRY_ECONOMICS", "\u306f\u3066\u306a\u30d6\u30c3\u30af\u30de\u30fc\u30af - \u653f\u6cbb\u3068\u7d4c\u6e08", R.drawable.news_icon_04, R.drawable.news_header_04, R.drawable.news_header_05, -2034435, false, executor));
		entryTemp.put("HATEBU_HOTENTRY_LIFE", new NewsSource("HATEBU_HOTENTRY_LIFE", "\u306f\u3066\u306a\u30d6\u30c3\u30af\u30de\u30fc\u30af - \u66ae\u3089\u3057", R.drawable.news_icon_04, R.drawable.news_header_16, R.drawable.news_header_17, -2034435, false, executor));
		entryTemp.put("HATEBU_HOTENTRY_ENTERTAINMENT", new NewsSource("HATEBU_HOTENTRY_ENTERTAINMENT", "\u306f\u3066\u306a\u30d6\u30c3\u30af\u30de\u30fc\u30af - \u30a8\u30f3\u30bf\u30e1", R.drawable.news_icon_04, R.drawable.news_header_06, R.drawable.news_header_07, -2034435, false, executor));
		entryTemp.put("HATEBU_HOTENTRY_IT", new NewsSource("HATEBU_HOTENTRY_IT", "\u306f\u3066\u306a\u30d6\u30c3\u30af\u30de\u30fc\u30af - \u30c6\u30af\u30ce\u30ed\u30b8\u30fc", R.drawable.news_icon_04, R.drawable.news_header_12, R.drawable.news_header_13, -2034435, false, executor));
		entryTemp.put("HATEBU_HOTENTRY_GAME", new NewsSource("HATEBU_HOTENTRY_GAME", "\u306f\u3066\u306a\u30d6\u30c3\u30af\u30de\u30fc\u30af - \u30a2\u30cb\u30e1\u3068\u30b2\u30fc\u30e0", R.drawable.news_icon_04, R.drawable.news_header_10, R.drawable.news_header_11, -2034435, false, executor));
		entryTemp.put("HATEBU_HOTENTRY_FUN", new NewsSource("HATEBU_HOTENTRY_FUN", "\u306f\u3066\u306a\u30d6\u30c3\u30af\u30de\u30fc\u30af - \u304a\u3082\u3057\u308d", R.drawable.news_icon_04, R.drawable.news_header_08, R.drawable.news_header_09, -2034435, false, executor));
		entryTemp.put("HATEBU_HOTENTRY_NEWS", new NewsSource("HATEBU_HOTENTRY_NEWS", "\u306f\u3066\u306a\u30d6\u30c3\u30af\u30de\u30fc\u30af - \u30cb\u30e5\u30fc\u30b9", R.drawable.news_icon_04, R.drawable.news_header_18, R.drawable.news_header_19, -2034435, false, executor));
		entryTemp.put("DAILYPORTAL", new NewsSource("DAILYPORTAL", "\u30c7\u30a4\u30ea\u30fc\u30dd\u30fc\u30bf\u30ebZ", R.drawable.news_icon_01, R.drawable.news_header_01, 0, -8613, true, executor));
		entryTemp.put("ITAINEWS", new NewsSource("ITAINEWS", "\u75db\u3044\u30cb\u30e5\u30fc\u30b9(\uff89\u2200`)", R.drawable.news_icon_06, R.drawable.news_header_25, 0, -1245713, true, executor));
		entryTemp.put("GIGAZINE", new NewsSource("GIGAZINE", "GIGAZINE", R.drawable.news_icon_03, R.drawable.news_header_03, 0, -394779, true, executor));
		entryTemp.put("KTAIWATCH", new NewsSource("KTAIWATCH", "\u30b1\u30fc\u30bf\u30a4 Watch", R.drawable.news_icon_07, R.drawable.news_header_26, 0, -1267533, true, executor));
		entryTemp.put("INTERNETWATCH", new NewsSource("INTERNETWATCH", "INTERNET Watch", R.drawable.news_icon_05, R.drawable.news_header_24, 0, -8704, true, executor));
		entryTemp.put("WIRED_JP", new NewsSource("WIRED_JP", "WIRED.jp", R.drawable.news_icon_10, R.drawable.news_header_33, 0, -1, true, executor));
		topics = new LinkedList<>();
		// Sources named in the saved order come first in that order, unlisted ones are put in front
		String topicsSourceOrderStr = PreferenceHolder.preferences.topicsSourceOrderIds.getValue();
		// An id that is unknown, empty or already taken finds nothing and is skipped, so a
		// repeated id in the saved string counts once.
		for (String id : topicsSourceOrderStr.split(",")) {
			NewsSource source = entryTemp.remove(id);
			if (source != null) {
				topics.add(source);
			}
		}
		// Example: with sources A, B and C declared and a saved order "B,A", the list ends up C,
		// B, A.
		topics.addAll(0, entryTemp.values());

		// The first refresh starts as soon as the list is ready.
		scheduleRefresh();
	}

	/**
	 * Dropping the table first discards every recorded visit; both onCreate and the version 0
	 * upgrade come through here.
	 */
	public static void recreateVisitedTable(FeedStore store, SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS visited");
		db.execSQL("CREATE TABLE visited (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT UNIQUE NOT NULL,visit_time INTEGER);");
	}

	public final ActivityRegistry scheduleRefresh() {
		// Removing the posted refresh task first means a refresh already scheduled for later does
		// not run in addition to this one.
		topicLogTag.mainHandler.removeCallbacks(refreshTask);
		TopicsFileCallable updateTask = new TopicsFileCallable(this, 2);
		// Returns the queue's handle for the submitted task, which callers can chain on.
		return topicCache.submit(updateTask);
	}

	public SQLiteDatabase database;
	public SQLiteStatement insertStatement;
	public JsonObject imageCache;
	/**
	 * Visited-URL work and topic work go on separate queues, both built with argument 7.
	 */
	public final TaskQueue visitedCache = new TaskQueue(7);
	public final TaskQueue topicCache = new TaskQueue(7);
	public boolean topicsLoaded = true;
	/**
	 * One task object is both posted and removed on the main handler, so removeCallbacks in
	 * scheduleRefresh finds it by identity.
	 */
	public final HistoryDbTask refreshTask = new HistoryDbTask(this, 0);
	public final IconCache executor;
	public final LinkedList<NewsSource> topics;

	public static final AppNavigator topicLogTag = AppNavigator.INSTANCE;
	/**
	 * Resolved from AppUtils.context when the class loads, so that context must exist before
	 * FeedStore is first used.
	 */
	public static final File topicsFile = new File(AppUtils.context.getFilesDir(), "feed-topics.json");
	public static final long refreshIntervalMs = 1800000L /* 30 minutes */;
}
