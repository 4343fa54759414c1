package app.util2;

/**
 * Holds the queue that download starts use to work out the file name off the main thread.
 */
public abstract class TaskQueueHolder {
    public static final TaskQueue instance = new TaskQueue(7);
}
