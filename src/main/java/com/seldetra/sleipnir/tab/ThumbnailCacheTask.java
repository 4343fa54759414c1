package com.seldetra.sleipnir.tab;

import app.thumbnail.ThumbnailCache;

/**
 * Runs on the thumbnail cache's worker. Kind 0 (clearing the cache from the settings) deletes
 * every stored thumbnail and forgets the entries already read.
 */
public final class ThumbnailCacheTask implements Runnable {
    public final ThumbnailCache cache;
    public final int kind;

    public ThumbnailCacheTask(ThumbnailCache cache, int kind) {
        this.cache = cache;
        this.kind = kind;
    }

    @Override
    public final void run() {
        cache.byId.reset();
        cache.byUrl.reset();
        if (cache.db != null) {
            cache.db.delete("elements", null, null);
        }
    }
}
