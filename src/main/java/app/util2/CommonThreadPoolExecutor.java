/*
 * Runs Callables on a thread pool that keeps three core threads and adds more threads without
 * limit, because a SynchronousQueue holds no waiting tasks. Extra idle threads end after five
 * seconds. submitTask gives the callable and a fresh ActivityRegistry to a TaskRunnable and
 * returns that registry to the caller.
 */
package app.util2;

import app.ui.compat.ActivityRegistry;
import font.TaskRunnable;

import java.util.concurrent.Callable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CommonThreadPoolExecutor  extends ThreadPoolExecutor {
    public static final int NONE = 0;

    public CommonThreadPoolExecutor() {
        super(3, Integer.MAX_VALUE, 5L, TimeUnit.SECONDS, new SynchronousQueue(), new CommonThreadFactory());
    }

    public final ActivityRegistry submitTask(Callable callable) {
        ActivityRegistry activityRegistry = new ActivityRegistry(11);
        execute(new TaskRunnable(this, activityRegistry, callable, 3));
        return activityRegistry;
    }
}
