package com.seldetra.sleipnir.settings;

import android.content.DialogInterface;

/**
 * Cancel-button handler for the warning shown by SwitchConfirmClickListener. It passes true to
 * switchPref.setChecked and disables the fragment's dependents.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final SwitchConfirmClickListener owner;

    public ConfirmClickListener(SwitchConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final boolean disable = true;
        owner.switchPref.setChecked(disable);
        SettingsActivity.TabSettingsFragment.applyMultipleWindows(owner.fragment, !disable);
    }
}
