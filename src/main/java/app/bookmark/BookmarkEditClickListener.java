/*
 * Click handler for the edit-in-group screen, where mode picks one of three actions. Mode 0 adds
 * an entry: on the fixed group that ensureDefaultElements creates as FENRIRFSLABELS it offers a
 * choice of new tag or new group, and elsewhere it opens a new label's edit dialog directly; both
 * paths end in the same PayloadRunnable. Mode 1 lists every group in a move-destination dialog,
 * and any other mode asks for delete confirmation.
 */
package app.bookmark;

import android.view.View;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.FenrirfsEditInGroupActivity;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.appcompat.app.AlertDialog;
import app.autofill.ExtraWriter;
import app.listeners.SingleChoiceListener;
import app.ui.compat.IntentBuilder;
import app.ui.compat.RunnableDispatcher;
import app.util2.ChoiceDialogHelper;

public final class BookmarkEditClickListener implements View.OnClickListener {

    public final int mode;
    public final FenrirfsEditInGroupActivity activity;

    public BookmarkEditClickListener(FenrirfsEditInGroupActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final int mode = this.mode;
        final FenrirfsEditInGroupActivity activity = this.activity;
        switch (mode) {
            case 0:
                BookmarkNode group = activity.group;
                final androidx.activity.PayloadRunnable addGroup = new androidx.activity.PayloadRunnable(25, this);
                // The match is by guid, so any other group skips the choice dialog and goes
                // straight to a new label.
                if (group.guid.equals("{00000000-0000-0000-2000-000000000001}")) {
                    final ChoiceDialogHelper choiceDialogHelper = new ChoiceDialogHelper(activity, null);
                    // Each choice wraps the same addGroup callback with its own index, 0 or 1.
                    choiceDialogHelper.addItem(R.string.write_new_tag, new DeferredRunnable(addGroup, 0), true);
                    choiceDialogHelper.addItem(R.string.write_new_group, new DeferredRunnable(addGroup, 1), true);
                    choiceDialogHelper.show();
                } else {
                    final BookmarkDatabase db = BookmarkDatabaseHolder.database;
                    // Only checks the holder's instance for null; newLabel itself is static.
                    db.getClass();
                    BookmarkDatabase.newLabel().showEditDialog(addGroup);
                }
                return;
            case 1:
                // Each group gets one row whose click is handled by a RunnableDispatcher carrying
                // that group.
                final ArrayList groups = BookmarkGroup.getAllGroups();
                final IntentBuilder builder = new IntentBuilder(activity, R.string.write_move_destination, 3);
                final Iterator it = groups.iterator();
                while (it.hasNext()) {
                    final BookmarkGroup group2 = (BookmarkGroup) it.next();
                    builder.addItem(new ExtraWriter(this, 2, group2), 0, group2.getDisplayName(), new RunnableDispatcher(this, 17, group2));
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
            default:
                // Nothing is deleted here. Only the positive button's SingleChoiceListener acts,
                // and the negative button has no listener, so it just closes the dialog.
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setMessage(R.string.delete_confirm_message);
                alertDialogBuilder.setPositiveButton(17039370, new SingleChoiceListener(14, this));
                alertDialogBuilder.setNegativeButton(17039360, null);
                alertDialogBuilder.show();
        }
    }
}
