package cache;

/**
 * Holds the blocked-host pattern. The tree carries no host list, so the pattern starts empty and
 * blocks nothing until hosts are added.
 */
public final class CacheEntryStore
{
    public final HostPattern pattern = new HostPattern();
}
