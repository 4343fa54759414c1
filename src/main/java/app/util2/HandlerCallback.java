package app.util2;

import app.ui.compat.RunnableDispatcher;
import tasks.TaskQueue;

/**
 * receive() never calls handle() inline. It enqueues a dispatcher for the result on the given
 * queue.
 */
public abstract class HandlerCallback extends ResultCallback {

    public final TaskQueue queue;

    public HandlerCallback(TaskQueue taskQueue) {
        this.queue = taskQueue;
    }

    public abstract void handle(Object obj);

    @Override // app.util2.ResultCallback
    public final void receive(Object obj) {
        this.queue.enqueue(new RunnableDispatcher(this, 11, obj));
    }
}
