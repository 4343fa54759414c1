/*
 * Runs one lookup against the bookmark elements table as a Callable, and mode picks which one: the
 * first group or label whose name matches a LIKE pattern, one node by guid, or all items with an
 * exact URL. Each cursor is wrapped, read into nodes by readElements and closed before the result
 * returns.
 */
package app.bookmark;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import dialog.ObjectWrapper;

public final class ElementQueryTask implements Callable {

    /**
     * 0 looks up a group by name, 1 a label by name, 2 a node by guid, and any other value lists
     * items by URL.
     */
    public final int mode;
    public final BookmarkDatabase store;
    public final String argument;

    public ElementQueryTask(final BookmarkDatabase store, final String argument, int mode) {
        this.mode = mode;
        this.store = store;
        this.argument = argument;
    }

    @Override
    public final Object call() {
        final String key;
        ObjectWrapper cursor;
        switch (mode) {
            case 0: {
                key = argument;
                BookmarkGroup result1 = null;
                // A null or empty name skips the query and returns null. The name goes to LIKE
                // unchanged, so % and _ inside it act as wildcards.
                if (key != null && key.length() != 0) {
                    cursor = new ObjectWrapper(store.db.query("elements",
                            BookmarkDatabase.ELEMENT_COLUMNS, "type=? AND name LIKE ?",
                            new String[]{"group", key}, null, null, null));
                    final ArrayList groups = store.readElements(cursor);
                    cursor.close2();
                    final int count = groups.size();
                    // When several groups match, the first row the cursor returns wins; SQLite
                    // gives no fixed order without ORDER BY.
                    if (groups.size() != 0) {
                        result1 = (BookmarkGroup) groups.get(0);
                    }
                }
                return result1;
            }
            case 1: {
                key = argument;
                LabelElement label = null;
                if (key != null && key.length() != 0) {
                    cursor = new ObjectWrapper(store.db.query("elements",
                            BookmarkDatabase.ELEMENT_COLUMNS, "type=? AND name LIKE ?",
                            new String[]{"label", key}, null, null, null));
                    final ArrayList labels = store.readElements(cursor);
                    cursor.close2();
                    final int count = labels.size();
                    if (labels.size() != 0) {
                        label = (LabelElement) labels.get(0);
                    }
                }
                return label;
            }
            case 2: {
                final BookmarkNode result2;
                // These two guids never reach the database: each yields a new PseudoLabelItem, 0
                // for the first and 1 for the second.
                if ("{A92EE00C-1090-4902-823C-6B157A87FE17}".equals(argument)) {
                    result2 = new PseudoLabelItem(0);
                } else if ("{451F7E52-9303-4E50-A5F3-9417E98E8AD0}".equals(argument)) {
                    result2 = new PseudoLabelItem(1);
                } else {
                    result2 = store.findByGuid(argument);
                }

                return result2;
            }
            default: {
                final String key1 = argument;
                // The URL must match exactly. A null or empty argument returns an empty list, so
                // callers can iterate the result without a null check.
                if (key1 != null && key1.length() != 0) {
                    final ObjectWrapper cursor1 = new ObjectWrapper(store.db.query("elements",
                            BookmarkDatabase.ELEMENT_COLUMNS, "type=? AND url=?",
                            new String[]{"item", key1}, null, null, null));
                    final ArrayList itemList = store.readElements(cursor1);
                    cursor1.close2();
                    return BookmarkDatabase.castToItems(itemList);
                } else {
                    return new ArrayList();
                }
            }
        }
    }
}
