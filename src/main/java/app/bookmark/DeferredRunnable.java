/*
 * Opens a create dialog for a new bookmark label in mode 0, or for a new group in any other mode,
 * and passes postUpdate on to run when the dialog completes.
 */
package app.bookmark;

public final class DeferredRunnable implements Runnable {
    public final int folderMode;
    public final Runnable postUpdate;

    public DeferredRunnable(androidx.activity.PayloadRunnable postUpdate, int folderMode) {
        this.folderMode = folderMode;
        this.postUpdate = postUpdate;
    }

    @Override
    public final void run() {
        switch (folderMode) {
            case 0:
                BookmarkDatabase.newLabel().showEditDialog(postUpdate);
                return;
            default:
                // The new group has no rowId, so its dialog shows the add title and no delete
                // button.
                new BookmarkGroup(null, null, "", null, null, null, null, null, Boolean.FALSE, null, null, null, null, null)
                        .showEditDialog(postUpdate);
                return;
        }
    }
}
