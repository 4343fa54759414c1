package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import app.backup.BackupSettingsFragment;
import preference.PreferenceClickHandler;

public final class OpenHistoryPreferenceListener implements PreferenceClickHandler {

    public final SettingsActivity.SettingsFragmentHost owner;

    public OpenHistoryPreferenceListener(SettingsActivity.SettingsFragmentHost owner) {
        this.owner = owner;
    }

    /**
     * Despite the class name, this opens the backup settings screen. Returning true marks the
     * click as handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.j()).
                showFragment(new BackupSettingsFragment());
        return true;
    }
}
