package app.feed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import app.cache.BitmapSource;
import app.util2.AppUtils;

/**
 * Icons of the news sources and their entries, shared by all sources: a memory cache in front of
 * PNG files in cacheReadDir, each named by its url's hash as IconLoadTask writes them. Callers
 * lock this object while they read or write the caches.
 */
public final class IconCache {
    public final BitmapSource cache = new BitmapSource(64);
    public final File cacheReadDir = new File(AppUtils.context.getCacheDir(), "feed-icons");

    public IconCache() {
        cacheReadDir.mkdirs();
    }

    /**
     * The icon from memory, else from its file (then kept in memory too), else null.
     */
    public final synchronized Bitmap getCachedBitmap(String url) {
        Bitmap bitmap = cache.get(url);
        if (bitmap == null) {
            File file = new File(cacheReadDir, String.format("%8x", Integer.valueOf(url.hashCode())));
            bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
            if (bitmap != null) {
                cache.put(url, bitmap);
            }
        }
        return bitmap;
    }
}
