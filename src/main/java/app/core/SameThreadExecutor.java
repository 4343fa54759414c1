/*
 * Executor that runs each command synchronously on the calling thread; execute never reads
 * priority.
 */
package app.core;

import java.util.concurrent.Executor;

public final class SameThreadExecutor implements Executor {
    public final int priority;

    public SameThreadExecutor(int priority) {
        this.priority = priority;
    }

    @Override
    public final void execute(Runnable command) {
        command.run();
    }
}
