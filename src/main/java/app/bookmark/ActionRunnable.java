/*
 * Runs one of three actions on a bookmark folder, picked by the integer code fixed at
 * construction: 0 asks for confirmation in an alert dialog, 1 opens the folder's edit dialog, and
 * every other code calls closeChildren on the folder and then finishes the activity. The host's
 * target is cast to BookmarkFragment2 to reach that activity.
 */
package app.bookmark;

import com.seldetra.sleipnir.R;

import actionable.ToolbarItemLongClickListener;
import androidx.appcompat.app.AlertDialog;
import app.listeners.SingleChoiceListener;

public final class ActionRunnable implements Runnable {

    public final int action;
    public final ToolbarItemLongClickListener host;
    public final BookmarkFolder item;

    public ActionRunnable(ToolbarItemLongClickListener host, BookmarkFolder folder, int action) {
        this.action = action;
        this.host = host;
        this.item = folder;
    }

    @Override
    public final void run() {
        int i = this.action;
        ToolbarItemLongClickListener parent = this.host;
        BookmarkFolder folder = this.item;
        switch (i) {
            case 0: {
                AlertDialog.Builder dialog = new AlertDialog.Builder(((BookmarkFragment2) parent.target).getActivity());
                dialog.setTitle(android.R.string.dialog_alert_title);
                dialog.setMessage(R.string.msg_folder_confirm);
                // OK hands this runnable to SingleChoiceListener, which runs the confirmed step;
                // Cancel has no listener and only dismisses the dialog.
                dialog.setPositiveButton(android.R.string.ok, new SingleChoiceListener(18, this));
                dialog.setNegativeButton(android.R.string.cancel, null);
                dialog.show();
                return;
            }
            case 1:
                folder.showEditDialog(null, new androidx.activity.PayloadRunnable(29, this));
                return;
            default: {
                folder.closeChildren();
                ((BookmarkFragment2) parent.target).getActivity().finish();
                return;
            }
        }
    }
}
