/*
 * Click handler that replaces the current settings pane with SettingsActivity's
 * TabSettingsFragment and consumes the click. The owner fragment's activity must be a
 * SettingsActivity or the cast throws.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;


public final class OpenTabSettingsListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public OpenTabSettingsListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.getActivity()).replaceFragment(new SettingsActivity.TabSettingsFragment());
        return true;
    }
}
