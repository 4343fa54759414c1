/*
 * Click handler that shows a LicenseFragment through SettingsActivity.replaceFragment and consumes
 * the click; it throws if the owner fragment is not hosted by a SettingsActivity.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;


public final class OpenLicenseListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public OpenLicenseListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.getActivity()).replaceFragment(new LicenseFragment());
        return true;
    }
}
