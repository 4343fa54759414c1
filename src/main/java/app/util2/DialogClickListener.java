/*
 * Dialog button listener whose behaviour is fixed by the which value given at construction, not by
 * the clicked button index passed to onClick. With 0 it does nothing with the dialog; with any
 * other value it passes the stored list's picked value to the dialog's applyResult.
 */
package app.util2;

import android.content.DialogInterface;

import base.BaseDialog;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final androidx.activity.result.ChoiceListOrVisitRow activityResult;
    public final BaseDialog target;
    public final int which;

    public DialogClickListener(androidx.activity.result.ChoiceListOrVisitRow result, BaseDialog dialog, int i) {
        this.which = i;
        this.activityResult = result;
        this.target = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The switch reads the constructor's which, so the button index i received by onClick is
        // ignored.
        switch (this.which) {
            case 0:
                this.target.getClass();
                return;
            default:
                // Any other value hands the stored list's picked value to the dialog.
                this.target.applyResult(this.activityResult.picked);
                return;
        }
    }
}
