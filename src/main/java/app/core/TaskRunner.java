/*
 * Tells whether the current thread is the main looper's thread. Its constructor also creates a
 * four-thread pool that uses a HistoryEntry as its thread factory.
 */
package app.core;

import android.os.Looper;

import app.base.BaseComponent;

import java.util.concurrent.Executors;

public final class TaskRunner extends BaseComponent {
    public Object payload;

    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public TaskRunner() {
        // The pool is created but not kept.
        Executors.newFixedThreadPool(4, new HistoryEntry());
    }
}
