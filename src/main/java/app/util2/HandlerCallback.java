package app.util2;

import app.ui.compat.RunnableDispatcher;

/**
 * receive() hands the result to handle() on the given queue's thread, through a dispatcher; on that
 * thread itself the queue runs it at once.
 */
public abstract class HandlerCallback extends ResultCallback {

    public final TaskQueue queue;

    public HandlerCallback(TaskQueue taskQueue) {
        this.queue = taskQueue;
    }

    public abstract void handle(Object obj);

    @Override // app.util2.ResultCallback
    public final void receive(Object obj) {
        this.queue.post(new RunnableDispatcher(this, 11, obj));
    }
}
