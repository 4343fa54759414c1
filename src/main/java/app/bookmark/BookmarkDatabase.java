/*
 * Bookmark store over three SQLite tables (elements, label_item and isolated) that also serves as
 * a backup item restored from and written to JSON. readElement turns each row into a BookmarkNode
 * subclass and fills two caches keyed by row id and by guid, so findById and findByGuid hand back
 * the same object for a row. Setup, change flags, label links and every load method go through the
 * shared taskQueue as small task objects, while restoreTo and verify take the submitted task's
 * result through get(). JSON import walks a nested array of guids with importChildren, creating
 * each node through importElement and linking its labels afterwards. createTables drops and
 * recreates the tables and clears both caches so nodes from the old rows are not returned.
 */
package app.bookmark;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import anim.AnimUtils;
import app.backup.BackupInputSource;
import app.backup.BackupManager;
import app.backup.BackupItem;
import app.util2.TaskQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.Gson;
import app.settings.AppNavigator;
import actionable.DbFileTask;
import actionable.StreamCopyTask;
import app.ui.compat.ActivityRegistry;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.DeferredAction;
import dialog.ObjectWrapper;

public final class BookmarkDatabase implements BackupItem {

    /**
     * Queue that receives the setup task from the constructor, setChanged values, label links and
     * every load method's task.
     */
    public final TaskQueue taskQueue;
    /**
     * Must be set before findByGuid, findById or queryAll run, since they query it directly with
     * no null check.
     */
    public SQLiteDatabase db;
    public boolean changed;
    /**
     * Reusable prepared statements for writes to the elements, label_item and isolated tables.
     */
    public SQLiteStatement insertElementStatement;
    public SQLiteStatement updateElementStatement;
    public SQLiteStatement deleteElementStatement;
    public SQLiteStatement insertLabelItemStatement;
    public SQLiteStatement deleteLabelItemStatement;
    public SQLiteStatement insertIsolatedStatement;
    public SQLiteStatement updateIsolatedStatement;
    /**
     * Node cache keyed by row id, filled by readElement and cleared by createTables.
     */
    public final ObjectWrapper idCache;
    /**
     * Node cache keyed by guid, filled together with idCache so both lookups reach the same node
     * object.
     */
    public final ObjectWrapper guidCache;
    public static final AppNavigator navigator = AppNavigator.INSTANCE;
    /**
     * This column order fixes the order in which readElement reads cursor fields; adding or moving
     * a column means changing readElement to match.
     */
    public static final String[] ELEMENT_COLUMNS = new String[]{"_id", "type", "guid", "name", "url", "comment", "color", "add_time", "update_time", "permanent", "parent", "orders", "extra"};
    public static final String[] LABEL_ITEM_COLUMNS = new String[]{"label", "item"};
    /**
     * Visit statistics live in the isolated table keyed by guid, separate from the element rows.
     */
    public static final String[] ISOLATED_COLUMNS = new String[]{"visit_count", "visit_time"};

    public BookmarkDatabase() {
        // Both caches are built after the queue but before the post, so the posted setup task
        // never finds them null.
        final TaskQueue queue = new TaskQueue(7);
        this.taskQueue = queue;
        this.idCache = new ObjectWrapper(3);
        this.guidCache = new ObjectWrapper(3);
        queue.post(new androidx.activity.PayloadRunnable(24, this));
    }

