package cache;

/**
 * Ad-block state: the blocked-host store (also the lock around matching) and the number of
 * requests blocked in this process.
 */
public final class CacheManager
{
    public final CacheEntryStore store = new CacheEntryStore();
    public long blockedCount;
}
