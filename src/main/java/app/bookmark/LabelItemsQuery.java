/*
 * Reads label relations as a Callable on the database queue. Mode 0 returns the label's parent
 * group; any other mode lists the distinct BookmarkItems linked to the label through label_item
 * rows.
 */
package app.bookmark;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public final class LabelItemsQuery implements Callable {

    public final int mode;
    public final BookmarkDatabase store;
    public final LabelElement label;

    public LabelItemsQuery(final BookmarkDatabase store, final LabelElement label, int mode) {
        this.mode = mode;
        this.store = store;
        this.label = label;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0: {
                final Long parentId = label.parentId;
                // A label with no parentId yields null without a lookup.
                return parentId != null ? (BookmarkGroup) store.findById(parentId) : null;
            }
            default:
                // label.rowId must be set, since its string form is the query argument.
                Cursor c = store.db.query("label_item", BookmarkDatabase.LABEL_ITEM_COLUMNS, "label=?",
                        new String[]{label.rowId.toString()}, null, null, null);
                final HashMap items = new HashMap(c.getCount());
                while (c.moveToNext()) {
                    Long itemId = null;
                    try {
                        itemId = c.getLong(c.getColumnIndex("item"));
                    } catch (final Exception e) {
                    }
                    // Skips rows whose item column cannot be read, repeats of an item already
                    // seen, and ids that findById returns null for. The HashMap keeps one entry
                    // per id, so the returned list has no fixed order.
                    if (itemId == null || items.containsKey(itemId)) {
                        continue;
                    }
                    final BookmarkItem item = (BookmarkItem) store.findById(itemId);
                    if (item == null) {
                        continue;
                    }
                    items.put(itemId, item);
                }
                c.close();
                return new ArrayList(items.values());
        }
    }
}
