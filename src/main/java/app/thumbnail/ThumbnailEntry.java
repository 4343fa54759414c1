/*
 * Represents one thumbnail row and reads its image blob from the shared cache's database only when
 * first asked.
 */
package app.thumbnail;

import android.database.Cursor;
import android.graphics.Bitmap;

import app.util2.CommonUtils;

public final class ThumbnailEntry {

    public final String url;

    public Long rowId;

    public boolean loaded = false;

    public Bitmap thumbnail;

    public ThumbnailEntry(Long rowId, String url, Long updateTime) {
        this.rowId = rowId;
        this.url = url;
        this.thumbnail = null;
    }

    // Loads the thumbnail from the database once and keeps the result.
    public final Bitmap getThumbnail() {
        // loaded is set even when no row exists or decoding fails, so a failed load keeps
        // returning null without another query. A null rowId never queries.
        if (!this.loaded && this.rowId != null) {
            ThumbnailCache cache = CacheHolder.cache;
            Cursor c = cache.db.query("elements", new String[]{"thumbnail_for_most_visited"}, "_id=?", new String[]{String.valueOf(this.rowId)}, null, null, null);
            this.thumbnail = null;
            if (c.moveToNext()) {
                try {
                    this.thumbnail = CommonUtils.decodeBitmap(c.getBlob(0));
                } catch (Exception e) {
                }
            }
            this.loaded = true;
            c.close();
        }
        return this.thumbnail;
    }
}
