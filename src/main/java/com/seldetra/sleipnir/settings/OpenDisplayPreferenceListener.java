/*
 * Click handler that swaps the settings screen's current pane for an ElementSettingsFragment and
 * reports the click as handled. The host activity must be a SettingsActivity, or the cast throws.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import app.elements.ElementSettingsFragment;

public final class OpenDisplayPreferenceListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public OpenDisplayPreferenceListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.getActivity()).replaceFragment(new ElementSettingsFragment());
        return true;
    }
}
