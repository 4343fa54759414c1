/*
 * Holds a single static ThumbnailCache, built when this class first initializes.
 */
package app.thumbnail;

public abstract class CacheHolder {

    public static final ThumbnailCache cache = new ThumbnailCache();
}
