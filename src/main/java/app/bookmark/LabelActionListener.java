/*
 * Click handler for the label editing screen, where the mode picks one of three actions: create a
 * new label, choose labels for the selected items, or confirm deleting the selection through
 * SingleChoiceListener with code 15.
 */
package app.bookmark;

import android.view.View;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.FenrirfsEditInLabelActivity;

import actionable.DialogClickListener;
import androidx.appcompat.app.AlertDialog;
import app.listeners.SingleChoiceListener;

public final class LabelActionListener implements View.OnClickListener {
    public final int mode;
    public final FenrirfsEditInLabelActivity activity;
    public LabelActionListener(final FenrirfsEditInLabelActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public void onClick(final View view) {
        final FenrirfsEditInLabelActivity activity = this.activity;
        switch(mode) {
            case 0:
                // The follow-up runs once the new label is saved.
                BookmarkDatabase.newLabel().showEditDialog(new androidx.activity.PayloadRunnable(26, this));
                break;
            case 1:
                // The adapter works out each label's check state from the activity's selected
                // items when it is built. No item click listener is set because each row toggles
                // itself through LabelToggleListener.
                final LabelSelectAdapter adapter1 = new LabelSelectAdapter(activity.selectedIds);
                final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(R.string.titleSelectGroupToAdd);
                dialog.setAdapter(adapter1, null);
                // OK passes this listener and the adapter to DialogClickListener with code 4.
                dialog.setPositiveButton(android.R.string.ok, new DialogClickListener(this, 4, adapter1));
                dialog.setNegativeButton(android.R.string.cancel, null);
                dialog.show();
                break;
            default:
                // Every mode other than 0 and 1 lands here.
                final AlertDialog.Builder removeGroupDialog = new AlertDialog.Builder(activity);
                removeGroupDialog.setMessage(R.string.confirmDeleteSelected);
                removeGroupDialog.setPositiveButton(android.R.string.ok, new SingleChoiceListener(15, this));
                removeGroupDialog.setNegativeButton(android.R.string.cancel, null);
                removeGroupDialog.show();
                break;
        }
    }
}
