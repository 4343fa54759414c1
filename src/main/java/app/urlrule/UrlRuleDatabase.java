/*
 * Stores URL rules in the SQLite table elements and runs its work through the executor TaskQueue,
 * to which the constructor posts its first task. openDatabase opens the database through
 * BookmarkDbHelper and compiles the insert, update and delete statements that SaveRuleTask reuses,
 * and seeds defaultRules when the helper reports a newly created database. readRules turns cursor
 * rows into UrlRule objects, reusing instances from ruleCache by id so that repeated reads return
 * the same objects. As a backup item it names its file viewmodes and submits restore and verify
 * tasks to the executor, returning their Boolean results.
 */
package app.urlrule;

import android.content.ContentResolver;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import app.ui.compat.ActivityRegistry;

import app.settings.AppNavigator;

import actionable.DbFileTask;
import actionable.StreamCopyTask;

import app.bookmark.BookmarkDbHelper;

import app.backup.BackupItem;

import app.pass.sync.ActionRunnable;

import app.util2.AppUtils;

import dialog.ObjectWrapper;

import app.util2.TaskQueue;

public final class UrlRuleDatabase implements BackupItem {
    static {
        // touches AppNavigator so that it is initialized first
        AppNavigator navigator = AppNavigator.INSTANCE;
    }

    /**
     * Column order of the elements table; readRules reads cursor fields in this same order.
     */
    public static final String[] columnNames =
            {"_id", "url_pattern", "original_url", "matching_type", "user_agent",
                    "app_package", "app_activity", "score", "add_time", "update_time", "enabled"};
    /**
     * Each row holds a pattern, an app package and an app activity; index 3 enables the rule when
     * non-null and index 4 is a stored agent. Both are null in every row, so the defaults are
     * saved disabled, with no agent and matching type BY_CUSTOM.
     */
    public static final String[][] defaultRules = {
            {"*://maps.google.com/*", "com.google.android.apps.maps", "com.google.android.maps.MapsActivity", null, null},
            {"*://maps.google.co.jp/*", "com.google.android.apps.maps", "com.google.android.maps.MapsActivity", null, null},
            {"*://www.youtube.com/*watch*v=*", "com.google.android.youtube", "", null, null},
            {"*://m.youtube.com/*watch*v=*", "com.google.android.youtube", "", null, null},
            {"*://r.gnavi.co.jp/*", "jp.co.gnavi.activity", "jp.co.gnavi.activity.GourmetNavigationActivity", null, null},
            {"*://mobile.gnavi.co.jp/*", "jp.co.gnavi.activity", "jp.co.gnavi.activity.GourmetNavigationActivity", null, null}};
    public final TaskQueue executor = new TaskQueue(7);
    /**
     * Maps row id to the shared UrlRule instance; SaveRuleTask fills it on insert and readRules on
     * read.
     */
    public final ObjectWrapper ruleCache = new ObjectWrapper(3);
    public SQLiteDatabase database;
    /**
     * These three statements are compiled in openDatabase and stay null until it gets that far.
     */
    public SQLiteStatement insertStatement;
    public SQLiteStatement updateStatement;
    public SQLiteStatement deleteStatement;

    public UrlRuleDatabase() {
        executor.post(new ActionRunnable(7, this));
    }

