/*
 * When the confirmation dialog is cancelled, onCancel turns the owner's switch back on and calls
 * applyMultipleWindows on the owner's fragment with false, the negation of that checked state.
 */
package com.seldetra.sleipnir.settings;

import android.content.DialogInterface;

public final class CancelConfirmListener implements DialogInterface.OnCancelListener {
    public final SwitchConfirmClickListener owner;

    public CancelConfirmListener(SwitchConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        final boolean disable = true;
        owner.switchPref.setChecked(disable);
        SettingsActivity.TabSettingsFragment.applyMultipleWindows(owner.fragment, !disable);
    }
}
