package cache;

/**
 * The ad-block filter of the page client (TabWebViewClient.getCachedResponse).
 */
public abstract class CacheHolder
{
    public static final CacheManager instance = new CacheManager();
}
