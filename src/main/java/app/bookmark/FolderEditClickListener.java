/*
 * Handles three buttons of the folder edit screen by a code fixed at construction. 0 creates a new
 * folder and opens its edit dialog, passing in the edited folder. 1 opens a move-destination
 * picker listing the folders that collectFolders gathers under the loaded label root. Any other
 * code asks for confirmation.
 */
package app.bookmark;

import android.view.View;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.FolderEditActivity;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import app.listeners.SingleChoiceListener;
import app.autofill.ExtraWriter;
import app.settings.AppNavigator;
import app.ui.compat.IntentBuilder;
import app.ui.compat.RunnableDispatcher;
import app.util2.AppUtils;

public final class FolderEditClickListener implements View.OnClickListener {

    public final int action;
    public final FolderEditActivity activity;

    public FolderEditClickListener(FolderEditActivity editActivity, int action) {
        this.action = action;
        this.activity = editActivity;
    }

    @Override
    public final void onClick(View view) {
        int which = this.action;
        FolderEditActivity ac = this.activity;
        switch (which) {
            case 0: {
                AppNavigator navigator = BookmarkDatabase.navigator;
                BookmarkDatabase.newFolder().showEditDialog(ac.folder, new androidx.activity.PayloadRunnable(27, this));
                return;
            }
            case 1: {
                int flag = FolderEditActivity.RESERVED;
                ArrayList folders = new ArrayList();
                ArrayList depths = new ArrayList();
                AppNavigator navigator = BookmarkDatabase.navigator;
                BookmarkFolder root = (BookmarkFolder) BookmarkDatabaseHolder.database.loadLabels().get();
                int i = 0;
                // collectFolders fills folders and depths side by side starting at depth 0, so the
                // depth at index i belongs to the folder at index i, and the loop relies on that
                // pairing.
                root.collectFolders(folders, depths, 0, null);
                IntentBuilder builder = new IntentBuilder(ac, R.string.select_move_dest, 3);
                // One entry per folder, indented by its depth
                for (; i < folders.size(); i++) {
                    BookmarkNode folder = (BookmarkFolder) folders.get(i);
                    int depth = (Integer) depths.get(i);
                    // Example: a folder at depth 2 is indented by 24dp converted to pixels, times
                    // two. Top-level folders at depth 0 get no indent.
                    int indent = AppUtils.dpToPx(24) * depth;
                    // Both helpers on a row receive that row's folder.
                    builder.addItem(new ExtraWriter(ac, 3, folder), indent, folder.getDisplayName(),
                            new RunnableDispatcher(ac, 18, folder));
                }
                switch (builder.style) {
                    case 3:
                        builder.create().show();
                        break;
                    default:
                        builder.create().show();
                        break;
                }
                return;
            }
            default: {
                AlertDialog.Builder dialog = new AlertDialog.Builder(ac);
                dialog.setMessage(R.string.msg_sync_confirm);
                // OK hands this listener to SingleChoiceListener for the confirmed step; Cancel
                // only dismisses the dialog.
                dialog.setPositiveButton(android.R.string.ok, new SingleChoiceListener(17, this));
                dialog.setNegativeButton(android.R.string.cancel, null);
                dialog.show();
                return;
            }
        }
    }
}