    /**
     * Writes each id followed by a comma, so [3, 7] becomes "3,7," and an empty list becomes an
     * empty string; a null list gives null. readElement's split drops the trailing empty segment,
     * so this text parses back to the same ids. Any element that is not a Long throws
     * ClassCastException.
     */
    public static String joinIds(LinkedList list) {
        if (list != null) {
            StringBuilder builder = new StringBuilder();
            final Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                builder.append((Long) iterator.next());
                builder.append(",");
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Reads every row of elements with no filter or ordering, going through readElement so nodes
     * already cached are reused; close2 is called only after all rows are read.
     */
    public static ArrayList queryAll(final BookmarkDatabase db) {
        final ObjectWrapper cursor = new ObjectWrapper(db.db.query("elements", ELEMENT_COLUMNS, null, null, null, null, null));
        final ArrayList elements = db.readElements(cursor);
        cursor.close2();
        return elements;
    }

    /**
     * Copies into a new list of the same size, casting each node; any node that is not a
     * BookmarkItem throws ClassCastException.
     */
    public static ArrayList castToItems(ArrayList list) {
        final ArrayList result = new ArrayList(list.size());
        for (BookmarkNode element : (ArrayList<BookmarkNode>) list) {
            result.add((BookmarkItem) element);
        }
        return result;
    }

    /**
     * Maps the stored type text to a node class: "folder", "item", "group" or "label". Any other
     * value throws RuntimeException, and a null type throws NullPointerException from the string
     * switch.
     */
    public static BookmarkNode createElement(String type, Long rowId, String guid, String name, String url, String comment, Integer color, Long addTime, Long updateTime, Boolean permanent, Long parent, LinkedList orders, String extra, Integer visitCount, Long visitTime) {
        switch (type) {
            case "folder":
                return new BookmarkFolder(rowId, guid, name, url, comment, color, addTime, updateTime, permanent, parent, orders, extra, visitCount, visitTime);
            case "item":
                return new BookmarkItem(rowId, guid, name, url, comment, color, addTime, updateTime, permanent, parent, orders, extra, visitCount, visitTime);
            case "group":
                return new BookmarkGroup(rowId, guid, name, url, comment, color, addTime, updateTime, permanent, parent, orders, extra, visitCount, visitTime);
            case "label":
                return new LabelElement(rowId, guid, name, url, comment, color, addTime, updateTime, permanent, parent, orders, extra, visitCount, visitTime);
            default:
                throw new RuntimeException("unknown type: ".concat(type));
        }
    }

    /**
     * Unsaved folder with no row id, guid or parent, an empty name and permanent set to false.
     */
    public static BookmarkFolder newFolder() {
        return new BookmarkFolder(null, null, "", null, null, null, null, null, false, null, null, null, null, null);
    }

    /**
     * Unsaved label like newFolder, except that its color starts at 0 rather than null.
     */
    public static LabelElement newLabel() {
        return new LabelElement(null, null, "", null, null, 0, null, null, false, null, null, null, null, null);
    }

    /**
     * The field is not written here; the value is handed to the queue inside a DeferredAction.
     */
    public final void setChanged(boolean changed) {
        this.taskQueue.post(new DeferredAction(1, this, changed));
    }

    @Override
    public final String getFileName() {
        return "bookmarks";
    }

    @Override
    public final boolean restoreTo(File archiveFile, ContentResolver resolver, Uri stream) {
        AppNavigator backupLog = BackupManager.navigator;
        final BackupInputSource source = new BackupInputSource(resolver, stream, archiveFile, 0);
        final JsonObject parsed = AnimUtils.parseJson(source);
        return ((Boolean) this.taskQueue.submit(new DbFileTask(this, 6, parsed)).get()).booleanValue();
    }

    @Override
    public final boolean verify(File file) {
        JsonObject metadata = (JsonObject) this.taskQueue.submit(new ElementsQuery(this, 1)).get();
        return AnimUtils.writeFile(metadata, file);
    }

    /**
     * Destroys existing data, since each table is dropped before it is recreated. The isolated
     * table is rebuilt only when includeIsolated is true, so visit statistics keyed by guid can
     * outlive a rebuild of elements and label_item.
     */
    public final void createTables(SQLiteDatabase db, boolean includeIsolated) {
        db.execSQL("DROP TABLE IF EXISTS elements");
        // guid is UNIQUE NOT NULL, so a node with no guid or a repeated guid cannot be inserted;
        // orders holds the comma-separated id text that readElement parses.
        db.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT NOT NULL,guid TEXT UNIQUE NOT NULL,name TEXT,url TEXT,comment TEXT,color INTEGER,add_time INTEGER,update_time INTEGER,permanent INTEGER,parent INTEGER,orders TEXT,extra TEXT);");
        db.execSQL("DROP TABLE IF EXISTS label_item");
        // UNIQUE(label,item) lets a given item be linked to a given label at most once.
        db.execSQL("CREATE TABLE label_item (_id INTEGER PRIMARY KEY AUTOINCREMENT,label INTEGER NOT NULL,item INTEGER NOT NULL, UNIQUE(label,item));");
        if (includeIsolated) {
            db.execSQL("DROP TABLE IF EXISTS isolated");
            db.execSQL("CREATE TABLE isolated (_id INTEGER PRIMARY KEY AUTOINCREMENT,guid TEXT UNIQUE NOT NULL,visit_count INTEGER NOT NULL,visit_time INTEGER NOT NULL);");
        }
        // Cached nodes carry row ids from the dropped tables, so both caches are emptied to keep
        // findById and findByGuid from returning them.
        this.idCache.reset();
        this.guidCache.reset();
    }

    /**
     * If the guid already has a node, that node is returned and the JSON data is ignored,
     * including the parent. Importing the same guid twice therefore yields one node placed where
     * it was first seen.
     */
    public final BookmarkNode importElement(String guid, Long parent, JsonObject nodeData) {
        final BookmarkNode existing = this.findByGuid(guid);
        if (existing != null) {
            return existing;
        }
        String type = AnimUtils.getString(nodeData, "type", null);
        String name = AnimUtils.getString(nodeData, "name", null);
        String url = AnimUtils.getString(nodeData, "uri", null);
        String comment = AnimUtils.getString(nodeData, "comment", null);
        // A numeric color is truncated to int, e.g. 3.9 gives 3. A string, boolean, missing or
        // non-primitive value gives 0, so colorVal is never null.
        JsonElement colorElement = nodeData == null ? null : nodeData.get("color");
        JsonPrimitive colorJson;
        if ((colorElement instanceof JsonPrimitive)) {
            colorJson = (JsonPrimitive) colorElement;
        } else {
            colorJson = null;
        }
        Integer colorVal;
        if (colorJson != null) {
            try {
                if ((colorJson.isNumber())) {
                    if ((colorJson.isNumber())) {
                        colorVal = colorJson.getAsNumber().intValue();
                    } else {
                        colorVal = Integer.parseInt(colorJson.getAsString());
                    }
                } else {
                    colorVal = 0;
                }
            } catch (NumberFormatException nfe) {
                colorVal = (int) colorJson.getAsDouble();
            }
        } else {
            colorVal = 0;
        }
        JsonElement addTimeElement = nodeData == null ? null : nodeData.get("addtime");
        JsonPrimitive addTimeJson;
        if ((addTimeElement instanceof JsonPrimitive)) {
            addTimeJson = (JsonPrimitive) addTimeElement;
        } else {
            addTimeJson = null;
        }
        // The JSON value is scaled by 1000 to form addTimeMillis, so 1500000000 becomes
        // 1500000000000. An absent or non-numeric value gives 0, which stays 0 rather than null.
        long addTime = 0L;
        if (addTimeJson != null) {
            try {
                if ((addTimeJson.isNumber())) {
                    if ((addTimeJson.isNumber())) {
                        addTime = addTimeJson.getAsNumber().longValue();
                    } else {
                        addTime = Long.parseLong(addTimeJson.getAsString());
                    }
                } else {
                    addTime = 0L;
                }
            } catch (NumberFormatException nfe) {
                addTime = (long) addTimeJson.getAsDouble();
            }
        } else {
            addTime = 0;
        }
        char[] idChars = CommonUtils.ID_CHARS;
        Long addTimeMillis = Long.valueOf(addTime * 1000);
        // lastupdatetime follows the same rule: it is scaled by 1000, and an absent or non-numeric
        // value becomes 0, never null.
        JsonElement updateTimeElement = nodeData == null ? null : nodeData.get("lastupdatetime");
        JsonPrimitive updateTimeJson;
        Long updateTimeMillis = null;
        long updateTime = 0L;
        if ((updateTimeElement instanceof JsonPrimitive)) {
            updateTimeJson = (JsonPrimitive) updateTimeElement;
        } else {
            updateTimeJson = null;
        }
        if (updateTimeJson != null) {
            try {
                if ((updateTimeJson.isNumber())) {
                    if ((updateTimeJson.isNumber())) {
                        updateTime = updateTimeJson.getAsNumber().longValue();
                    } else {
                        updateTime = Long.parseLong(updateTimeJson.getAsString());
                    }
                } else {
                    updateTime = 0L;
                }
            } catch (NumberFormatException nfe) {
                updateTime = (long) updateTimeJson.getAsDouble();
            }
        } else {
            updateTime = 0;
        }
        long updateTime2 = updateTime * 1000;
        updateTimeMillis = Long.valueOf(updateTime2);
        // permanent is truncated to int and any nonzero result counts as true, e.g. 2 or -1 give
        // true but 0.5 truncates to 0 and gives false; a string or a missing value also gives
        // false.
        JsonElement permanentElement = nodeData == null ? null : nodeData.get("permanent");
        JsonPrimitive permanentJson;
        if ((permanentElement instanceof JsonPrimitive)) {
            permanentJson = (JsonPrimitive) permanentElement;
        } else {
            permanentJson = null;
        }
        int permanent = 0;
        if (permanentJson != null) {
            try {
                if ((permanentJson.isNumber())) {
                    if ((permanentJson.isNumber())) {
                        permanent = permanentJson.getAsNumber().intValue();
                    } else {
                        permanent = Integer.parseInt(permanentJson.getAsString());
                    }
                } else {
                    permanent = 0;
                }
            } catch (NumberFormatException nfe) {
                permanent = (int) permanentJson.getAsDouble();
            }
        }
        Boolean permanentBool = Boolean.valueOf(permanent != 0);
        // label must be an array of label guids; any other shape leaves children null and no label
        // links are made.
        JsonElement labelElement = nodeData == null ? null : nodeData.get("label");
        final JsonArray children;
        if ((labelElement instanceof JsonArray)) {
            children = (JsonArray) labelElement;
        } else {
            children = null;
        }
        final androidx.activity.result.ChoiceListOrVisitRow visitRow = new androidx.activity.result.ChoiceListOrVisitRow(this, guid);
        // The whole source JSON object, including the fields already parsed above, is serialized
        // into the text passed as the node's extra value.
        Gson jsonValue = new Gson();
        StringWriter writer = new StringWriter();
        jsonValue.toJson(nodeData, writer);
        String jsonString = writer.toString();
        // A null or unknown type throws here. The exception ends this import and propagates out of
        // importChildren, leaving nodes created before it in place.
        BookmarkNode newNode = createElement(type, null, guid, name, url, comment, colorVal, addTimeMillis, updateTimeMillis, permanentBool, parent, null, jsonString, (Integer) visitRow.visitCount, (Long) visitRow.visitTime);
        // Runs before the label loop, which passes newNode.rowId as the item id of each link.
        newNode.sync(false);
        int labelCount = children == null ? 0 : children.size();
        // Labels are matched by guid against nodes that already exist, and a guid with no node yet
        // is skipped, so a label must be imported before the items that refer to it. A
        // non-primitive entry throws from getAsString.
        for (int i = 0; i < labelCount; i++) {
            final JsonElement labelItem = children.get(i);
            final BookmarkNode labelNode = this.findByGuid(labelItem.getAsString());
            if (labelNode != null) {
                this.addLabelItem(labelNode.rowId, newNode.rowId);
            }
        }
        return newNode;
    }

    public final void addLabelItem(Long label, Long item) {
        // The link is queued as a RelationCommitTask rather than written at once.
        this.taskQueue.post(new RelationCommitTask(this, label, item, 0));
    }

    public final BookmarkNode readElement(final ObjectWrapper cursor) {
        // Fields are read in ELEMENT_COLUMNS order starting with _id. On a cache hit no new node
        // is built, so the same object is returned every time that row is read.
        final Long id = cursor.readLong();
        BookmarkNode cached = (BookmarkNode) this.idCache.get2(id);
        if (cached == null) {
            String type = cursor.readString();
            String guid = cursor.readString();
            String name = cursor.readString();
            String url = cursor.readString();
            String comment = cursor.readString();
            Integer color = cursor.readInteger();
            Long addTime = cursor.readLong();
            Long updateTime = cursor.readLong();
            Boolean permanent = cursor.readBoolean();
            Long parent = cursor.readLong();
            String ordersRaw = cursor.readString();
            LinkedList orders = null;
            // A null or empty orders text gives null rather than an empty list. "3,7," gives [3,
            // 7] because split drops trailing empty parts, and a non-numeric segment throws
            // NumberFormatException.
            if (ordersRaw != null) {
                if (ordersRaw.length() != 0) {
                    orders = new LinkedList();
                    for (String segment : ordersRaw.split(",")) {
                        orders.add(Long.valueOf(segment));
                    }
                }
            }
            String extra = cursor.readString();
            androidx.activity.result.ChoiceListOrVisitRow version = new androidx.activity.result.ChoiceListOrVisitRow(this, guid);
            cached = createElement(type, id, guid, name, url, comment, color, addTime, updateTime, permanent, parent, orders, extra, (Integer) version.visitCount, (Long) version.visitTime);
            // Both caches are filled together so id and guid lookups point at one object.
            this.idCache.put2(id, cached);
            this.guidCache.put2(guid, cached);
        }
        return cached;
    }

    public final ArrayList readElements(ObjectWrapper cursor) {
        // Sizes the list from the row count, then reads rows until moveToNext2 reports no more.
        ArrayList results = new ArrayList(cursor.getCount2());
        while (cursor.moveToNext2()) {
            results.add(this.readElement(cursor));
        }
        return results;
    }

    /**
     * Walks one level of the nested export. A string entry is a leaf guid, and an object entry
     * maps one guid to the array of its children, which are imported recursively with that node's
     * row id as their parent. Data for every guid comes from the flat itemsData map. For example,
     * ["a", {"b": ["c"]}] imports a and b under parentRowId and c under b. It returns false at the
     * first entry of any other shape, and nodes already imported stay in place.
     */
    public final boolean importChildren(JsonArray items, JsonObject itemsData, Long parentRowId) {
        int i = 0;
        while (i < items.size()) {
            JsonElement item = items.get(i);
            if (i % 10 == 0) {
                AppUtils.isDebugBuild();
            }
            if ((item instanceof JsonPrimitive)) {
                String guid = item.getAsString();
                // A guid missing from itemsData gives null data, which importElement receives as
                // it is.
                final JsonObject guidData = (JsonObject) itemsData.get(guid);
                this.importElement(guid, parentRowId, guidData);
            } else if ((item instanceof JsonObject)) {
                JsonObject guidObj = item.getAsJsonObject();
                // Only the first key of the object is used, so extra keys are ignored, and an
                // empty object throws NoSuchElementException.
                final Map.Entry entry = (Map.Entry) guidObj.entrySet().iterator().next();
                String key = (String) entry.getKey();
                JsonArray value = (JsonArray) guidObj.get(key);
                final JsonObject keyData = (JsonObject) itemsData.get(key);
                BookmarkNode keyNode = this.importElement(key, parentRowId, keyData);
                // A false result at any depth stops the whole walk and is passed up through every
                // level.
                boolean childrenSuccess = this.importChildren(value, itemsData, keyNode.rowId);
                if (!childrenSuccess) {
                    return false;
                }
            } else {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Each fixed node is created only when its guid is missing, so repeated calls create nothing
     * new. The root folder must exist first because the two folders after it take its row id as
     * their parent.
     */
    public final void ensureDefaultElements() {
        if (findByGuid("{00000000-0000-0000-1000-000000000001}") == null) {
            BookmarkFolder root = new BookmarkFolder(null, "{00000000-0000-0000-1000-000000000001}", "FENRIRFOLDER", null, null, null, null, null, true, null, null, null, null, null);
            root.submit(this, true, null);
        }
        // The root is looked up again after submit so its row id can parent the two folders below;
        // this requires submit to have stored it, otherwise the dereference throws
        // NullPointerException.
        Long rootRowId = findByGuid("{00000000-0000-0000-1000-000000000001}").rowId;
        if (findByGuid("{00000000-0000-0000-1000-000000000003}") == null) {
            BookmarkFolder unclassified = new BookmarkFolder(null, "{00000000-0000-0000-1000-000000000003}", "UNCLASSIFIED", null, null, null, null, null, true, rootRowId, null, null, null, null);
            unclassified.submit(this, true, null);
        }
        if (findByGuid("{00000000-0000-0000-1000-000000000004}") == null) {
            BookmarkFolder bar = new BookmarkFolder(null, "{00000000-0000-0000-1000-000000000004}", "BOOKMARKBAR", null, null, null, null, null, true, rootRowId, null, null, null, null);
            bar.submit(this, true, null);
        }
        if (findByGuid("{00000000-0000-0000-2000-000000000001}") == null) {
            // Unlike the two folders, this group and the two labels below have no parent.
            BookmarkGroup labels = new BookmarkGroup(null, "{00000000-0000-0000-2000-000000000001}", "FENRIRFSLABELS", null, null, null, null, null, true, null, null, null, null, null);
            labels.submit(this, true, null);
        }
        if (findByGuid("{00000000-0000-0000-3000-000000000001}") == null) {
            LabelElement favLabel = new LabelElement(null, "{00000000-0000-0000-3000-000000000001}", "FAVORITELABEL", null, null, null, null, null, true, null, null, null, null, null);
            favLabel.submit(this, true, null);
        }
        if (findByGuid("{00000000-0000-0000-3000-000000000002}") == null) {
            LabelElement workLabel = new LabelElement(null, "{00000000-0000-0000-3000-000000000002}", "WORKTRAY", null, null, null, null, null, true, null, null, null, null, null);
            workLabel.submit(this, true, null);
        }
    }

    public final ActivityRegistry loadSortedChildren(BookmarkNode parent, BookmarkSortOrder sortOrder, LinkedList ordersOverride) {
        // Returns what the queue's submit hands back for a StreamCopyTask built from these
        // arguments, not a finished list.
        return this.taskQueue.submit(new StreamCopyTask(this, parent, sortOrder, ordersOverride, 2));
    }

    public final ActivityRegistry loadByGuid(String guidsCsv) {
        // The comma-separated guids are passed on unparsed to ElementQueryTask.
        return this.taskQueue.submit(new ElementQueryTask(this, guidsCsv, 2));
    }

    /**
     * Checks guidCache first, then queries elements by guid directly on the calling thread.
     * readElement caches the row it finds, so a second call returns the same node without a query.
     * A null guid gives null at once.
     */
    public final BookmarkNode findByGuid(String guid) {
        if (guid == null) {
            return null;
        }
        BookmarkNode cached = (BookmarkNode) this.guidCache.get2(guid);
        if (cached == null) {
            final String[] selectionArgs = new String[]{guid};
            Cursor cursor = this.db.query("elements", ELEMENT_COLUMNS, "guid=?", selectionArgs, null, null, null);
            final ObjectWrapper wrapper = new ObjectWrapper(cursor);
            ArrayList results = this.readElements(wrapper);
            wrapper.close2();
            results.size();

            // guid is UNIQUE, so the query returns at most one row.
            if (results.size() == 0) {
                cached = null;
            } else {
                cached = (BookmarkNode) results.get(0);
            }
        }
        return cached;
    }

    public final ActivityRegistry loadChildrenOf(final Long parent) {
        return taskQueue.submit(new DbFileTask(this, 4, parent));
    }

    /**
     * Same lookup by row id. Unlike findByGuid, it calls AppNavigator.throwIfDebug when more than
     * one row matches, which the primary key on _id rules out.
     */
    public final BookmarkNode findById(Long id) {
        if (id == null) {
            return null;
        }
        BookmarkNode cached = (BookmarkNode) idCache.get2(id);
        if (cached == null) {
            final String[] selectionArgs = new String[]{String.valueOf(id)};
            Cursor cursor = db.query("elements", ELEMENT_COLUMNS, "_id=?", selectionArgs, null, null, null);
            final ObjectWrapper wrapper = new ObjectWrapper(cursor);
            ArrayList results = readElements(wrapper);
            wrapper.close2();

            if (results.size() > 1) {
                navigator.getClass();
                AppNavigator.throwIfDebug("query by id found more than one item");
            }
            if (results.size() == 0) {
                return null;
            } else {
                return (BookmarkNode) results.get(0);
            }
        }
        return cached;
    }

    /**
     * This method and the four load methods below differ only in the integer passed to
     * ElementsQuery.
     */
    public final ActivityRegistry loadAll() {
        return taskQueue.submit(new ElementsQuery(this, 10));
    }

    public final ActivityRegistry loadLabels() {
        return taskQueue.submit(new ElementsQuery(this, 5));
    }

    public final ActivityRegistry loadVisitCounts() {
        return taskQueue.submit(new ElementsQuery(this, 8));
    }

    public final ActivityRegistry loadGroups() {
        return taskQueue.submit(new ElementsQuery(this, 6));
    }

    public final ActivityRegistry loadUnclassified() {
        return taskQueue.submit(new ElementsQuery(this, 9));
    }

}
