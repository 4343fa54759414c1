/*
 * Handles clicks on a switch preference and shows the proxy warning text when the switch reads
 * unchecked. The OK button only closes the dialog. The cancel button and cancelling the dialog
 * both re-check the switch and call applyMultipleWindows on the fragment with false.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.seldetra.sleipnir.R;

import androidx.appcompat.app.AlertDialog;

public final class SwitchConfirmClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.TabSettingsFragment fragment;
    public final SwitchPreferenceCompat switchPref;

    public SwitchConfirmClickListener(SettingsActivity.TabSettingsFragment fragment,
                               SwitchPreferenceCompat switchPref)
    {
        this.fragment = fragment;
        this.switchPref = switchPref;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        final boolean isChecked = switchPref.isChecked();
        // No dialog appears when the switch is checked. Both paths return false.
        if (isChecked) {
            // Returning false, here and below, reports the click as not handled by this listener.
            return false;
        }

        final AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity());
        dialog.setMessage(R.string.proxy_warning_text);
        dialog.setPositiveButton(android.R.string.ok, null);
        dialog.setNegativeButton(android.R.string.cancel, new ConfirmClickListener(this));
        dialog.setOnCancelListener(new CancelConfirmListener(this));
        dialog.show();
        return false;
    }
}
