/*
 * Writes one bookmark element row from values captured when the task is built and returns the row
 * id. It inserts when there is no row id yet and updates that row otherwise. Both paths reuse
 * prepared statements owned by the store and mark the store changed. An insert also records the
 * new id on the node and registers the node in the store's id and guid caches.
 */
package app.bookmark;

import java.util.LinkedList;
import java.util.concurrent.Callable;

import dialog.ObjectWrapper;

public final class ElementSaveTask implements Callable {

    /**
     * Null means the element has no row yet, so call inserts; a non-null value selects the update
     * path and names the row that is rewritten.
     */
    public final Long id;
    public final String type, guid, name, url, comment;
    public final Integer color;
    public final Long addTime, lastUpdateTime, parentId;
    public final Boolean permanent;
    /**
     * Child ids are kept as a list here and flattened into one string by joinIds when bound.
     */
    public final LinkedList children;
    public final String extraJson;
    public final BookmarkDatabase store;
    /**
     * The in-memory node that receives the row id after an insert and is cached under that id and
     * under its guid.
     */
    public final BookmarkNode node;

    public ElementSaveTask(BookmarkDatabase store, Long id, String type, String guid, String name,
                    String url, String comment, Integer color, Long addTime, Long lastUpdateTime,
                    Boolean permanent, Long parentId, LinkedList children, String extraJson,
                    BookmarkNode node) {
        this.store = store;
        this.id = id;
        this.type = type;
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
        this.node = node;
    }

    @Override
    public final Object call() {
        Long newId;
        if (id == null) {
            {
                final ObjectWrapper statement = new ObjectWrapper(store.insertElementStatement);
                // The bind order must match the column order of the prepared statement: 12 values
                // from type through extraJson. The child list is stored as a single string built
                // by joinIds.
                statement.bindString2(type);
                statement.bindString2(guid);
                statement.bindString2(name);
                statement.bindString2(url);
                statement.bindString2(comment);
                statement.bindInt(color);
                statement.bindLong2(addTime);
                statement.bindLong2(lastUpdateTime);
                statement.bindBoolean(permanent);
                statement.bindLong2(parentId);
                statement.bindString2(BookmarkDatabase.joinIds(children));
                statement.bindString2(extraJson);
                newId = statement.executeInsert2();
                // Set here on the queue, so a task queued after the save reads the new id.
                node.rowId = newId;
                // Both caches then point at this same node object, so later lookups by id or guid
                // return it instead of building a new node from the row.
                store.idCache.put2(newId, node);
                store.guidCache.put2(guid, node);
            }


        } else {
            {
                final ObjectWrapper statement = new ObjectWrapper(store.updateElementStatement);
                // Same twelve values in the same order as the insert, so both statements share one
                // column layout.
                statement.bindString2(type);
                statement.bindString2(guid);
                statement.bindString2(name);
                statement.bindString2(url);
                statement.bindString2(comment);
                statement.bindInt(color);
                statement.bindLong2(addTime);
                statement.bindLong2(lastUpdateTime);
                statement.bindBoolean(permanent);
                statement.bindLong2(parentId);
                statement.bindString2(BookmarkDatabase.joinIds(children));
                statement.bindString2(extraJson);
                // The row id is bound last, after the twelve column values, as the statement's
                // thirteenth parameter.
                statement.bindLong2(id);
                statement.execute2();
            }

            newId = id;
        }
        // Set on both paths, so every insert or update marks the store changed.
        store.setChanged(true);
        return newId;
    }
}
