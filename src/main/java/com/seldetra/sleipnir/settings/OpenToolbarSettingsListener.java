/*
 * Click handler that opens a ToolbarSettingsFragment in the settings screen by calling
 * replaceFragment on the host SettingsActivity, then returns true. Any other host activity causes
 * a ClassCastException.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import actionable.ToolbarSettingsFragment;

public final class OpenToolbarSettingsListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public OpenToolbarSettingsListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.getActivity()).replaceFragment(new ToolbarSettingsFragment());
        return true;
    }
}
