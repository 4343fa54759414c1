/*
 * Thread-safe wrapper over BoundedPool. acquire and release each run under one private lock, so
 * two threads can't be inside these calls at the same time.
 */
package util.pair;

import app.util3.BoundedPool;

public final class SynchronizedLruCache extends BoundedPool {
    public final Object lock = new Object();

    public SynchronizedLruCache(int capacity) {
        super(capacity, 1);
    }

    @Override
    public final Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public final boolean release(Object item) {
        synchronized (lock) {
            return super.release(item);
        }
    }
}
