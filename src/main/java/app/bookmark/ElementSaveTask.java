package app.bookmark;

import java.util.LinkedList;
import java.util.concurrent.Callable;

import dialog.ObjectWrapper;

/**
 * Inserts a row when id is null and otherwise updates the row with that id. It returns the row id
 * and marks the store changed in both cases.
 */
public final class ElementSaveTask implements Callable {

    public final Long id;
    public final String name, guid, parentGuid, comment, url;
    public final Integer type;
    public final Long addTime, lastUpdateTime, lastSyncTime;
    public final Boolean permanent;
    public final LinkedList children;
    public final String extraJson;
    public final BookmarkDatabase store;
    public final BookmarkNode node;

    public ElementSaveTask(BookmarkDatabase store, Long id, String name, String guid, String parentGuid,
                    String comment, String url, Integer type, Long addTime, Long lastUpdateTime,
                    Boolean permanent, Long lastSyncTime, LinkedList children, String extraJson,
                    BookmarkNode node) {
        this.store = store;
        this.id = id;
        this.name = name;
        this.guid = guid;
        this.parentGuid = parentGuid;
        this.comment = comment;
        this.url = url;
        this.type = type;
        this.addTime = addTime;
        this.lastUpdateTime = lastUpdateTime;
        this.permanent = permanent;
        this.lastSyncTime = lastSyncTime;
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
                // from name through extraJson. The child list is stored as a single string built
                // by joinIds.
                statement.bindString2(name);
                statement.bindString2(guid);
                statement.bindString2(parentGuid);
                statement.bindString2(comment);
                statement.bindString2(url);
                statement.bindInt(type);
                statement.bindLong2(addTime);
                statement.bindLong2(lastUpdateTime);
                statement.bindBoolean(permanent);
                statement.bindLong2(lastSyncTime);
                statement.bindString2(BookmarkDatabase.joinIds(children));
                statement.bindString2(extraJson);
                newId = statement.executeInsert2();
                // Set here on the queue, so a task queued after the save reads the new id.
                node.rowId = newId;
                // The id and GUID caches are filled only on insert. The update path relies on the
                // node already being cached.
                store.idCache.put2(newId, node);
                store.guidCache.put2(guid, node);
            }


        } else {
            {
                final ObjectWrapper statement = new ObjectWrapper(store.updateElementStatement);
                statement.bindString2(name);
                statement.bindString2(guid);
                statement.bindString2(parentGuid);
                statement.bindString2(comment);
                statement.bindString2(url);
                statement.bindInt(type);
                statement.bindLong2(addTime);
                statement.bindLong2(lastUpdateTime);
                statement.bindBoolean(permanent);
                statement.bindLong2(lastSyncTime);
                statement.bindString2(BookmarkDatabase.joinIds(children));
                statement.bindString2(extraJson);
                // The 13th parameter is the WHERE id for the update.
                statement.bindLong2(id);
                statement.execute2();
            }

            newId = id;
        }
        store.setChanged(true);
        return newId;
    }
}
