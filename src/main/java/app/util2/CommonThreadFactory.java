/*
 * Creates pool threads named "CommonThreadPoolExecutor #n", where n counts up from 1 for each
 * factory instance through an atomic counter, so threads created at the same time get different
 * numbers.
 */
package app.util2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class CommonThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCount = new AtomicInteger(1);

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "CommonThreadPoolExecutor #" + this.threadCount.getAndIncrement());
    }
}
