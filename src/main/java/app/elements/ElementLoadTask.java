/*
 * A Callable run on a database task queue, with the kind choosing the query. Kind 0 lists a script
 * element's include patterns and kind 1 its exclude patterns. Kind 2 loads one element row through
 * readElements. Any other kind returns a UrlRule, taken from the rule cache or read from that
 * database. source must be a ScriptDatabase for kinds 0 to 2 and a UrlRuleDatabase otherwise, or
 * the cast throws ClassCastException.
 */
package app.elements;

import android.database.Cursor;

import app.backup.BackupItem;
import app.urlrule.UrlRule;
import app.urlrule.UrlRuleDatabase;
import dialog.ObjectWrapper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ElementLoadTask implements Callable {
    public final int kind;
    public final BackupItem source;
    public final long elementId;

    public ElementLoadTask(BackupItem broadcastHelper, long j, int o) {
        this.kind = o;
        this.source = broadcastHelper;
        this.elementId = j;
    }

    /**
     * Kind 0 reads the id_include table; every other kind reads id_exclude. The rows are matched
     * on element_id.
     */
    public final ArrayList queryIds() {
        switch (this.kind) {
            case 0:Cursor cursor = ((ScriptDatabase) source).database.query("id_include", ScriptDatabase.patternColumns, "element_id=?", new String[]{String.valueOf(this.elementId)}, null, null, null);
                // The list is presized to the row count and keeps the rows in cursor order.
                ArrayList<String> result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    String value;
                    try {
                        // A failed read is stored as null rather than skipped, so the list length
                        // always equals the number of matched rows.
                        value = cursor.getString(0);
                    } catch (Exception ignored) {
                        value = null;
                    }
                    result.add(value);
                }
                // The cursor is closed only after the loop finishes normally; an exception from
                // moveToNext leaves it open.
                cursor.close();
                return result;
            default:Cursor cursor2 = ((ScriptDatabase) source).database.query("id_exclude", ScriptDatabase.patternColumns, "element_id=?", new String[]{String.valueOf(this.elementId)}, null, null, null);
                ArrayList<String> result2 = new ArrayList<>(cursor2.getCount());
                while (cursor2.moveToNext()) {
                    String value;
                    try {
                        value = cursor2.getString(0);
                    } catch (Exception ignored) {
                        value = null;
                    }
                    result2.add(value);
                }
                cursor2.close();
                return result2;
        }
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: return queryIds();
            // Kind 1 falls to the default branch of queryIds, which reads exclude patterns.
            case 1: return queryIds();
            case 2:ScriptDatabase scriptDatabase = (ScriptDatabase) source;
                Cursor cursor = scriptDatabase.database.query("elements", ScriptDatabase.elementColumns, "_id=?", new String[]{String.valueOf(this.elementId)}, null, null, null);
                ObjectWrapper objectWrapper = new ObjectWrapper(cursor);
                ArrayList elements = scriptDatabase.readElements(objectWrapper);
                objectWrapper.close2();
                // Only the first element read is returned; if no row matches, the result is null.
                if (elements.size() > 0) {
                    return elements.get(0);
                }
                return null;
            default:UrlRuleDatabase ruleDatabase = (UrlRuleDatabase) source;
                // The cache is checked first. A miss queries the database, and the rule read this
                // way is not written back to the cache here.
                Object rule = (UrlRule) ruleDatabase.ruleCache.get2(this.elementId);
                if (rule == null) {
                    Cursor ruleCursor = ruleDatabase.database.query("elements", UrlRuleDatabase.columnNames, "_id=?", new String[]{String.valueOf(this.elementId)}, null, null, null);
                    ObjectWrapper ruleWrapper = new ObjectWrapper(ruleCursor);
                    UrlRule[] rules = UrlRuleDatabase.readRules(ruleDatabase, ruleWrapper);
                    ruleWrapper.close2();
                    // An id with no matching row yields null.
                    rule = rules.length != 0 ? rules[0] : null;
                }
                return rule;
        }
    }

}
