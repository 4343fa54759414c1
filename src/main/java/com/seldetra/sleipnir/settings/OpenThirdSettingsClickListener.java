package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import misc.MiscSettingsFragment;

/**
 * Click handler that opens MiscSettingsFragment; every click creates a new fragment instance.
 */
final public class OpenThirdSettingsClickListener implements c0.j_2 {
    public final SettingsActivity.SettingsFragmentHost owner;

    public OpenThirdSettingsClickListener(SettingsActivity.SettingsFragmentHost owner) {
        this.owner = owner;
    }

    @Override
    public final boolean q(Preference preference) {
        ((SettingsActivity) owner.j()).openFragment(new MiscSettingsFragment());
        return true;
    }
}
