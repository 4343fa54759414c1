/*
 * Runs one storage job, chosen by an integer kind, against a store or database object and a single
 * argument, so the job can be handed to an executor as a Callable. call dispatches on kind: the
 * kinds that answer true or false go to runBoolean, the two that build id-keyed maps go to
 * loadMap, and the rest run inline. The Boolean kinds copy a store or database file out, import
 * bookmark JSON or check a visited URL. The inline kinds build an autofill script or query script
 * elements, thumbnails and URL rules. target and argument are cast to whatever the chosen kind
 * expects, so a mismatched pair fails with ClassCastException when call runs, not when the task is
 * built.
 */
package actionable;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import anim.AnimUtils;
import app.autofill.AutofillEntry;
import app.autofill.AutofillRegistry;
import app.autofill.AutofillStore;
import app.bookmark.BookmarkDatabase;
import app.bookmark.BookmarkItem;
import app.bookmark.LabelElement;
import dialog.ObjectWrapper;
import app.elements.ScriptDatabase;
import app.feed.FeedStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.tabui.StringUtils;
import app.thumbnail.ThumbnailCache;
import app.thumbnail.ThumbnailEntry;
import app.urlrule.SortOrder;
import app.urlrule.UrlRule;
import app.urlrule.UrlRuleDatabase;
import app.util2.AppUtils;
import app.util2.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class DbFileTask implements Callable {

    /**
     * Selects the job in call: kinds 0, 2, 6, 7, 9, 11 and 13 end in runBoolean, 5 and 8 end in
     * loadMap, and any value below 0 or above 14 falls to the sorted URL rule listing.
     */
    public final int kind;
    /**
     * The store or database the job acts on; its class depends on kind, for example
     * CustomButtonStore for 0 and 1, or UrlRuleDatabase for 13, 14 and the default.
     */
    public final Object target;
    /**
     * Per-kind input: a destination File for the exports, a URL string for lookups, a row id, an
     * id list, a JsonObject or a SortOrder.
     */
    public final Object argument;

    public DbFileTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                return runBoolean();
            case 1:
                // Replaces the store's button list with the given list, writes it out and returns
                // nothing.
                CustomButtonStore store = (CustomButtonStore) target;
                store.buttons = (LinkedList) argument;
                CustomButtonStore.saveButtons(store);
                return null;
            case 2:
                return runBoolean();
            case 3:
                // Splits the page URL into scheme, authority and the rest; a null result means the
                // URL could not be split, and the job then yields null.
                String[] splitUrl = AutofillStore.splitUrl((String) argument);
                if (splitUrl != null) {
                    boolean hasMatch = false;
                    // The script opens with one lookup of all INPUT elements; each entry of a
                    // matching rule appends its own loop, and only a match closes the function.
                    StringBuilder sb = new StringBuilder("javascript:(function(){var inputs = document.getElementsByTagName('INPUT');");
                    Iterator<AutofillEntry> entryIterator = ((AutofillStore) target).elements.iterator();
                    while (entryIterator.hasNext()) {
                        AutofillEntry next = entryIterator.next();
                        // A rule without an "enabled" key counts as enabled; it applies only when
                        // each of its three patterns fully matches its own part of the URL.
                        if (AnimUtils.getBoolean(next.json, "enabled", true)) {
                            String scheme = splitUrl[0];
                            String authority = splitUrl[1];
                            String rest = splitUrl[2];
                            if (next.schemePattern.matcher(scheme).matches() && next.authorityPattern.matcher(authority).matches() && next.restPattern.matcher(rest).matches()) {
                                // This is set even when the rule has no "entries" array, so a
                                // matching but empty rule still yields a script that only collects
                                // the inputs.
                                hasMatch = true;
                                JsonArray array = AnimUtils.getArray(next.json, "entries");
                                if (array != null) {
                                    for (int i = 0; i < array.size(); i++) {
                                        JsonObject object = AnimUtils.getObject(array, i);
                                        String type = AnimUtils.getString(object, "type", "");
                                        // Backslashes are doubled before quotes are escaped so the
                                        // text can sit inside a single-quoted JavaScript string.
                                        // For example, a name of it's becomes it\'s, and a
                                        // trailing backslash becomes two instead of escaping the
                                        // closing quote.
                                        String name = AnimUtils.getString(object, "name", "").replace("\\", "\\\\").replace("'", "\\'");
                                        String action = AnimUtils.getString(object, "action", "").replace("\\", "\\\\").replace("'", "\\'");
                                        String storedValue = AnimUtils.getString(object, "value", "");
                                        // The stored value is decrypted with
                                        // AutofillRegistry.autofill.hash; a null result becomes an
                                        // empty string before escaping.
                                        String value = Objects.toString(AppUtils.decryptAes(storedValue, AutofillRegistry.autofill.hash), "").replace("\\", "\\\\").replace("'", "\\'");
                                        String checked = true == AnimUtils.getBoolean(object, "checked", false) ? "true" : "false";
                                        // Checkbox and radio inputs must also match on value and
                                        // get their checked state set; every other type has its
                                        // value replaced.
                                        boolean isToggle = "checkbox".equals(type) || "radio".equals(type);
                                        // Each generated loop picks the inputs whose name,
                                        // lowercased type and enclosing form action equal the
                                        // entry's, treating missing properties as empty strings.
                                        StringBuilder loop = new StringBuilder("for(var i = 0; i < inputs.length; ++i) {  var e = inputs[i];  var t = (e.type||'').toLowerCase();  var n = (e.name||'');  var a = (e.form ? e.form.action||'' : '');  var v = (e.value||'');  if (      n=='");
                                        loop.append(name);
                                        loop.append("' &&      a=='");
                                        loop.append(action);
                                        loop.append("' &&");
                                        loop.append(isToggle ? StringUtils.concat("      v=='", value, "' &&") : "");
                                        loop.append("      t=='");
                                        loop.append(type.replace("\\", "\\\\").replace("'", "\\'"));
                                        loop.append("') {");
                                        loop.append(isToggle ? StringUtils.concat("    e.checked=", checked, ";") : StringUtils.concat("    e.value='", value, "';"));
                                        loop.append("  }}");
                                        sb.append(loop.toString());
                                    }
                                }
                            }
                        }
                    }
                    // Without any matching rule the unfinished script is dropped and null is
                    // returned.
                    if (hasMatch) {
                        sb.append("})();");
                        return sb.toString();
                    }
                }
                return null;
            case 4:
                BookmarkDatabase bookmarkDatabase = (BookmarkDatabase) target;
                Long id = (Long) argument;
                // Looks up a single bookmark element by its row id.
                return bookmarkDatabase.findById(id);
            case 5:
                return loadMap();
            case 6:
                return runBoolean();
            case 7:
                return runBoolean();
            case 8:
                return loadMap();
            case 9:
                return runBoolean();
            case 10:
                ScriptDatabase scriptDatabase = (ScriptDatabase) target;
                // The URL is bound twice. An enabled element is returned when at least one of its
                // include patterns matches the URL under GLOB and none of its exclude patterns
                // does.
                Cursor query = scriptDatabase.database.query("elements", ScriptDatabase.elementColumns, "enabled!=0  AND _id     IN (SELECT element_id FROM id_include WHERE ? GLOB pattern) AND _id NOT IN (SELECT element_id FROM id_exclude WHERE ? GLOB pattern)", new String[]{(String) argument, (String) argument}, null, null, null);
                ObjectWrapper dbCursor = new ObjectWrapper(query);
                ArrayList readElements = scriptDatabase.readElements(dbCursor);
                // The cursor is closed only after readElements has consumed every row.
                dbCursor.close2();
                return readElements;
            case 11:
                return runBoolean();
            case 12:
                // A URL with no cached entry yields null rather than a thumbnail.
                ThumbnailEntry entry = ThumbnailCache.findByUrl((ThumbnailCache) target, (String) argument);
                if (entry == null) {
                    return null;
                }
                return entry.getThumbnail();
            case 13:
                return runBoolean();
            case 14:
                UrlRuleDatabase urlRuleDatabase = (UrlRuleDatabase) target;
                String url = (String) argument;
                // Orders the enabled rules whose url_pattern GLOB-matches the URL by score and
                // keeps one row, so the highest score wins.
                ObjectWrapper ruleCursor = new ObjectWrapper(urlRuleDatabase.database.query("elements", UrlRuleDatabase.columnNames, "? GLOB url_pattern AND enabled!=0", new String[]{url}, null, null, "score DESC", "1"));
                UrlRule[] readRules = UrlRuleDatabase.readRules(urlRuleDatabase, ruleCursor);
                ruleCursor.close2();
                UrlRule urlRule = readRules.length == 0 ? null : readRules[0];
                // Google and YouTube pages fall back to a rule with the default user agent
                if (urlRule == null && (url.matches("^https?:\\/\\/([^\\/]+\\.)?google\\.co\\.jp(\\/.*)?$") || url.matches("^https?:\\/\\/([^\\/]+\\.)?google\\.com(\\/.*)?$") || url.matches("^https?:\\/\\/([^\\/]+\\.)?youtube\\.com(\\/.*)?$"))) {
                    return UrlRule.createUrlRule(AppUtils.getUserAgent(), true);
                }
                return urlRule;
            default:
                // Maps SortOrder ordinals 0 to 7 to ORDER BY clauses; any other ordinal leaves
                // orderBy null, and the rows then come back in the database's own order.
                String orderBy = null;
                switch (((SortOrder) argument).ordinal()) {
                    case 0:
                        orderBy = "add_time ASC ";
                        break;
                    case 1:
                        orderBy = "add_time DESC";
                        break;
                    case 2:
                        orderBy = "update_time ASC ";
                        break;
                    case 3:
                        orderBy = "update_time DESC";
                        break;
                    case 4:
                        orderBy = "url_pattern ASC ";
                        break;
                    case 5:
                        orderBy = "url_pattern DESC";
                        break;
                    case 6:
                        orderBy = "user_agent ASC , app_package ASC , app_activity ASC ";
                        break;
                    case 7:
                        orderBy = "user_agent DESC, app_package DESC, app_activity DESC";
                        break;
                }
                UrlRuleDatabase sortedDatabase = (UrlRuleDatabase) target;
                // Reads every rule, enabled or not, in the chosen order.
                ObjectWrapper sortedCursor = new ObjectWrapper(sortedDatabase.database.query("elements", UrlRuleDatabase.columnNames, null, null, null, null, orderBy));
                UrlRule[] sortedRules = UrlRuleDatabase.readRules(sortedDatabase, sortedCursor);
                sortedCursor.close2();
                return sortedRules;
        }
    }

    /**
     * Builds one of two id-keyed maps. Kind 5 gives the labels attached to a bookmark item; any
     * other kind (8 from call) gives decoded icons for a list of script element ids.
     */
    public final HashMap loadMap() {
        int kind = this.kind;
        Object target = this.target;
        Object argument = this.argument;
        switch (kind) {
            case 5:
                Long l = ((BookmarkItem) argument).rowId;
                // An item without a row id can have no stored label links, so an empty map comes
                // back without a query.
                if (l == null) {
                    return new HashMap();
                }
                BookmarkDatabase bookmarkDatabase = (BookmarkDatabase) target;
                Cursor query = bookmarkDatabase.db.query("label_item", BookmarkDatabase.LABEL_ITEM_COLUMNS, "item=?", new String[]{l.toString()}, null, null, null);
                HashMap hashMap = new HashMap(query.getCount());
                while (query.moveToNext()) {
                    Long labelId = null;
                    try {
                        // A label value that cannot be read leaves labelId null, and that row is
                        // skipped.
                        labelId = Long.valueOf(query.getLong(query.getColumnIndex("label")));
                    } catch (Exception unused) {
                    }
                    // A label linked more than once is looked up only once; ids whose element is
                    // not found are left out of the map.
                    if (labelId != null && !hashMap.containsKey(labelId)) {
                        LabelElement labelElement = (LabelElement) bookmarkDatabase.findById(labelId);
                        if (labelElement != null) {
                            hashMap.put(labelId, labelElement);
                        }
                    }
                }
                query.close();
                return hashMap;
            default:
                HashMap icons = new HashMap();
                ArrayList arrayList = (ArrayList) argument;
                // An empty id list skips the query, which would otherwise carry an empty IN ()
                // clause, and returns an empty map.
                if (arrayList.size() > 0) {
                    // The ids are joined into the SQL text rather than bound as arguments; for
                    // example, ids 3, 7 and 12 give "_id in (3,7,12)".
                    String ids = TextUtils.join(",", arrayList.toArray());
                    Cursor iconQuery = ((ScriptDatabase) target).database.query("elements", ScriptDatabase.idIconColumns, StringUtils.concat("_id in (", ids, ")"), null, null, null, null);
                    while (iconQuery.moveToNext()) {
                        Long elementId = null;
                        try {
                            elementId = Long.valueOf(iconQuery.getLong(0));
                        } catch (Exception unused) {
                        }
                        Bitmap bitmap = null;
                        try {
                            // A row whose blob is absent or fails to decode leaves bitmap null and
                            // gets no map entry.
                            bitmap = CommonUtils.decodeBitmap(iconQuery.getBlob(1));
                        } catch (Exception unused) {
                        }
                        if (bitmap != null) {
                            icons.put(elementId, bitmap);
                        }
                    }
                    iconQuery.close();
                }
                return icons;
        }
    }

    /**
     * Handles the kinds that report success as a Boolean: file exports, the bookmark import and
     * the visited-URL check. Kind 13, and any other value that reaches here, falls to the URL rule
     * export.
     */
    public final Boolean runBoolean() {
        boolean result = false;
        switch (kind) {
            case 0:
                CustomButtonStore store = (CustomButtonStore) target;
                if (!store.file.exists()) {
                    // Writes the current buttons first when no file exists yet, so the copy has a
                    // source.
                    CustomButtonStore.saveButtons(store);
                }
                return CommonUtils.copyFile(store.file, (File) argument);
            case 2:
                AutofillStore autofillStore = (AutofillStore) target;
                // A missing autofill file yields false without any copy.
                if (autofillStore.file.exists() && CommonUtils.copyFile(autofillStore.file, (File) argument)) {
                    result = true;
                }
                return result;
            case 6:
                JsonObject jsonObject = (JsonObject) argument;
                if (jsonObject == null) {
                    return Boolean.FALSE;
                }
                BookmarkDatabase bookmarkDatabase = (BookmarkDatabase) target;
                // The whole import runs in one transaction. An early false return or an
                // IllegalStateException skips setTransactionSuccessful, so endTransaction rolls everything
                // back.
                bookmarkDatabase.db.beginTransaction();
                try {
                    // Tables and default elements are set up inside the same transaction, so they
                    // are rolled back too when the import fails.
                    bookmarkDatabase.createTables(bookmarkDatabase.db, false);
                    bookmarkDatabase.ensureDefaultElements();
                    JsonObject items = (JsonObject) jsonObject.get("Items");
                    JsonObject trees = (JsonObject) jsonObject.get("TreeStructures");
                    // A document lacking either "Items" or "TreeStructures" still commits, leaving
                    // only the tables and default elements.
                    if (items != null && trees != null) {
                        // For each of the two fixed root GUIDs in turn, the root's item is
                        // imported with no parent and its tree array is imported beneath the new
                        // row. The first failure returns false, and the transaction is rolled
                        // back.
                        for (String guid : new String[]{"{00000000-0000-0000-2000-000000000001}", "{00000000-0000-0000-1000-000000000001}"}) {
                            JsonObject itemObject = (JsonObject) items.get(guid);
                            if (!bookmarkDatabase.importChildren((JsonArray) trees.get(guid), items, bookmarkDatabase.importElement(guid, null, itemObject).rowId)) {
                                return Boolean.FALSE;
                            }
                        }
                    }
                    bookmarkDatabase.db.setTransactionSuccessful();
                    return Boolean.TRUE;
                } catch (IllegalStateException unused) {
                    return Boolean.FALSE;
                } finally {
                    bookmarkDatabase.db.endTransaction();
                }
            case 7:
                // Only the row count matters, so no columns are requested; any row with this URL
                // counts as visited.
                Cursor query = ((FeedStore) target).database.query("visited", new String[0], "url=?", new String[]{(String) argument}, null, null, null);
                int count = query.getCount();
                query.close();
                if (count > 0) {
                    result = true;
                }
                return result;
            case 9:
                ScriptDatabase scriptDatabase = (ScriptDatabase) target;
                File scriptFile = new File(scriptDatabase.database.getPath());
                // The database is closed before its file is copied and is reopened afterwards
                // whatever the copy returned, so the store gets a usable handle again.
                scriptDatabase.database.close();
                boolean scriptCopied = CommonUtils.copyFile(scriptFile, (File) argument);
                ScriptDatabase.openDatabase(scriptDatabase);
                return scriptCopied;
            case 11:
                ThumbnailCache thumbnailCache = (ThumbnailCache) target;
                File thumbnailFile = new File(thumbnailCache.db.getPath());
                // The thumbnail database follows the same close, copy and reopen sequence.
                thumbnailCache.db.close();
                boolean thumbnailCopied = CommonUtils.copyFile(thumbnailFile, (File) argument);
                ThumbnailCache.openDatabase(thumbnailCache, null);
                return thumbnailCopied;
            default:
                UrlRuleDatabase urlRuleDatabase = (UrlRuleDatabase) target;
                File ruleFile = new File(urlRuleDatabase.database.getPath());
                // The URL rule database follows the same close, copy and reopen sequence for kind
                // 13.
                urlRuleDatabase.database.close();
                boolean ruleCopied = CommonUtils.copyFile(ruleFile, (File) argument);
                UrlRuleDatabase.openDatabase(urlRuleDatabase);
                return ruleCopied;
        }
    }
}
