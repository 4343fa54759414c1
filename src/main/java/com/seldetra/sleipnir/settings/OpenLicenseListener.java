package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import preference.PreferenceClickHandler;

public final class OpenLicenseListener implements PreferenceClickHandler {

    public final SettingsActivity.SettingsFragmentHost owner;

    public OpenLicenseListener(SettingsActivity.SettingsFragmentHost owner) {
        this.owner = owner;
    }

    /**
     * Shows LicenseFragment. The cast throws if the host's activity is not a SettingsActivity.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.j()).showFragment(new LicenseFragment());
        return true;
    }
}
