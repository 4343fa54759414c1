/*
 * Answers whole-store questions as a Callable on the bookmark store, with mode choosing the
 * question. It can list labels or items, return built-in folders, groups or labels found by fixed
 * guids, read the changed flag, or export every element as JSON. call dispatches on mode, and
 * queryTree and queryElements switch on the same mode again, so each helper only sees the modes
 * call routes to it. The export first walks every element into an Items object, then writes the
 * trees under the fixed folder and group roots.
 */
package app.bookmark;

import com.seldetra.sleipnir.R;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

import dialog.ObjectWrapper;
import app.util2.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class ElementsQuery implements Callable {

    /**
     * Routing in call: 0, 3 and 4 list elements, 1 exports, 2 reads the changed flag, 5 to 7
     * return a fixed folder, 8 a fixed group, and 9 or any other value a fixed label.
     */
    public final int mode;
    public final BookmarkDatabase store;

    public ElementsQuery(final BookmarkDatabase store, int mode) {
        this.mode = mode;
        this.store = store;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0:
                return queryElements();
            case 1:
                return exportJson();
            case 2:
                return store.changed;
            case 3:
                return queryElements();
            case 4:
                return queryElements();
            case 5:
                return queryTree();
            case 6:
                return queryTree();
            case 7:
                return queryTree();
            case 8: {
                // Returns null when no element has this guid; the cast fails only if the guid
                // belongs to another node type.
                return (BookmarkGroup) store.findByGuid("{00000000-0000-0000-2000-000000000001}");
            }
            case 9: {
                return (LabelElement) store.findByGuid("{00000000-0000-0000-3000-000000000002}");
            }
            default:
                return (LabelElement) store.findByGuid("{00000000-0000-0000-3000-000000000001}");
        }
    }

    public final BookmarkFolder queryTree() {
        // Reached only for modes 5, 6 and 7; mode 7 takes the default branch.
        switch (mode) {
            case 5: {
                return (BookmarkFolder) store.findByGuid("{00000000-0000-0000-1000-000000000001}");
            }
            case 6: {
                return (BookmarkFolder) store.findByGuid("{00000000-0000-0000-1000-000000000003}");
            }
            default:
                return (BookmarkFolder) store.findByGuid("{00000000-0000-0000-1000-000000000004}");
        }
    }

    public final ArrayList queryElements() {
        Cursor cursor;
        switch (mode) {
            case 0: {
                // Only labels with permanent=0, so the built-in labels are left out.
                cursor = store.db.query("elements", BookmarkDatabase.ELEMENT_COLUMNS,
                        "type=? AND permanent=0", new String[]{"label"}, null, null, null);
                final ObjectWrapper wrapper = new ObjectWrapper(cursor);
                final ArrayList labels = store.readElements(wrapper);
                wrapper.close2();
                final int size = labels.size();
                // Copies into a new list of the same size, casting each node to LabelElement; a
                // row that is not a label would throw ClassCastException here.
                final ArrayList result = new ArrayList(size);

                final Iterator iterator = labels.iterator();
                while (iterator.hasNext()) {
                    final BookmarkNode label = (BookmarkNode) iterator.next();
                    result.add((LabelElement) label);
                }
                return result;
            }
            case 3: {
                cursor = store.db.query("elements", BookmarkDatabase.ELEMENT_COLUMNS, "type=?",
                        new String[]{"item"}, null, null, null);
                final ObjectWrapper wrapper = new ObjectWrapper(cursor);
                final ArrayList list = store.readElements(wrapper);
                wrapper.close2();
                return BookmarkDatabase.castToItems(list);
            }
            // Mode 4 lands here. Both fixed labels must exist with row ids, because their ids are
            // read without a null check. For example, an item linked only to the favorites label
            // stays in the result, while one linked to favorites and to a user label is dropped.
            default: {
                // Items carrying no label other than the work tray or the favorites label
                final Long workTrayId = store.findByGuid("{00000000-0000-0000-3000-000000000002}").rowId;
                final Long favId = store.findByGuid("{00000000-0000-0000-3000-000000000001}").rowId;
                cursor = store.db.query("elements", BookmarkDatabase.ELEMENT_COLUMNS, "type=? AND _id NOT IN " +
                                "(SELECT item FROM label_item WHERE label NOT IN (?,?))",
                        new String[]{"item", workTrayId.toString(), favId.toString()}, null, null,
                        null);
                final ObjectWrapper wrapper = new ObjectWrapper(cursor);
                final ArrayList list = store.readElements(wrapper);
                wrapper.close2();
                return BookmarkDatabase.castToItems(list);
            }
        }
    }

    /**
     * Returns null on any failure: a JsonParseException, a node whose toJson returns false, a missing
     * root, or a tree that fails to serialize. Callers never get a partial document.
     */
    private Object exportJson() {
        try {
            final JsonObject root = new JsonObject();

            final JsonObject meta = new JsonObject();
            root.add("META", meta);
            // META describes the document: format level 3, the client name taken from resources,
            // and a CHECK_REF list holding label.
            meta.addProperty("API_VERSION", 3);
            meta.addProperty("CLIENT", AppUtils.context.getString(R.string.export_client_name));
            final JsonArray extraChecks = new JsonArray();
            extraChecks.add(new JsonPrimitive("label"));
            meta.add("CHECK_REF", extraChecks);

            final JsonObject items = new JsonObject();
            root.add("Items", items);
            // Every element writes itself into Items through toJson, and a single failure ends the
            // export.
            Iterator iterator = BookmarkDatabase.queryAll(store).iterator();
            while (iterator.hasNext()) {
                BookmarkNode bookmarkElement = (BookmarkNode) iterator.next();
                if (!bookmarkElement.toJson(items)) {
                    return null;
                }
            }
            final JsonObject treeStructures = new JsonObject();
            root.add("TreeStructures", treeStructures);
            final BookmarkFolder labelTree = (BookmarkFolder) store.findByGuid("{00000000-0000-0000-1000-000000000001}");
            final BookmarkGroup grouped = (BookmarkGroup) store.findByGuid("{00000000-0000-0000-2000-000000000001}");
            // TreeStructures is filled first by the folder root and then by the group root, so
            // both roots must exist and both must succeed.
            return labelTree == null || grouped == null || !labelTree.matchesChildren
                    (treeStructures) || !grouped.matchesChildren(treeStructures) ? null : root;
        } catch (JsonParseException e) {
            return null;
        }
    }
}
