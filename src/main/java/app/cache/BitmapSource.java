package app.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of loaded icons keyed by URL, holding at most maxSize bitmaps. Lists read it with
 * get(url) and icon loaders store into it with put(url, bitmap).
 */
public final class BitmapSource extends LruCache<String, Bitmap> {
    public BitmapSource(int maxSize) {
        super(maxSize);
    }
}
