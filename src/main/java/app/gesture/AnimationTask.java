package app.gesture;

import anim.AnimUtils;
import app.bookmark.DispatchTask;
import app.util2.ResultCallback;

/**
 * Queued on the manager's task queue behind the matching of the same event, then handed to the
 * main thread as DispatchTask 21 + kind: 0 shows the active gesture's indicator, 1 runs the active
 * gesture, 2 runs an active locked gesture. callback gets whether one was found.
 */
public final class AnimationTask implements Runnable {
    public final GestureManager manager;
    public final ResultCallback callback;
    public final int kind;

    public AnimationTask(GestureManager manager, ResultCallback callback, int kind) {
        this.manager = manager;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AnimUtils.post(new DispatchTask(21 + kind, this));
    }
}
