/*
 * A ResultCallback whose behaviour depends on kind, which the constructor used sets. Kinds 0 and 2
 * receive a Bookmark and call its iconRequest. They attach a TaskResultHandler with code 9 or 13
 * that keeps this updater. Kind 1 receives a new element id and stores it on the Element. It posts
 * a RunnableDispatcher for the id, then one PatternWriteRunnable per string in each of two lists,
 * flag 0 for items and flag 1 for names. The three fields are typed loosely because each kind
 * stores different types in them.
 */
package app.bookmarks;

import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;

import java.io.Serializable;
import java.util.ArrayList;

import app.aboutblank.TaskResultHandler;
import app.cache.BitmapSource;
import app.elements.DatabaseHolder;
import app.elements.Element;
import app.elements.PatternWriteRunnable;
import app.elements.ScriptDatabase;
import app.settings.AppNavigator;
import app.ui.compat.RunnableDispatcher;
import app.util2.ResultCallback;

/**
 * Result callback shared by several lists: kinds 0 and 2 load a bookmark's icon,
 * kind 1 stores a new element id and queues the writes for its two name lists.
 */
public final class BookmarkUpdater extends ResultCallback {
    public final int kind;
    public final Object owner; // BitmapSource | Element | TextView
    public final Object items; // FilteredImageView | ArrayList | FilteredImageView
    public final Serializable names; // url | ArrayList | url

    /**
     * The kind-0 constructor used by Bookmark.showIcon. It keeps the view, URL and bitmap source
     * for when the icon result arrives.
     */
    public BookmarkUpdater(FilteredImageView view, String url, BitmapSource source) {
        this.kind = 0;
        this.items = view;
        this.names = url;
        this.owner = source;
    }

    @Override
    public final void receive(Object object) {
        switch (this.kind) {
            case 0:
                this.refreshIcon((Bookmark) object);
                return;
            case 1: {
                // For kind 1 the result must be the Long row id of the newly stored element.
                Long n = (Long) object;
                Element element = (Element) this.owner;
                element.elementId = n;
                ScriptDatabase database = DatabaseHolder.database;
                // Posted on the same taskQueue ahead of every pattern write for this element.
                database.taskQueue.post(new RunnableDispatcher(database, 29, n));
                // Each string in items is written with flag 0.
                for (String name : (ArrayList<String>) this.items) {
                    ScriptDatabase db = DatabaseHolder.database;
                    db.taskQueue.post(new PatternWriteRunnable(db, element.elementId, name, 0));
                }
                // Each string in names is written with flag 1.
                for (String name : (ArrayList<String>) this.names) {
                    ScriptDatabase db = DatabaseHolder.database;
                    db.taskQueue.post(new PatternWriteRunnable(db, element.elementId, name, 1));
                }
                return;
            }
            default:
                this.refreshIcon((Bookmark) object);
                return;
        }
    }

    /**
     * Reached only for kinds 0 and 2, because receive handles kind 1 itself. A null bookmark ends
     * without any icon request.
     */
    public final void refreshIcon(Bookmark bookmark) {
        switch (this.kind) {
            case 0:
                if (bookmark != null) {
                    bookmark.iconRequest().then(new TaskResultHandler(9, this));
                }
                return;
            default:
                if (bookmark != null) {
                    bookmark.iconRequest().then(new TaskResultHandler(13, this));
                }
                return;
        }
    }

    public BookmarkUpdater(final Element owner, final ArrayList items, final ArrayList names) {
        this.kind = 1;
        this.owner = owner;
        this.items = items;
        this.names = names;
    }

    /**
     * The parameters are stored crosswise: the URL string goes into names and the image view into
     * items. This gives kind 2 the same field layout as kind 0.
     */
    public BookmarkUpdater(final TextView owner, final String items, final FilteredImageView names) {
        this.kind = 2;
        this.owner = owner;
        this.names = items;
        this.items = names;
    }
}
