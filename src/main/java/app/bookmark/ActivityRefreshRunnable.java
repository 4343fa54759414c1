/*
 * Runnable that reloads the adapter of the edit-in-group activity held as the target of its owning
 * long-click listener, for every mode value.
 */
package app.bookmark;

import com.seldetra.sleipnir.bookmark.FenrirfsEditInGroupActivity;

import actionable.ToolbarItemLongClickListener;

public final class ActivityRefreshRunnable implements Runnable {

    public final int mode;
    public final ToolbarItemLongClickListener owner;

    public ActivityRefreshRunnable(ToolbarItemLongClickListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        final int mode = this.mode;
        final ToolbarItemLongClickListener owner = this.owner;
        switch (mode) {
            case 0:
                ((FenrirfsEditInGroupActivity)owner.target).adapter.reload();
                return;
            default:
                ((FenrirfsEditInGroupActivity)owner.target).adapter.reload();
                return;
        }
    }
}
