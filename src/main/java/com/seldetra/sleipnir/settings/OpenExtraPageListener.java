package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import preference.PreferenceClickHandler;

public final class OpenExtraPageListener implements PreferenceClickHandler {

    public final SettingsActivity.SettingsFragmentHost owner;

    public OpenExtraPageListener(SettingsActivity.SettingsFragmentHost owner) {
        this.owner = owner;
    }

    /**
     * Shows the extra page. The cast throws ClassCastException unless the host's activity is a
     * SettingsActivity.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.j()).showFragment(new SettingsActivity.ExtraPage());
        return true;
    }
}
