package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.seldetra.sleipnir.R;

import d1.b_2;

/**
 * Shows the proxy warning. The OK button has no listener, so only the cancel button or a dismissal
 * runs ConfirmClickListener or CancelConfirmListener.
 */
public final class SwitchConfirmClickListener implements c0.j_2 {
    public final SettingsActivity.SettingsFragment fragment;
    public final SwitchPreferenceCompat switchPref;

    public SwitchConfirmClickListener(SettingsActivity.SettingsFragment fragment,
                               SwitchPreferenceCompat switchPref)
    {
        this.fragment = fragment;
        this.switchPref = switchPref;
    }

    @Override
    public final boolean q(Preference preference) {
        final boolean isChecked = switchPref.N;
        // No dialog appears when switchPref.N is true. Both paths return false.
        if (isChecked) {
            return false;
        }

        final b_2 dialog = new b_2(fragment.j());
        dialog.G(R.string.proxy_warning_text);
        dialog.N(android.R.string.ok, null);
        dialog.J(android.R.string.cancel, new ConfirmClickListener(this));
        dialog.M(new CancelConfirmListener(this));
        dialog.D();
        return false;
    }
}