    /**
     * Retries until the statements compile, unless the database cannot be opened. The cache is reset on every attempt, so no rule from a
     * failed open survives.
     */
    public static final void openDatabase(final UrlRuleDatabase db) {
        while (true) {
            // Clearing first means no id from an earlier attempt can map to a stale object.
            db.ruleCache.reset();
            BookmarkDbHelper helper = null;
            try {
                helper = new BookmarkDbHelper(db);
                db.database = helper.getWritableDatabase();
                db.insertStatement = db.database.compileStatement("INSERT INTO elements" +
                        " (url_pattern,original_url,matching_type,user_agent,app_package,app_activity," +
                        "score,add_time,update_time,enabled)" +
                        " VALUES (?,?,?,?,?,?,?,?,?,?);");
                db.updateStatement = db.database.compileStatement("UPDATE elements SET" +
                        " url_pattern=?,original_url=?,matching_type=?,user_agent=?,app_package=?,app_activity=?," +
                        "score=?,add_time=?,update_time=?,enabled=?" +
                        " WHERE _id=? ;");
                db.deleteStatement = db.database.compileStatement("DELETE FROM elements WHERE _id=? ;");
                boolean shouldInit;
                switch (1) {
                    case 0:
                        shouldInit = helper.created;
                        break;
                    default:
                        shouldInit = helper.created;
                        break;
                }
                // Seeding happens only when the helper created the database on this open; each
                // save is queued on the executor rather than written here.
                if (shouldInit) for (String[] rule : defaultRules) {
                    UrlRule urlRule = new UrlRule(null, rule[0], null,
                            "BY_CUSTOM", resolveUserAgent(rule[4]), rule[1], rule[2],
                            null, null, null, rule[3] != null);
                    urlRule.save(db);
                }
                break;
            } catch (SQLException e) {
                // A failed step after the open drops elements and recreates it empty, so stored
                // rules are lost before the retry. A failed open is rethrown.
                boolean opened = db.database != null;
                if (opened) {
                    db.database.execSQL("DROP TABLE IF EXISTS elements");
                    db.database.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "url_pattern TEXT NOT NULL," +
                            "original_url TEXT," +
                            "matching_type TEXT," +
                            "user_agent TEXT," +
                            "app_package TEXT," +
                            "app_activity TEXT," +
                            "score INTEGER," +
                            "add_time INTEGER," +
                            "update_time INTEGER," +
                            "enabled INTEGER);");
                    db.ruleCache.reset();
                    db.database.close();
                    db.database = null;
                }
                if (helper != null)
                    helper.close();
                if (!opened)
                    throw e;
                // The next pass reopens through a new helper and compiles against the freshly
                // created empty table.
                continue;
            }
        }
    }

    /**
     * Builds one rule per row the cursor can still move to; for an id already in ruleCache the
     * cached instance is returned instead of the row's values, so in-memory changes to that object
     * win.
     */
    public static final UrlRule[] readRules(UrlRuleDatabase db, ObjectWrapper cursor) {
        // The array is sized from the row count, so the cursor must start before the first row or
        // the trailing slots stay null.
        UrlRule[] rules = new UrlRule[cursor.getCount2()];
        int i = 0;
        while (cursor.moveToNext2()) {
            Long id = cursor.readLong();
            String urlPattern = cursor.readString();
            String originalUrl = cursor.readString();
            String matchingType = cursor.readString();
            // Marker-suffixed agents written by SaveRuleTask come back as the current built-in
            // strings.
            String userAgent = resolveUserAgent(cursor.readString());
            String appPackage = cursor.readString();
            String appActivity = cursor.readString();
            Long score = cursor.readLong();
            Long addTime = cursor.readLong();
            Long updateTime = cursor.readLong();
            Boolean enabled = cursor.readBoolean();
            ObjectWrapper wrapper = db.ruleCache;
            UrlRule urlRule = (UrlRule) wrapper.get2(id);
            if (urlRule == null) {
                urlRule = new UrlRule(id, urlPattern, originalUrl, matchingType, userAgent, appPackage,
                        appActivity, score, addTime, updateTime, enabled);
                wrapper.put2(id, urlRule);
            }
            rules[i++] = urlRule;
        }
        return rules;
    }

    /**
     * Any stored value containing a marker is replaced whole by the current built-in agent, so
     * such rules follow that agent when it changes; other values, including null and empty, pass
     * through unchanged.
     */
    public static final String resolveUserAgent(String userAgent) {
        if (!TextUtils.isEmpty(userAgent) && userAgent.contains(" (PC_USER_AGENT_SLEIPNIR)"))
            return UrlRule.userAgentAt(1); // PC User-Agent
        if (!TextUtils.isEmpty(userAgent) && userAgent.contains(" (CHROME_USER_AGENT_SLEIPNIR)"))
            return AppUtils.getUserAgent(); // Chrome User-Agent
        return userAgent;
    }

    public final ActivityRegistry queryByUrl(String url) {
        return executor.submit(new DbFileTask(this, 14, url));
    }

    @Override
    public final String getFileName() {
        return "viewmodes";
    }

    @Override
    public final boolean restoreTo(File file, ContentResolver cr, Uri uri) {
        // The submitted task must produce a Boolean, because its result is cast directly.
        return (Boolean) executor.submit(new StreamCopyTask(this, file, cr, uri, 5)).get();
    }

    @Override
    public final boolean verify(File file) {
        return (Boolean) executor.submit(new DbFileTask(this, 13, file)).get();
    }
}
