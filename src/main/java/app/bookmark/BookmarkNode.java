/*
 * Base class for one entry in a bookmark tree, holding its stored row fields; subclasses supply
 * the type name, extra JSON fields, icon binding and local deletion. Saving goes through submit,
 * which stamps the timestamps, queues an ElementSaveTask on the database's task queue and chains a
 * FolderLoadCallback carrying this node and the optional listener. Deletion sets released, and
 * from then on submit does nothing, so a deleted node cannot be saved again. toJson exports the
 * node as one entry keyed by its guid, with times in seconds.
 */
package app.bookmark;

import android.content.Context;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

import actionable.EventHandler;
import androidx.activity.PayloadRunnable;
import app.settings.AppNavigator;
import app.ui.compat.RunnableDispatcher;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.ViewUtils;
import app.cache.BitmapSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public abstract class BookmarkNode {
    public static final AppNavigator defaultScope = AppNavigator.INSTANCE;
    /**
     * Null until the node has been stored; delete sets it back to null after queuing the row
     * removal, so a second delete call does nothing.
     */
    public Long rowId;
    public final String guid;
    public String name;
    public String url;
    public final String comment;
    public Integer color;
    public Long addTime;
    public Long lastUpdateTime;
    public final Boolean permanent;
    public Long parentId;
    public final String extraJson;
    /**
     * Parent id the node had when it was built from an existing row, kept apart from parentId,
     * which callers may change before saving.
     */
    public Long savedParentId;
    public LinkedList children;
    public Integer visitCount;
    public Long visitTime;
    /**
     * Set by delete; once true, submit returns at once and nothing further is written for this
     * node.
     */
    public boolean released = false;

    public BookmarkNode(Long rowId, String guid, String name, String url, String comment, Integer color, Long addTime, Long lastUpdateTime, Boolean permanent, Long parentId, LinkedList children, String extraJson, Integer visitCount, Long visitTime) {
        this.rowId = rowId;
        if (guid == null) {
            // New nodes get a brace-wrapped, upper-case random GUID
            char[] hexDigits = CommonUtils.ID_CHARS;
            guid = "{" + UUID.randomUUID().toString().toUpperCase() + "}";
        }
        this.guid = guid;
        this.name = name;
        this.url = url;
        this.comment = comment;
        this.color = color;
        this.addTime = addTime;
        this.lastUpdateTime = lastUpdateTime;
        this.permanent = permanent;
        this.parentId = parentId;
        this.children = children;
        this.extraJson = extraJson;
        this.visitCount = visitCount;
        this.visitTime = visitTime;
        // Only nodes that already have a row id carry parentId over as savedParentId. A freshly
        // built node starts with a null savedParentId even when a parent is passed in.
        savedParentId = this.rowId == null ? null : parentId;
    }

    /**
     * Maps by ordinal, so reordering the BookmarkSortOrder constants changes the result. Ordinals 1 to 7
     * give the same code, ordinal 8 gives 0, and ordinal 0, anything higher or null gives null.
     */
    public static SortKeyComparator forType(BookmarkSortOrder kind) {
        if (kind == null) {
            return null;
        }
        switch (kind.ordinal()) {
            case 1:
                return new SortKeyComparator(1);
            case 2:
                return new SortKeyComparator(2);
            case 3:
                return new SortKeyComparator(3);
            case 4:
                return new SortKeyComparator(4);
            case 5:
                return new SortKeyComparator(5);
            case 6:
                return new SortKeyComparator(6);
            case 7:
                return new SortKeyComparator(7);
            case 8:
                return new SortKeyComparator(0);
            default:
                return null;
        }
    }

    /**
     * Always saves into BookmarkDatabaseHolder.database, whatever database the node was loaded from.
     */
    public final void syncWith(PayloadRunnable listener, boolean touch) {
        AppNavigator navigator = BookmarkDatabase.navigator;
        submit(BookmarkDatabaseHolder.database, touch, listener);
    }

    /**
     * Written both into the save task and as the "type" property of the exported JSON.
     */
    public abstract String typeName();

    /**
     * Saves into the given database with no completion listener, unlike syncWith, which always
     * targets the shared database.
     */
    public void syncTo(BookmarkDatabase db, boolean touch) {
        submit(db, touch, null);
    }

    /**
     * With touch false and a stored lastUpdateTime the old time is kept; with touch true, or for a
     * node never saved (lastUpdateTime null), it becomes now. A new node with addTime null then
     * gets addTime equal to that same value, so both times match on first save.
     */
    public final void submit(BookmarkDatabase db, boolean touch, PayloadRunnable listener) {
        if (this.released) {
            return;
        }
        if (touch || this.lastUpdateTime == null) {
            this.lastUpdateTime = System.currentTimeMillis();
        }
        if (this.addTime == null) {
            this.addTime = this.lastUpdateTime;
        }
        ElementSaveTask saveTask = new ElementSaveTask(db, this.rowId, typeName(), this.guid, this.name, this.url, this.comment, this.color, this.addTime, this.lastUpdateTime, this.permanent, this.parentId, this.children, this.extraJson, this);
        // The save task gets a snapshot of the field values plus this node; the callback runs only
        // after the queued task completes and receives the listener, database and touch flag.
        db.taskQueue.submit(saveTask).then(new FolderLoadCallback(this, listener, db, touch));
    }

    public void sync(boolean touch) {
        syncWith(null, touch);
    }

    /**
     * A fixed set of built-in folder GUIDs map to localized string resources read through
     * AppUtils.context; any other node shows its own name, which may be null.
     */
    public final String getDisplayName() {
        Context context;
        int i;
        String str = this.guid;
        if (str.equals("{00000000-0000-0000-1000-000000000001}")) {
            context = AppUtils.context;
            i = R.string.menu_favorite;
        } else if (str.equals("{00000000-0000-0000-2000-000000000001}")) {
            context = AppUtils.context;
            i = R.string.srp_url_group_title;
        } else if (str.equals("{00000000-0000-0000-1000-000000000003}")) {
            context = AppUtils.context;
            i = R.string.menu_quick_access;
        } else if (str.equals("{00000000-0000-0000-1000-000000000004}")) {
            context = AppUtils.context;
            i = R.string.menu_downloaded;
        } else if (str.equals("{00000000-0000-0000-3000-000000000002}")) {
            context = AppUtils.context;
            i = R.string.bookmark_recently_closed_bookmarks;
        } else if (str.equals("{00000000-0000-0000-3000-000000000001}")) {
            context = AppUtils.context;
            i = R.string.bookmark_recently_visited_sites;
        } else if (str.equals("{A92EE00C-1090-4902-823C-6B157A87FE17}")) {
            context = AppUtils.context;
            i = R.string.bookmark_browser_folder;
        } else if (str.equals("{451F7E52-9303-4E50-A5F3-9417E98E8AD0}")) {
            context = AppUtils.context;
            i = R.string.prefkey_quick_open_setting_key;
        } else {
            return this.name;
        }
        return context.getString(i);
    }

    /**
     * Permanent folders and nodes never stored (rowId null) are left alone. permanent must be
     * non-null here, because it is unboxed.
     */
    public final void delete() {
        if (!this.permanent && this.rowId != null) {
            this.released = true;
            AppNavigator navigator = BookmarkDatabase.navigator;
            // get() blocks until the sorted child list is loaded, and each child then removes
            // itself through its own deleteLocal.
            for (BookmarkNode child : (ArrayList<BookmarkNode>) BookmarkDatabaseHolder.database.loadSortedChildren(this, null, null).get()) {
                child.deleteLocal();
            }
            Long pos = this.parentId;
            if (pos != null) {
                // Reloads the parent's child list so the parent reflects the removal.
                BookmarkDatabaseHolder.database.loadChildrenOf(pos).then(new EventHandler(3, this));
            }
            BookmarkDatabase database = BookmarkDatabaseHolder.database;
            Long id = this.rowId;
            // The row id is captured before rowId is cleared, so the queued removal still targets
            // the right row.
            RunnableDispatcher runnableDispatcher = new RunnableDispatcher(database, 16, id);
            database.taskQueue.post(runnableDispatcher);
            this.rowId = null;
        }
    }

    public abstract void deleteLocal();

    /**
     * Starts from extraJson parsed as an object, or an empty one, and writes the standard fields
     * over it. Returns false if extraJson is malformed or not a JSON object. addTime,
     * lastUpdateTime and permanent must be non-null, since they are unboxed outside the caught
     * exceptions.
     */
    public final boolean toJson(JsonObject o) {
        try {
            String jsonStr = this.extraJson;
            JsonObject extraObj = jsonStr == null ? new JsonObject() : JsonParser.parseReader(new StringReader(jsonStr)).getAsJsonObject();
            // The entry is added to o before its fields are filled, so a false result from
            // writeExtras still leaves the entry in o.
            o.add(this.guid, extraObj);
            extraObj.addProperty("type", typeName());
            extraObj.addProperty("name", this.name);
            long addTime = this.addTime;
            char[] hexDigits = CommonUtils.ID_CHARS;
            // Milliseconds become whole seconds by integer division, for example 12345 becomes 12.
            extraObj.addProperty("addtime", addTime / 1000L);
            extraObj.addProperty("lastupdatetime", this.lastUpdateTime / 1000L);
            extraObj.addProperty("permanent", this.permanent.booleanValue() ? 1 : 0);
            String comment = this.comment;
            if (comment != null) {
                extraObj.addProperty("comment", comment);
            }
            return writeExtras(extraObj);
        } catch (IllegalStateException | JsonParseException e) {
            return false;
        }
    }

    public abstract boolean writeExtras(JsonObject extras);

    public abstract boolean readExtras(JsonArray array);

    public abstract void bindView(FilteredImageView imageView, BitmapSource bitmapSource);

    /**
     * Clears the drawable, color filter and background first, so a reused view keeps nothing from
     * an earlier node before the subclass binds its own icon.
     */
    public final void applyIcon(FilteredImageView imageView, BitmapSource bitmapSource) {
        imageView.setImageDrawable(null);
        imageView.setDefaultColorFilterFromAttr(0);
        ViewUtils.setBackgroundCompat(imageView, null);
        bindView(imageView, bitmapSource);
    }
}
