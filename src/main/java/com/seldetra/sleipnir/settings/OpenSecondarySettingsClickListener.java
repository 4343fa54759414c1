package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

/**
 * Click handler that opens BrowserSettingsFragment in the SettingsActivity reached through owner.
 */
public final class OpenSecondarySettingsClickListener implements c0.j_2 {
    public final SettingsActivity.SettingsFragmentHost owner;

    public OpenSecondarySettingsClickListener(SettingsActivity.SettingsFragmentHost owner) {
        this.owner = owner;
    }

    @Override
    public final boolean q(Preference preference) {
        ((SettingsActivity) owner.j()).openFragment(new BrowserSettingsFragment());
        return true;
    }
}
