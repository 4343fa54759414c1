/*
 * Delivers a result to handle on the main thread. On that thread handle runs synchronously inside
 * receive. From any other thread it is wrapped in a RunnableDispatcher and posted with zero delay,
 * so it runs later.
 */
package app.util2;

import anim.AnimUtils;
import app.ui.compat.RunnableDispatcher;

public abstract class ThreadSafeCallback extends ResultCallback {
    public abstract void handle(Object obj);

    @Override // app.util2.ResultCallback
    public final void receive(Object obj) {
        if (AnimUtils.mainThread == Thread.currentThread()) {
            handle(obj);
        } else {
            AnimUtils.postDelayed(new RunnableDispatcher(this, 12, obj), 0);
        }
    }
}
