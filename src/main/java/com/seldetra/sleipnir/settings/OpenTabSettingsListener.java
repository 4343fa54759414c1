package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import preference.PreferenceClickHandler;

public final class OpenTabSettingsListener implements PreferenceClickHandler {

    public final SettingsActivity.SettingsFragmentHost owner;

    public OpenTabSettingsListener(SettingsActivity.SettingsFragmentHost owner) {
        this.owner = owner;
    }

    /**
     * Shows the tab settings page. The cast throws unless the host's activity is a
     * SettingsActivity.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.j()).showFragment(new SettingsActivity.TabSettingsFragment());
        return true;
    }
}
