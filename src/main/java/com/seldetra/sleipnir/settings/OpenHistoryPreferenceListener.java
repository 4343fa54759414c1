/*
 * Click handler that puts a BackupSettingsFragment in the settings screen's pane and returns true.
 * A host activity other than SettingsActivity makes the cast throw ClassCastException.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import app.backup.BackupSettingsFragment;

public final class OpenHistoryPreferenceListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public OpenHistoryPreferenceListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.getActivity()).
                replaceFragment(new BackupSettingsFragment());
        return true;
    }
}
