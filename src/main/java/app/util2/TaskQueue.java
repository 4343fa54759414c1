package app.util2;

import app.ui.compat.ActivityRegistry;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A serial queue: tasks run one at a time, in the order they were given, on one background
 * thread of the queue's own. Each store keeps one, so its database is touched from one thread
 * only.
 */
public class TaskQueue implements ThreadFactory {
    public volatile Thread worker;
    public final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), this);

    /**
     * Every caller passes 7; the number selects nothing here.
     */
    public TaskQueue(int kind) {
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        // A daemon thread, so an idle queue does not keep the process alive.
        Thread thread = new Thread(runnable, "TaskQueue");
        thread.setDaemon(true);
        this.worker = thread;
        return thread;
    }

    /**
     * Runs on the worker just before each queued task. ExitTask takes the shared legal state here.
     */
    public void begin() {
    }

    /**
     * Runs on the worker after each queued task, also when it threw.
     */
    public void end() {
    }

    /**
     * A task given from the worker itself runs at once, inside the running task: it would otherwise
     * wait behind the task that waits for it. Callers on the worker (bookmark import) rely on
     * reading the result right after the call.
     */
    public final void post(final Runnable runnable) {
        if (Thread.currentThread() == this.worker) {
            runnable.run();
            return;
        }
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                begin();
                try {
                    runnable.run();
                } catch (Exception e) {
                    // A failing task is dropped; the queue goes on with the next one.
                } finally {
                    end();
                }
            }
        });
    }

    /**
     * The returned future gets the callable's result, or null when the callable threw.
     */
    public final ActivityRegistry submit(final Callable callable) {
        final ActivityRegistry result = new ActivityRegistry(11);
        post(new Runnable() {
            @Override
            public void run() {
                Object value = null;
                try {
                    value = callable.call();
                } catch (Exception e) {
                }
                result.deliver(value);
            }
        });
        return result;
    }
}
