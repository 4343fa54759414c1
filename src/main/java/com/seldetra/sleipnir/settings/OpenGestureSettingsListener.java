/*
 * Click handler that replaces the settings screen's pane with a GestureSettingsFragment and
 * consumes the click. It relies on the owner fragment being hosted by a SettingsActivity;
 * otherwise the cast fails.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import app.gesture.GestureSettingsFragment;

public final class OpenGestureSettingsListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public OpenGestureSettingsListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.getActivity()).replaceFragment(new GestureSettingsFragment());
        return true;
    }
}
