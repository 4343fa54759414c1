package app.bookmark;

/**
 * A bookmark sync. 0: the automatic sync when the app comes back (androidx.emoji2.text.BackgroundRunnable 2);
 * 1: from a menu, then the callback runs; 2: manual sync from the account pane; 3: the sync chosen
 * in the login dialog, then the dialog's onComplete runs.
 */
public final class SyncTask extends BookmarkSyncTask {
    public final int type;
    public final Object owner;

    public SyncTask(Runnable callback) {
        super(SyncMode.MANUAL_SYNC);
        this.type = 1;
        this.owner = callback;
    }

    public SyncTask(Object owner, SyncMode mode, int type) {
        super(mode);
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void prepare() {
        switch (type) {
            case 1:
                ((Runnable) owner).run();
                return;
            case 3:
                ((DialogClickHandler) owner).onComplete.run();
                return;
            default:
        }
    }

    @Override
    public final void setStatus(String message) {
        SyncTask2.showError(message);
    }
}
