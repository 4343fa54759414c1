/*
 * A click opens a new MiscSettingsFragment through replaceFragment on the owner's activity, cast
 * to SettingsActivity, and returns true. The owner must be attached to a SettingsActivity when
 * clicked.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import misc.MiscSettingsFragment;

final public class OpenThirdSettingsClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.MainSettingsFragment owner;

    public OpenThirdSettingsClickListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) owner.getActivity()).replaceFragment(new MiscSettingsFragment());
        return true;
    }
}
