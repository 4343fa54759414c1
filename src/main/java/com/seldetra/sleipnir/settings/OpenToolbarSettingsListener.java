package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import actionable.ToolbarSettingsFragment;
import preference.PreferenceClickHandler;

public final class OpenToolbarSettingsListener implements PreferenceClickHandler {

    public final SettingsActivity.SettingsFragmentHost owner;

    public OpenToolbarSettingsListener(SettingsActivity.SettingsFragmentHost owner) {
        this.owner = owner;
    }

    /**
     * Opens the toolbar settings screen. The host's activity must be a SettingsActivity, or the
     * cast throws.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.j()).showFragment(new ToolbarSettingsFragment());
        return true;
    }
}
