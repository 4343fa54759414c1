/*
 * Holds one process-wide CommonThreadPoolExecutor shared through a static field.
 */
package app.util2;

public abstract class CommonExecutorHolder {
    public static final CommonThreadPoolExecutor EXECUTOR = new CommonThreadPoolExecutor();
}
