/*
 * A Callable for URL-keyed lookups on ElementStore. call sends kinds 0 and 2 to queryFavicon and
 * kinds 1 and 3 to queryBookmark. Kind 0 decodes the favicon stored for the exact URL. Kind 2
 * loads a bookmark through loadFavicon and waits for that bookmark's iconRequest, or for a nested
 * kind-0 query when none is found. Kind 1 tries the entriesByUrl cache before querying elements by
 * exact URL. Kind 3 treats the URL as a GLOB pattern.
 */
package app.bookmarks;

import android.database.Cursor;
import android.graphics.Bitmap;

import java.util.concurrent.Callable;

import app.util2.CommonUtils;
import dialog.ObjectWrapper;

/**
 * URL-keyed lookups run on {@link ElementStore}'s executor: kinds 0 and 2 return a
 * favicon, kinds 1 and 3 return a bookmark.
 */
public final class IconQuery implements Callable {
    public final int kind;
    public final String url;
    public final ElementStore db;

    public IconQuery(ElementStore db, String url, int kind) {
        this.kind = kind;
        this.db = db;
        this.url = url;
    }

    public final Bookmark queryBookmark() {
        final String url = this.url;
        final ElementStore db = this.db;
        switch (this.kind) {
            case 1: {
                // A cache hit returns without touching the database.
                Bookmark bookmark = (Bookmark) db.entriesByUrl.get2(url);
                if (bookmark == null) {
                    // A cache miss queries the elements table for the exact URL. The result is not
                    // added to entriesByUrl here.
                    final ObjectWrapper objectWrapper = new ObjectWrapper(db.database.query("elements", ElementStore.ELEMENT_COLUMNS, "url=?", new String[]{url}, null, null, null));
                    final Bookmark[] array = ElementStore.readEntries(db, objectWrapper);
                    objectWrapper.close2();
                    // Several rows with the same URL yield only the first.
                    bookmark = array.length != 0 ? array[0] : null;
                }
                return bookmark;
            }
            default: {
                // Most recently visited matching entry that has a favicon.
                final ObjectWrapper objectWrapper2 = new ObjectWrapper(db.database.query(ElementStore.JOIN_TABLE, ElementStore.ELEMENT_COLUMNS, "url GLOB ? AND fav_icon NOTNULL", new String[]{url}, null, null, "visit_time DESC", "1"));
                final Bookmark[] array2 = ElementStore.readEntries(db, objectWrapper2);
                objectWrapper2.close2();
                return array2.length != 0 ? array2[0] : null;
            }
        }
    }

    public final Bitmap queryFavicon() {
        final String url = this.url;
        final ElementStore db = this.db;
        switch (this.kind) {
            case 0: {
                final Cursor query = db.database.query("favicon", ElementStore.FAVICON_COLUMNS, "fav_url=?", new String[]{url}, null, null, null);
                Bitmap bitmap = null;
                if (query.moveToNext()) {
                    try {
                        bitmap = CommonUtils.decodeBitmap(query.getBlob(0));
                    } catch (Exception ex) {
                    }
                }
                query.close();
                return bitmap;
            }
            default: {
                // Both get calls block this thread until their futures finish.
                Bookmark bookmark = (Bookmark) db.loadFavicon(url).get();
                // Either future yields a Bitmap: the bookmark's own icon request, or a kind-0
                // query for the exact URL.
                return (Bitmap) (bookmark == null ? db.tasks.submit(new IconQuery(db, url, 0)) : bookmark.iconRequest()).get();
            }
        }
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return this.queryFavicon();
            case 1:
                return this.queryBookmark();
            case 2:
                return this.queryFavicon();
            default:
                return this.queryBookmark();
        }
    }
}
