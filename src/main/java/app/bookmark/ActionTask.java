package app.bookmark;

/**
 * An empty task on the sync queue: it runs its Runnable on the UI thread once the syncs queued
 * before it are done.
 */
public final class ActionTask extends SyncTask2 {

    public final Runnable runnable;

    public ActionTask(Runnable runnable) {
        super(0);
        this.runnable = runnable;
    }

    @Override
    public final void execute() {
    }

    @Override
    public final void prepare() {
        this.runnable.run();
    }

    @Override
    public final void setStatus(String message) {
    }
}
