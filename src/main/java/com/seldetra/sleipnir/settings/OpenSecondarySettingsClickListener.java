/*
 * A click opens a new BrowserSettingsFragment through replaceFragment on the owner's activity and
 * returns true. The owner must be attached to a SettingsActivity when clicked.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

public final class OpenSecondarySettingsClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.MainSettingsFragment owner;

    public OpenSecondarySettingsClickListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) owner.getActivity()).replaceFragment(new BrowserSettingsFragment());
        return true;
    }
}
