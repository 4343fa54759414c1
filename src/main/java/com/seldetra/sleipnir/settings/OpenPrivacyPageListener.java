package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import preference.PreferenceClickHandler;

public final class OpenPrivacyPageListener implements PreferenceClickHandler {

    public final SettingsActivity.SettingsFragmentHost owner;

    public OpenPrivacyPageListener(SettingsActivity.SettingsFragmentHost owner) {
        this.owner = owner;
    }

    /**
     * Shows the privacy page. The cast throws ClassCastException if the host's activity is not a
     * SettingsActivity.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.j()).showFragment(new SettingsActivity.PrivacyPage());
        return true;
    }
}
