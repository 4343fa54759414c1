package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import app.elements.ElementSettingsFragment;
import preference.PreferenceClickHandler;

public final class OpenDisplayPreferenceListener implements PreferenceClickHandler {

    public final SettingsActivity.SettingsFragmentHost owner;

    public OpenDisplayPreferenceListener(SettingsActivity.SettingsFragmentHost owner) {
        this.owner = owner;
    }

    /**
     * Opens the element settings screen. The cast throws if the host's activity is not a
     * SettingsActivity.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.j()).showFragment(new ElementSettingsFragment());
        return true;
    }
}
