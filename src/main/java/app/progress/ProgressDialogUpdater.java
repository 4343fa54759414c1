package app.progress;

import android.app.ProgressDialog;

import app.util2.AppUtils;

/**
 * Posted to the UI thread. 5: sets the message of a sync task's progress dialog to the string resId.
 */
public final class ProgressDialogUpdater implements Runnable {
    public final int resId;
    public final int kind;
    public final Object task;
    public final ProgressDialog dialog;

    public ProgressDialogUpdater(int resId, int kind, Object task, ProgressDialog dialog) {
        this.resId = resId;
        this.kind = kind;
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5:
                dialog.setMessage(AppUtils.context.getString(resId));
                return;
        }
    }
}
